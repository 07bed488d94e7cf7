/*
 * Parses the places array into Place objects, optionally keeping only continents and countries.
 */
package api;

import app.airquality.Place;

import app.places.PlaceInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PlacesResponse extends ApiResult {
   public PlaceInfo typeFilter;
   /**
    * Null when the array is absent or empty.
    */
   public ArrayList places;

   @Override
   public final void parse(String strResponse) throws JSONException {
      JSONObject root = new JSONObject(strResponse);
      JSONArray placesArray = root.optJSONArray("places");
      if (placesArray != null) {
         int count = placesArray.length();
         if (count > 0) {
            this.places = new ArrayList();

            for (int i = 0; i < count; ++i) {
               JSONObject json = placesArray.getJSONObject(i);
               String type = json.optString("type");
               // With typeFilter set, only continent and country entries are kept; without it,
               // every entry is kept.
               if (this.typeFilter != null && !"continent".equals(type) && !"country".equals(type)) {
                  continue;
               }

               Place item = new Place(json);
               this.places.add(item);
            }
         }
      }

      // code is 0 whenever the JSON parses, even with no places.
      this.code = 0;
   }
}
