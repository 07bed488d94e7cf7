/*
 * Builds one chart series from a JSON object. name, kind and interval come from string keys, each
 * y_axis_value entry is appended as a string to yAxisValues, and each data entry becomes a
 * ReadingCollectionElement. Any JSONException thrown while reading propagates out of the
 * constructor.
 */
package app.airquality;

import app.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChartSeries {
    
    public String name;
    
    public ArrayList data;
    
    public String kind;
    
    public String interval;
    
    public final ArrayList yAxisValues = new ArrayList();
    
    public ChartSeries(JSONObject json) throws JSONException {
        ArrayList yAxisLevels = new ArrayList();
        ArrayList yAxisRatios = new ArrayList();
        // A null object leaves name, kind, interval and data null and yAxisValues empty.
        if (json == null) {
            return;
        }
        this.name = json.optString("name");
        json.optString("type");
        this.kind = json.optString("kind");
        AppUtils.optStringOrNull(json, "unit");
        this.interval = json.optString("interval");

        JSONArray yAxisArray = json.optJSONArray("y_axis_value");
        JSONArray yAxisLevelsArray = json.optJSONArray("y_axis_level");
        JSONArray yAxisRatiosArray = json.optJSONArray("y_axis_ratio");
        int length;
        int i;
        // getString throws JSONException when an entry cannot be returned as a string, and that
        // ends construction.
        if (yAxisArray != null) {
            length = yAxisArray.length();
            if (length > 0) {
                i = 0;
                while (i < length) {
                    ArrayList list = this.yAxisValues;
                    if (list != null) list.add(yAxisArray.getString(i));
                    i += 1;
                }
            }
        }
        if (yAxisLevelsArray != null) {
            i = yAxisLevelsArray.length();
            if (i > 0) {
                int i2 = 0;
                while (i2 < i) {
                    yAxisLevels.add(yAxisLevelsArray.getString(i2));
                    i2 += 1;
                }
            }
        }
        if (yAxisRatiosArray != null) {
            i = yAxisRatiosArray.length();
            if (i > 0) {
                int i3 = 0;
                while (i3 < i) {
                    // Each ratio starts at 0 and stays 0 for JSON null or for a value that is
                    // neither a number nor a string. Strings go through AppUtils.parseFloatSafe.
                    float f = 0;
                    Object obj = yAxisRatiosArray.get(i3);

                    if (obj != JSONObject.NULL) {
                        if (obj != null) {
                            if (obj instanceof Number) {
                                f = ((Number) obj).floatValue();
                            } else if (obj instanceof String) {
                                f = AppUtils.parseFloatSafe((String) obj);
                            }
                        }
                    }

                    yAxisRatios.add(f);
                    i3 += 1;
                }
            }
        }

        JSONArray dataArray = json.optJSONArray("data");
        if (dataArray != null) {
            int dataLength = dataArray.length();
            if (dataLength > 0) {
                // data is created only for a non-empty array, so a missing or empty data key
                // leaves it null rather than an empty list.
                this.data = new ArrayList();

                int i5 = 0;
                while (i5 < dataLength) {
                    ArrayList dataList = this.data;
                    if (dataList != null)
                        dataList.add(new ReadingCollectionElement(dataArray.optJSONObject(i5)));
                    i5 += 1;
                }
            }
        }
    }
}
