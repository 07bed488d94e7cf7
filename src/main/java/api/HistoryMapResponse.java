/*
 * Parses a history map response into points grouped first by reading kind, then by timestamp. Each
 * map entry's place supplies the name, id and coordinates that are copied into every point built
 * from that entry's history data. Each data item becomes one point under its kind and time. code
 * is set to 0 only when the map array has at least one entry; otherwise code is untouched and
 * entriesByKind stays null.
 */
package api;

import app.map.MapPoint;
import app.util.AppUtils;

import android.graphics.Color;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HistoryMapResponse extends ApiResult {
   /**
    * Maps each kind string to a LinkedHashMap from time string to a list of MapPoint, so times
    * keep the order in which they first appear across all places.
    */
   public HashMap entriesByKind;

   @Override
   public final void parse(String strResponse) throws JSONException {
      JSONObject root = new JSONObject(strResponse);
      JSONArray mapArray = root.optJSONArray("map");
      if (mapArray != null) {
         int count = mapArray.length();
         if (count > 0) {
            this.entriesByKind = new HashMap();

            for (int i = 0; i < count; ++i) {
               JSONObject json = mapArray.getJSONObject(i);
               String placeName = null;
               String placeId = null;
               // Without a place object the points get a null name and id and 0.0 coordinates;
               // with a place but no lat or lon, optDouble gives NaN.
               double lat = 0.0D;
               double lng = 0.0D;
               JSONObject placeJson = json.optJSONObject("place");
               if (placeJson != null) {
                  placeName = placeJson.optString("name");
                  placeId = placeJson.optString("place_id");
                  String placeType = placeJson.optString("type");
                  String placeMode = placeJson.optString("station_type");
                  String placeBrief = placeJson.optString("description");
                  lat = placeJson.optDouble("lat");
                  lng = placeJson.optDouble("lon");
                  JSONObject briefMain = placeJson.optJSONObject("brief");
                  if (briefMain != null) {
                     String briefText = briefMain.optString("text");
                     String briefColor = briefMain.optString("color");
                     // Without a colour nothing is parsed; Color.parseColor throws on an
                     // unrecognised colour, and that ends the whole parse.
                     if (!briefColor.isEmpty()) {
                        int briefColorInt = Color.parseColor(briefColor);
                     }
                  }
               }

               JSONArray history = json.optJSONArray("history");
               if (history != null) {
                  int cnt = history.length();
                  // An empty history skips the entry, and a missing one adds nothing either.
                  if (cnt == 0) {
                     continue;
                  }

                  for (int p = 0; p < cnt; ++p) {
                     JSONObject histObj = history.getJSONObject(p);
                     String kind = histObj.optString("kind");
                     // The kind's time map is created before data is checked, so a history item
                     // without data still leaves an empty map for its kind.
                     LinkedHashMap entriesByTime = (LinkedHashMap)this.entriesByKind.get(kind);
                     if (entriesByTime == null) {
                        entriesByTime = new LinkedHashMap();
                        this.entriesByKind.put(kind, entriesByTime);
                     }

                     JSONArray data = histObj.optJSONArray("data");
                     // An entry without a data array adds no points.
                     if (data == null) {
                        continue;
                     }
                     int nData = data.length();

                     for (int j = 0; j < nData; ++j) {
                        JSONObject jsonData = data.getJSONObject(j);
                        String timeStamp = jsonData.optString("time");
                        // Points from different places with the same kind and time share one list:
                        // two places each reporting pm25 at time t1 give a single list of two
                        // points.
                        ArrayList points = (ArrayList)entriesByTime.get(timeStamp);
                        if (points == null) {
                           points = new ArrayList();
                           entriesByTime.put(timeStamp, points);
                        }

                        MapPoint item = new MapPoint();
                        item.style = "normal";
                        item.highlighted = false;
                        item.name = placeName;
                        item.placeId = placeId;
                        item.latitude = lat;
                        item.longitude = lng;
                        item.value = jsonData.optString("value");
                        String colorStr = AppUtils.optStringOrNull(jsonData, "color");
                        if (TextUtils.isEmpty(colorStr)) {
                           item.color = Color.LTGRAY;
                        } else {
                           // Unlike in MapReadingsResponse, this call is not caught here, so one
                           // unrecognised point colour aborts the whole parse.
                           item.color = Color.parseColor(colorStr);
                        }

                        points.add(item);
                     }
                  }
               }
            }

            this.code = 0;
         }
      }
   }
}
