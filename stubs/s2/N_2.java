// Stand-in under an obfuscated name: okhttp3.MediaType's parser, as ApiClient calls it; i hands over
// to MediaType.get.
package s2;

import okhttp3.MediaType;

public final class N_2 {
    public static MediaType i(String text) {
        return MediaType.get(text);
    }
}
