// Stand-in under a renamed name: okhttp3.OkHttpClient, built from its Builder, as EventClient and
// TaskRunnable's event upload name it.
package http;

import okhttp3.OkHttpClient;

public final class HttpClientImpl extends OkHttpClient {
    public HttpClientImpl(OkHttpClient.Builder config) {
        super(config);
    }
}
