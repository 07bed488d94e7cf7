package api;

import org.json.JSONException;

/**
 * Base of every server response. RequestManager hands it the body text through onResponse, which
 * goes on to save and then parse; code tells how the call ended: 0 success, 1000 a parse error,
 * 1002 an empty body, 1003 HTTP 304, 1004 another HTTP status or a network error, or the
 * server's own error number. It starts at -1, so a call that never answered is no success.
 */
public abstract class ApiResult {
    public int code = -1;

    public void onResponse(String response) throws Exception {
        save(response);
    }

    public void save(String response) throws JSONException {
        parse(response);
    }

    public void parse(String response) throws JSONException {
    }

    public void load() {
    }

    public void onError() {
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public boolean isValid() {
        return isSuccess();
    }
}
