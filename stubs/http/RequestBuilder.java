// Stand-in under a renamed name: okhttp3.Request.Builder, as TaskRunnable's event upload names it.
package http;

import okhttp3.Request;

public final class RequestBuilder extends Request.Builder {
}
