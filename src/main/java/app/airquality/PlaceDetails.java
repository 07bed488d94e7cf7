/*
 * Parses a full place-details response into public fields: subordinate places, the place itself,
 * latest readings and their icon-style bulletins, health advice, the first history series and a
 * list of source strings. Each section is optional. An absent or empty array leaves its field as
 * it was, and a non-empty one replaces it with a fresh list. code becomes 0 only after every
 * section has been read without an exception.
 */
package app.airquality;

import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;

import api.ApiResult;

import au.org.lorsarex.App;

import kotlin.jvm.internal.Intrinsics;

import app.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PlaceDetails extends ApiResult {
   public ArrayList subordinatePlaces;
   public Place place;
   public LatestReadings latest;
   public ArrayList healthAdvice;
   public ChartSeries history;
   public ArrayList sources;
   public ArrayList bulletins;




   @Override
   public final void save(String serverResponse) throws JSONException {
      // Invalid JSON throws before any field changes. A later JSONException can leave fields
      // partly set with code unchanged.
      JSONObject response = new JSONObject(serverResponse);
      // All sections are fetched up front with opt calls, which return null when a key is absent
      // or holds the wrong type.
      JSONObject placeJson = response.optJSONObject("place");
      JSONArray adviceArray = response.optJSONArray("health_advice");
      JSONObject latestJson = response.optJSONObject("latest");
      JSONArray historyArray = response.optJSONArray("history");
      JSONArray forecastArray = response.optJSONArray("forecast");
      JSONArray sourcesArray = response.optJSONArray("sources");
      JSONArray subordinateArray = response.optJSONArray("subordinate_places");
      if (subordinateArray != null) {
         int count = subordinateArray.length();
         if (count != 0) {
            this.subordinatePlaces = new ArrayList();

            for(int i = 0; i < count; ++i) {
               // optJSONObject returns null for a non-object entry, and Place(null) still adds a
               // place with only rank 3 set, so the list keeps one entry per array slot.
               JSONObject placeItem = subordinateArray.optJSONObject(i);
               ArrayList places = this.subordinatePlaces;
               Intrinsics.checkNotNull(places);
               places.add(new Place(placeItem));
            }
         }
      }

      if (placeJson != null) {
         this.place = new Place(placeJson);
      }

      // Latest readings and bulletins both come from the "latest" object, so without it neither
      // field changes.
      if (latestJson != null) {
         this.latest = new LatestReadings(latestJson);
         JSONArray bulletinArray = latestJson.optJSONArray("bulletins");
         if (bulletinArray != null) {
            int count = bulletinArray.length();
            if (count != 0) {
               this.bulletins = new ArrayList();

               for(int i = 0; i < count; ++i) {
                  // Only bulletins styled "icon" are kept here. A non-empty array with no icon
                  // entries still yields a new, empty bulletins list.
                  JSONObject bulletinJson = bulletinArray.getJSONObject(i);
                  String style = bulletinJson.optString("style");
                  if (Intrinsics.areEqual("icon", style)) {
                     ArrayList items = this.bulletins;
                     Intrinsics.checkNotNull(items);
                     items.add(new BulletinItem(bulletinJson));
                  }
               }
            }
         }
      }

      if (adviceArray != null) {
         int count = adviceArray.length();
         if (count != 0) {
            this.healthAdvice = new ArrayList();

            for(int i = 0; i < count; ++i) {
               ArrayList adviceList = this.healthAdvice;
               Intrinsics.checkNotNull(adviceList);
               // getJSONObject throws for a non-object entry and stops save partway, with earlier
               // sections already set.
               JSONObject adviceJson = adviceArray.getJSONObject(i);
               HealthAdvice advice = new HealthAdvice();
               if (adviceJson != null) {
                  advice.iconAddress = AppUtils.optStringOrNull(adviceJson, "icon_address");
                  String iconName = AppUtils.optStringOrNull(adviceJson, "icon");
                  // The icon name is lowercased and looked up as a drawable under the fixed
                  // package name. getIdentifier returns 0 when no match exists, so "Mask" is
                  // stored as iconName "mask" with iconId 0 if no such drawable is present.
                  if (!TextUtils.isEmpty((CharSequence)iconName)) {
                     Resources resources = App.instance.getResources();
                     Intrinsics.checkNotNull(iconName);
                     int iconId;
                     if (!TextUtils.isEmpty((CharSequence)iconName) && resources != null) {
                        String lowerName = iconName.toLowerCase();
                        Intrinsics.checkNotNullExpressionValue(lowerName, "this as java.lang.String).toLowerCase()");
                        iconId = resources.getIdentifier(lowerName, "drawable", "au.org.lorsarex");
                     } else {
                        iconId = 0;
                     }

                     advice.iconId = iconId;
                     String lowerName = iconName.toLowerCase();
                     Intrinsics.checkNotNullExpressionValue(lowerName, "this as java.lang.String).toLowerCase()");
                     advice.iconName = lowerName;
                  }

                  String colorStr = AppUtils.optStringOrNull(adviceJson, "color");
                  if (colorStr != null) {
                     // parseColor throws IllegalArgumentException for an unrecognised color, and
                     // save does not catch it.
                     int color = Color.parseColor(colorStr);
                     advice.color = color;
                  }

                  // A missing title or description becomes an empty string rather than null.
                  advice.title = adviceJson.optString("title");
                  advice.description = adviceJson.optString("description");
                  JSONObject action = adviceJson.optJSONObject("action");
                  if (action != null) {
                     AppUtils.optStringOrNull(action, "type");
                     advice.actionAddress = AppUtils.optStringOrNull(action, "address");
                  }
               }

               adviceList.add(advice);
            }
         }
      }

      // Only the first history entry is used; any later entries are ignored.
      if (historyArray != null && historyArray.length() != 0) {
         JSONObject historyJson = historyArray.getJSONObject(0);
         this.history = new ChartSeries(historyJson);
      }

      // Each forecast entry must be an object, because getJSONObject throws otherwise and ends
      // save before sources and code are set.
      if (forecastArray != null) {
         int count = forecastArray.length();
         if (count != 0) {
            for(int i = 0; i < count; ++i) {
               JSONObject jsonObject = forecastArray.getJSONObject(i);
               Intrinsics.checkNotNullExpressionValue(jsonObject, "jsonObject");
               String unit = jsonObject.optString("unit");
               String interval = jsonObject.optString("interval");
               String type = jsonObject.optString("type");
               String kind = jsonObject.optString("kind");
               String name = jsonObject.optString("name");
               JSONArray dataArray = jsonObject.optJSONArray("data");
               if (dataArray != null) {
                  int size = dataArray.length();
                  if (size > 0) {
                     ArrayList elements = new ArrayList();

                     for(int j = 0; j < size; ++j) {
                        JSONObject dataJson = dataArray.optJSONObject(j);
                        ReadingCollectionElement element = new ReadingCollectionElement(dataJson);
                        elements.add(element);
                     }
                  }
               }

               if (!Intrinsics.areEqual("pollen", kind)) {
                  Intrinsics.areEqual("index", type);
               }
            }
         }
      }

      if (sourcesArray != null) {
         int count = sourcesArray.length();
         if (count != 0) {
            this.sources = new ArrayList();

            for(int i = 0; i < count; ++i) {
               ArrayList sourceList = this.sources;
               Intrinsics.checkNotNull(sourceList);
               // getString throws for a missing or null entry; on Android a non-string value is
               // converted to its text form.
               String source = sourcesArray.getString(i);
               sourceList.add(source);
            }
         }
      }

      // Reached only when no step above threw.
      this.code = 0;
   }
}
