package api;

import app.airquality.ChartSeries;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HistoryParser extends ApiResult {

    public ChartSeries history;

    @Override
    public void parse(final String data) throws JSONException {
        final JSONObject json = new JSONObject(data);

        final JSONArray array = json.optJSONArray("history");
        // Only the first history entry is read, and code is set only when at least one entry
        // exists.
        if (array != null && array.length() != 0) {
            final JSONObject jsonObject = array.getJSONObject(0);
            history = new ChartSeries(jsonObject);

            code = 0;
        }
    }
}
