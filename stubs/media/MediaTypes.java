// Stand-in under a renamed name: okhttp3.MediaType's parser, as RequestManager names it; parse hands
// over to MediaType.get.
package media;

import okhttp3.MediaType;

public class MediaTypes {
    public static MediaType parse(String text) {
        return MediaType.get(text);
    }
}
