/*
 * Reads the service's error number into code; a body without error_num gives code 0.
 */
package api;

import org.json.JSONException;
import org.json.JSONObject;

public final class ErrorResponse extends ApiResult {
    @Override
    public final void parse(String strResponse) throws JSONException {
        JSONObject root = new JSONObject(strResponse);
        root.toString(3);
        this.code = root.optInt("error_num");
    }
}
