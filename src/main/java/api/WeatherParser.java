/*
 * Parses a weather response into the latest entry and optional hourly and daily forecast lists,
 * then sets code to 0. Every entry is built by passing one JSON object to WeatherEntry. Absent
 * sections or empty arrays leave the matching field null. A non-object element in either forecast
 * array throws JSONException, leaving code unset while entries parsed before it remain.
 */
package api;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import app.airquality.WeatherEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WeatherParser extends ApiResult {

    public WeatherEntry latest;
    public ArrayList<WeatherEntry> hourlyForecast;
    public ArrayList<WeatherEntry> dailyForecast;

    @Override
    public void parse(final String data) throws JSONException {
        final JSONObject json = new JSONObject(data);

        final JSONObject latestObj = json.optJSONObject("weather_latest");
        if (latestObj != null) {
            latest = new WeatherEntry(latestObj);
        }

        final JSONObject forecastObj = json.optJSONObject("weather_forecast");
        if (forecastObj != null) {
            JSONArray hourly = forecastObj.optJSONArray("hourly");
            JSONArray daily = forecastObj.optJSONArray("daily");
            // Hourly and daily are handled independently, so a forecast with only one of them
            // fills just that list.
            if (hourly != null) {
                int length = hourly.length();
                if (length > 0) {
                    hourlyForecast = new ArrayList<>();
                    for (int i = 0; i < length; i++) {
                        final JSONObject jsonObject = hourly.getJSONObject(i);
                        Intrinsics.checkNotNull(hourlyForecast);
                        hourlyForecast.add(new WeatherEntry(jsonObject));
                    }
                }
            }
            if (daily != null) {
                int length = daily.length();
                if (length > 0) {
                    dailyForecast = new ArrayList<>();
                    for (int i = 0; i < length; i++) {
                        final JSONObject jsonObject = daily.getJSONObject(i);
                        Intrinsics.checkNotNull(dailyForecast);
                        dailyForecast.add(new WeatherEntry(jsonObject));
                    }
                }
            }
        }

        code = 0;
    }
}
