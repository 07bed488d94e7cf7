// Stand-in under a renamed name: hands TaskRunnable's event upload the body of an okhttp3.Response
// and closes it.
package http;

public final class Response {
    public final ResponseBody body;
    private final okhttp3.Response response;

    public Response(okhttp3.Response response) {
        this.response = response;
        this.body = response.body() == null ? null : new ResponseBody(response.body());
    }

    public void close() {
        response.close();
    }
}
