// Stand-in under a renamed name: hands createBody on to okhttp3's RequestBody.create, as
// app.dispatch.TaskRunnable's event upload (kind 2) calls it.
package common;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public final class HttpClient {
    public static RequestBody createBody(MediaType mediaType, String content) {
        return RequestBody.create(mediaType, content);
    }
}
