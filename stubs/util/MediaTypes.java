// Stand-in under a renamed name: okhttp3.MediaType's parser, as ApiClient2 names it; parse hands
// over to MediaType.get.
package util;

import okhttp3.MediaType;

public final class MediaTypes {
    public static MediaType parse(String text) {
        return MediaType.get(text);
    }
}
