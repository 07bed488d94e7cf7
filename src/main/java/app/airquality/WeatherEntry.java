/*
 * Reads one weather forecast entry from JSON, renders its temperature in the unit chosen by
 * App.instance.useMetric, and passes through a Parcel. Fahrenheit is derived from Celsius once, at
 * parse time, and both values travel in the parcel. WeatherEntryCreator rebuilds the entry with
 * the no-argument constructor.
 */
package app.airquality;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import au.org.lorsarex.App;
import au.org.lorsarex.R;

import app.util.AppUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class WeatherEntry implements Parcelable {

    /**
     * Parcelable requires this static CREATOR to rebuild instances from a Parcel.
     */
    public static final WeatherEntryCreator CREATOR = new WeatherEntryCreator();
    
    public Date time;
    
    public String weather;
    
    public String icon;
    
    public String humidity;
    
    public String uvIndex;
    
    public int chanceOfRain;
    
    public int windKph;
    
    public int windDegrees;
    
    public int tempFahrenheit;
    
    public int tempCelsius;
    
    public int status;

    // drawable id of icon, looked up once by the dashboard card
    public int iconRes;
    
    public WeatherEntry(JSONObject json) throws JSONException {
        // A null object leaves every field at its Java default, including zero temperatures rather
        // than the missing marker.
        if (json == null) return;

        this.windDegrees = json.optInt("wind_degrees");
        // An absent wind speed reads as -1, while an absent direction reads as 0.
        this.windKph = json.optInt("wind_kph", -1);
        // isNull is true for both a missing key and JSON null, so chanceOfRain then stays 0. A
        // non-numeric pop makes getInt throw out of the constructor.
        if (!json.isNull("pop")) {
            this.chanceOfRain = json.getInt("pop");
        }
        this.uvIndex = json.optString("UV");
        this.humidity = json.optString("humidity");
        this.time = AppUtils.parseDate(AppUtils.optStringOrNull(json, "time"));
        this.icon = json.optString("icon");
        // A missing or null weather text becomes "N/A".
        this.weather = json.isNull("weather") ? "N/A" : json.optString("weather");

        int tempC = json.optInt("temp_c", -1000);
        int tempHigh = json.optInt("high", -1000);
        int tempLow = json.optInt("low", -1000);
        this.tempCelsius = tempC;
        // -1000 marks a missing temperature and is kept as such
        this.tempFahrenheit = tempC == -1000 ? -1000 : (int) Math.ceil((((float) tempC) * 1.8f) + 32);
        Math.ceil((tempHigh * 1.8f) + 32);
        Math.ceil((tempLow * 1.8f) + 32);
        if (!json.isNull("visibility_km")) {
            json.getString("visibility_km");
        }
        if (!json.isNull("relative_humidity")) {
            json.getString("relative_humidity");
        }
    }
    
    /**
     * Returns "N/A" when resources is null or when the temperature for the chosen unit is the
     * -1000 marker. Otherwise it formats the whole-number value with the matching string resource.
     */
    public final String getTemperatureText(Resources resources) {
        String result = "N/A";
        if (App.instance.useMetric) {
            if (resources != null) {
                if (this.tempCelsius != -1000) {
                    result = resources.getString(R.string.temperature_celsius, Integer.valueOf(this.tempCelsius));
                }
            }
        } else if (resources != null) {
            if (this.tempFahrenheit != -1000) {
                result = resources.getString(R.string.temperature_fahrenheit, Integer.valueOf(this.tempFahrenheit));
            }
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.weather);
        dest.writeString(this.uvIndex);
        dest.writeString(this.humidity);
        dest.writeString(this.icon);
        dest.writeInt(this.tempCelsius);
        dest.writeInt(this.tempFahrenheit);
        dest.writeInt(this.windDegrees);
        dest.writeInt(this.windKph);
        dest.writeInt(this.chanceOfRain);
        dest.writeSerializable(this.time);
    }
    
    /**
     * Used by WeatherEntryCreator, which fills the fields straight from a Parcel.
     */
    public WeatherEntry() {
    }
}
