/*
 * Holds a chart request and turns it into a JSON object. type and kind are passed to put as they
 * are; interval and the start time are written only when non-null, the start time under the key
 * start_time.
 */
package app.airquality;

import org.json.JSONException;
import org.json.JSONObject;

public final class ChartQuery {
    
    public String type;
    
    public String kind;
    
    public String interval;
    
    public String startTime;
    
    public JSONObject toJson() throws JSONException {
        JSONObject result = new JSONObject();
        result.put("type", this.type);
        result.put("kind", this.kind);
        if (this.interval != null) {
            result.put("interval", this.interval);
        }
        if (this.startTime != null) {
            result.put("start_time", this.startTime);
        }
        return result;
    }
}
