/*
 * Parses a place ranking response into the place name, the list of available fields and the ranked
 * entries, then sets code to 0. Each part is optional, and a missing or empty array leaves its
 * list null rather than empty, so consumers must check for null. Any JSONException, from malformed
 * text or from an array element that is not an object, propagates before code is assigned, though
 * fields filled earlier keep their values.
 */
package api;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import app.airquality.AirReading;
import app.airquality.Place;
import app.airquality.RankEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PlaceRankParser extends ApiResult {

    public ArrayList<AirReading> availableFields;
    public ArrayList<RankEntry> rankings;

    public String placeName;

    @Override
    public void parse(final String data) throws JSONException {
        final JSONObject json = new JSONObject(data);

        final JSONObject place = json.optJSONObject("place");
        if (place != null) {
            // placeName stays null without a place object and becomes an empty string when the
            // object has no name.
            placeName = place.optString("name");
        }

        final JSONArray fields = json.optJSONArray("available_fields");
        if (fields != null) {
            int length = fields.length();
            if (length > 0) {
                availableFields = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    // getJSONObject throws JSONException for an element that is not an object,
                    // which ends the parse before code is set.
                    final JSONObject t = fields.getJSONObject(i);
                    Intrinsics.checkNotNull(availableFields);
                    availableFields.add(new AirReading(t.optString("type"), t.optString("kind"), t.optString("name")));
                }
            }
        }

        final JSONArray array = json.optJSONArray("rank");
        if (array != null) {
            final int length = array.length();
            if (length > 0) {
                rankings = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    final JSONObject jsonObject = array.getJSONObject(i);
                    Intrinsics.checkNotNull(rankings);
                    Intrinsics.checkNotNullExpressionValue(jsonObject, "itemJson");
                    final RankEntry entry = new RankEntry();
                    // optString turns a numeric ranking into text, so 3 in the JSON becomes "3".
                    entry.rank = jsonObject.optString("ranking");
                    jsonObject.optInt("diff");
                    // optJSONObject yields null for a missing place or reading, and that null is
                    // what Place and AirReading receive.
                    JSONObject placeJson = jsonObject.optJSONObject("place");
                    entry.place = new Place(placeJson);
                    JSONObject readingJson = jsonObject.optJSONObject("reading");
                    entry.reading = new AirReading(readingJson);
                    rankings.add(entry);
                }
            }
        }

        code = 0;
    }
}
