// Stand-in under a renamed name: okhttp3.MediaType's parser, as EventClient names it; see media.MediaTypes.
package util;

public final class MediaTypes extends media.MediaTypes {
}
