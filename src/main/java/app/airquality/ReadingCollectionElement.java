/*
 * Parses one chart data point from JSON into a value, a time, level text, a ratio and a packed
 * color int. A null object leaves every field at its default.
 */
package app.airquality;

import android.graphics.Color;

import app.util.AppUtils;

import java.util.Date;

import org.json.JSONObject;

public final class ReadingCollectionElement {
    
    public String value;
    
    public Date time;
    
    public String levelDescription;
    
    public float ratio;
    
    public int color;
    
    public ReadingCollectionElement(JSONObject json) {
        if (json == null) return;
        // The null fallback keeps value null when the key is absent, instead of an empty string.
        this.value = json.optString("value", null);
        this.levelDescription = AppUtils.optStringOrNull(json, "level");
        this.ratio = AppUtils.parseFloatSafe(json.optString("ratio"));
        String color = json.optString("color", null);
        // A missing or empty color gives 0. Any other string goes to Color.parseColor, which
        // throws IllegalArgumentException if it cannot parse it.
        if (color == null || color.length() == 0) {
            this.color = 0;
        } else {
            this.color = Color.parseColor(color);
        }
        
        this.time = AppUtils.parseDate(AppUtils.optStringOrNull(json, "time"));
    }
    
    @Override
    public String toString() {
        return "ReadingCollectionElement(value=" + this.value + ", time=" + this.time + ", levelDescription=" + this.levelDescription + ", ratio=" + this.ratio + ", color=" + this.color + ")";
    }
}
