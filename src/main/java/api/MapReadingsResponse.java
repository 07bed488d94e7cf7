/*
 * Parses the latest readings of each map entry into map points grouped by reading kind, and into
 * one sorted list of the distinct kinds. Each reading yields one point, which copies its place's
 * name, id and coordinates and takes the reading's value and colour plus a display style. The
 * first reading seen for each kind creates the AirReading for that kind. These are collected after
 * the loop and sorted with a PlaceComparator given this response. code becomes 0 only when the map
 * array is non-empty.
 */
package api;

import app.airquality.AirReading;

import app.map.MapPoint;

import app.sorting.PlaceComparator;

import android.graphics.Color;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MapReadingsResponse extends ApiResult {
   /**
    * Maps each kind string to the list of points from every place, in response order.
    */
   public HashMap entriesByKind;
   /**
    * Holds one AirReading per distinct kind and stays null until a non-empty map is parsed.
    */
   public ArrayList sortedEntries;

   @Override
   public final void parse(String strResponse) throws JSONException {
      JSONObject root = new JSONObject(strResponse);
      JSONArray mapArray = root.optJSONArray("map");
      if (mapArray != null) {
         int count = mapArray.length();
         if (count > 0) {
            // Keyed by kind, so repeated kinds across places reuse the first AirReading: kinds
            // pm25, aqc, pm25 give two readings but three points.
            androidx.collection.SimpleArrayMap readingsMap = new androidx.collection.ArrayMap();
            this.entriesByKind = new HashMap();

            for (int i = 0; i < count; ++i) {
               JSONObject json = mapArray.getJSONObject(i);
               String placeName = null;
               String placeId = null;
               String stationType = null;
               double lat = 0.0D;
               double lng = 0.0D;
               JSONObject placeJson = json.optJSONObject("place");
               if (placeJson != null) {
                  placeName = placeJson.optString("name");
                  placeId = placeJson.optString("place_id");
                  String placeType = placeJson.optString("type");
                  stationType = placeJson.optString("station_type");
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

               JSONObject latest = json.optJSONObject("latest");
               // An entry without a latest object adds no points.
               if (latest == null) {
                  continue;
               }
               String mapPointMode = json.optString("map_point_mode");
               JSONArray readings = latest.optJSONArray("readings");
               if (readings != null) {
                  int cnt = readings.length();
                  if (cnt >= 1) {
                     for (int p = 0; p < cnt; ++p) {
                        JSONObject reading = readings.getJSONObject(p);
                        String kind = reading.optString("kind");
                        AirReading airReading = (AirReading)readingsMap.getOrDefault(kind, (Object)null);
                        if (airReading == null) {
                           airReading = new AirReading(reading.optString("type"), kind, reading.optString("name"));
                           readingsMap.put(kind, airReading);
                        }

                        ArrayList points = (ArrayList)this.entriesByKind.get(kind);
                        if (points == null) {
                           points = new ArrayList<>();
                           this.entriesByKind.put(kind, points);
                        }

                        MapPoint item = new MapPoint();
                        item.style = "normal";
                        item.highlighted = false;
                        item.name = placeName;
                        item.placeId = placeId;
                        item.latitude = lat;
                        item.longitude = lng;

                        // Errors here are caught per reading, so a bad colour leaves that point
                        // without the parsed colour, and the point is still added with the value
                        // read so far.
                        try {
                           String kindVal = reading.optString("kind");
                           item.value = reading.optString("value");
                           String colorStr = reading.optString("color");
                           if (TextUtils.isEmpty(colorStr)) {
                              item.color = Color.LTGRAY;
                           } else {
                              item.color = Color.parseColor(colorStr);
                           }
                        } catch (Exception e) {
                           e.printStackTrace();
                        }

                        // Kind aqc at a station_type of sensor gets moderate, and at any other
                        // station type tiny. Other kinds take the entry's map_point_mode, which is
                        // an empty string when absent.
                        item.style = Objects.equals("aqc", kind) ? (Objects.equals("sensor", stationType) ? "moderate" : "tiny") : mapPointMode;
                        points.add(item);
                     }
                  }
               }
            }

            this.sortedEntries = new ArrayList();
            // The ArrayMap values are read by index, and their order is then replaced by the sort
            // below.
            int readingSize = readingsMap.size();

            for (int i = 0; i < readingSize; ++i) {
               this.sortedEntries.add(readingsMap.valueAt(i));
            }

            Collections.sort(this.sortedEntries, new PlaceComparator(1, this));
            this.code = 0;
         }
      }
   }
}
