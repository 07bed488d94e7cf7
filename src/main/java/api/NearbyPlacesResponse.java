/*
 * Parses the dashboard response. It refreshes the shared AppConfig and StandardsConfig when conf
 * and standards are present, then collects nearby and saved place summaries. allPlaces gathers the
 * Place objects of non-station nearby entries first, then those of saved entries. nearestPlace
 * afterwards picks one summary from nearbyPlaces by place type.
 */
package api;

import app.airquality.AppConfig;
import app.airquality.Place;
import app.airquality.PlaceSummary;
import app.airquality.StandardsConfig;

import au.org.lorsarex.App;

import android.location.Location;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NearbyPlacesResponse extends ApiResult {
    public final ArrayList allPlaces = new ArrayList();
    /**
     * Null unless the response has a non-empty nearby array; station entries never enter it.
     */
    public ArrayList nearbyPlaces;
    /**
     * Null unless saved_places is non-empty; saved entries are kept even when they have no place.
     */
    public ArrayList savedPlaces;

    @Override
    public final void parse(String strResponse) throws JSONException {
        JSONObject root = new JSONObject(strResponse);
        JSONObject conf = root.optJSONObject("conf");
        JSONObject standards = root.optJSONObject("standards");
        JSONArray nearby = root.optJSONArray("nearby");
        JSONArray savedArray = root.optJSONArray("saved_places");
        if (conf != null) {
            AppConfig.Companion.getInstance().parse(conf);
        }

        if (standards != null) {
            StandardsConfig.Companion.getInstance().parseStandards(standards);
        }

        ArrayList places = this.allPlaces;
        if (nearby != null) {
            int count = nearby.length();
            if (count > 0) {
                this.nearbyPlaces = new ArrayList();
                double distance = 0.0D;

                for(int i = 0; i < count; ++i) {
                    JSONObject json = nearby.getJSONObject(i);
                    PlaceSummary item = new PlaceSummary(json, true);
                    // Nearby summaries without a place are dropped.
                    if (item.place != null) {
                        Place place = item.place;
                        if (Objects.equals("station", place.type)) {
                            App app = App.instance;
                            Location deviceLocation = app.location;
                            if (deviceLocation != null) {
                                // Haversine distance from the device to the station, in kilometres
                                double lat1 = Math.toRadians(deviceLocation.getLatitude());
                                double lng1 = Math.toRadians(deviceLocation.getLongitude());
                                double lat2 = Math.toRadians(place.latitude);
                                double lng2 = Math.toRadians(place.longitude);
                                double halfDLat = (lat2 - lat1) / 2;
                                double halfDLng = (lng2 - lng1) / 2;
                                double h = Math.sin(halfDLng) * (Math.sin(halfDLng) * (Math.cos(lat2) * Math.cos(lat1)))
                                        + Math.sin(halfDLat) * Math.sin(halfDLat);
                                // Example: two points one degree of latitude apart on the same
                                // meridian give 6371.009 km times 0.017453, about 111.2 km.
                                distance = Math.atan2(Math.sqrt(h), Math.sqrt(1 - h)) * (2 * 6.371009E06) / 1000;
                            }
                        } else {
                            this.nearbyPlaces.add(item);
                            places.add(place);
                        }
                    }
                }

                Iterator iterator = this.nearbyPlaces.iterator();

                while(iterator.hasNext()) {
                    PlaceSummary summary = (PlaceSummary)iterator.next();
                    summary.distance = (float)distance;
                }
            }
        }

        if (savedArray != null) {
            int count = savedArray.length();
            if (count > 0) {
                this.savedPlaces = new ArrayList();

                for(int i = 0; i < count; ++i) {
                    JSONObject json = savedArray.getJSONObject(i);
                    PlaceSummary item = new PlaceSummary(json, false);
                    this.savedPlaces.add(item);
                    if (item.place != null) {
                        places.add(item.place);
                    }
                }
            }
        }

        // code is 0 after any parse that gets this far, even for an empty response; JSON errors
        // escape before reaching it.
        this.code = 0;
    }

    /**
     * Starts from the first nearby summary. A locality or administrative_area_level_1 is returned
     * at once; otherwise the last sublocality seen replaces the default. Example: [route,
     * sublocality B, sublocality C] gives C, and [sublocality B, locality D] gives D. A null or
     * empty list gives null.
     */
    public final PlaceSummary nearestPlace() {
        ArrayList nearbyPlaces = this.nearbyPlaces;
        PlaceSummary nearest = nearbyPlaces != null && !nearbyPlaces.isEmpty() ? (PlaceSummary)nearbyPlaces.get(0) : null;
        if (nearbyPlaces != null) {
            // A locality or first-level area wins outright; otherwise the last sublocality is taken
            for (PlaceSummary item : (ArrayList<PlaceSummary>) nearbyPlaces) {
                Place place = item.place;
                if (place != null) {
                    if (Objects.equals("locality", place.type) || Objects.equals("administrative_area_level_1", place.type)) {
                        return item;
                    }

                    if (Objects.equals("sublocality", place.type)) {
                        nearest = item;
                    }
                }
            }
        }
        return nearest;
    }
}
