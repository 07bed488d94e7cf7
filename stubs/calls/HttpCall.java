// Stand-in under a renamed name: an okhttp3 Call from OkHttpClient.newCall, as TaskRunnable's event
// upload names it; execute hands the response back as http.Response.
package calls;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class HttpCall {
    private final Call call;

    public HttpCall(OkHttpClient client, Request request, boolean forWebSocket) {
        this.call = client.newCall(request);
    }

    public http.Response execute() throws IOException {
        return new http.Response(call.execute());
    }
}
