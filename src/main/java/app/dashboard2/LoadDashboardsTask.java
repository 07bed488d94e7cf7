/*
 * Runs one of two dashboard loads on a background thread, chosen by taskType, and reports back to
 * the DashboardLoader on the main thread. Type 0 reads nearby places from the "app" config
 * response. It sets the app's current city and nearest station, then rebuilds the nearby list. Any
 * other type first renumbers saved places for one previous version. On the first run it also seeds
 * default places and the default AQI standard. It then posts the saved place ids to the dashboard
 * endpoint, rebuilds the saved list and refreshes the stored place rows. Both paths rebuild lists
 * under the loader's lock and re-add promo cards. onPostExecute clears the loader's task field and
 * passes the combined list to the fragment.
 */
package app.dashboard2;

import okhttp3.MediaType;

import app.core.AppHelper;
import app.core.RequestManager;

import app.airquality.AppConfig;
import app.airquality.HeaderItem;
import app.airquality.ListItem;
import app.airquality.Place;
import app.airquality.PlaceSummary;
import app.airquality.SpacerItem;
import app.airquality.StandardsConfig;

import app.dashboard.DashboardFragment;

import app.alerts.AppSettings;
import app.alerts.DatabaseHelper;

import api.ApiClient;
import api.NearbyPlacesResponse;

import app.util.AppUtils;

import app.parcel.DatabaseCloser;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import au.org.lorsarex.App;
import au.org.lorsarex.R;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.RequestBody;

public final class LoadDashboardsTask extends AsyncTask<Void, Integer, NearbyPlacesResponse> {
    /**
     * 0 selects the nearby load; every other value falls to the default branch, the saved-places
     * load.
     */
    public final int taskType;

    public final DashboardLoader loader;

    public LoadDashboardsTask(DashboardLoader loader, int type) {
        this.taskType = type;
        this.loader = loader;
    }

    @Override
    public final NearbyPlacesResponse doInBackground(Void... voids) {
        // Any Throwable, including checked JSONException from put, is rethrown unchanged through
        // sneakyThrow, so a failure here fails the task rather than returning a response.
        try {
            int type = this.taskType;
            DashboardLoader loader = this.loader;
            switch (type) {
                case 0: {
                    ApiClient apiClient = ApiClient.Companion.get(loader.context);
                    // The response is returned even when isSuccess is false; in that case no app
                    // field or list is touched here, and onPostExecute skips it.
                    NearbyPlacesResponse parser = apiClient.fetchConfig("app");
                    if (parser.isSuccess()) {
                        StandardsConfig standardsConfig = StandardsConfig.Companion.loadDefault();
                        App app = loader.app;
                        // The standards list is replaced from the default StandardsConfig on every
                        // successful nearby load.
                        app.standards = standardsConfig.standards;
                        ArrayList places = parser.nearbyPlaces;
                        if (places != null) {
                            Iterator placeIterator = places.iterator();

                            while (placeIterator.hasNext()) {
                                PlaceSummary summary = (PlaceSummary) placeIterator.next();
                                Place place = summary.place;
                                if (place != null) {
                                    // Locality and administrative_area_level_1 places become
                                    // currentCity, and sublocality places become
                                    // nearestStation. Other types are ignored. When several
                                    // places match, the last one in the list wins.
                                    if (!"locality".equals(place.type) && !"administrative_area_level_1".equals(place.type)) {
                                        Place sublocality = summary.place;
                                        if ("sublocality".equals(sublocality.type)) {
                                            App target = loader.app;
                                            target.nearestStation = summary.place;
                                        }
                                    } else {
                                        App target = loader.app;
                                        target.currentCity = summary.place;
                                    }
                                }
                            }
                        }

                        // The lists are rebuilt under the loader's lock, which combineDashboards also
                        // takes on the main thread, so it never reads one half rebuilt.
                        synchronized (loader) {
                            // Once the loader is destroyed, the app fields above are still updated, but
                            // the nearby list is left as it was.
                            if (!loader.destroyed) {
                                ArrayList nearby = loader.nearbyDashboards;
                                // The list is cleared before it is rebuilt, so repeated runs do not
                                // duplicate entries. When the nearby setting is off (it defaults to
                                // on), only the promo cards added by addPromoCards end up here.
                                nearby.clear();
                                AppSettings settings = loader.preferences;
                                SharedPreferences sharedPreferences = settings.preferences;
                                if (sharedPreferences.getBoolean(settings.nearbyKey, true)) {
                                    // With no nearby places, the section spacer is followed by
                                    // hints. With permission granted and location on, only the
                                    // no-nearby header (order 14) appears. With neither, the
                                    // permission hint (16) comes before the enable-location prompt
                                    // (15).
                                    if (AppUtils.isListEmpty(places)) {
                                        nearby = loader.nearbyDashboards;
                                        SpacerItem section = loader.nearbySection;
                                        nearby.add(section);
                                        App current = loader.app;
                                        boolean hasPermission = AppUtils.hasLocationPermission(current);
                                        current = loader.app;
                                        boolean locationEnabled = AppUtils.isLocationEnabled(current);
                                        if (hasPermission && locationEnabled) {
                                            nearby = loader.nearbyDashboards;
                                            ListItem item = new HeaderItem(R.string.no_nearby_place);
                                            item.order = 14;
                                            nearby.add(item);
                                        } else {
                                            if (!hasPermission) {
                                                nearby = loader.nearbyDashboards;
                                                ListItem item = new HeaderItem(R.string.location_permission_hint);
                                                item.order = 16;
                                                nearby.add(item);
                                            }

                                            if (!locationEnabled) {
                                                nearby = loader.nearbyDashboards;
                                                ListItem item = new HeaderItem(R.string.enable_location_prompt);
                                                item.order = 15;
                                                nearby.add(item);
                                            }
                                        }
                                    } else {
                                        nearby = loader.nearbyDashboards;
                                        SpacerItem section = loader.nearbySection;
                                        nearby.add(section);
                                        nearby = loader.nearbyDashboards;
                                        // Places go in after the spacer in the order the response
                                        // lists them.
                                        nearby.addAll(places);
                                    }
                                }

                                // addPromoCards also removes and re-adds cards in the saved list,
                                // so it must run under this same lock.
                                loader.addPromoCards();
                            }
                        }
                    }

                    // parser is also the task result that onPostExecute checks with isSuccess.
                    return parser;
                }

                default: {
                    App app = loader.app;
                    String previousVersion = app.previousVersion;
                    // Renumber the saved places when the previous version matches 1.0.0.1
                    if (previousVersion != null && previousVersion.contains("1.0.0.1")) {
                        DatabaseHelper database = loader.database;
                        // The ids are read before the database is opened here, and their list
                        // order sets the new indices. For example, ids [a, b, c] get order_index
                        // 1, 2 and 3.
                        ArrayList placeIds = loader.database.getPlaceIds();
                        if (!placeIds.isEmpty()) {
                            try {
                                database.openDatabase();
                                SQLiteDatabase db = database.database;
                                // All updates share one transaction. If any execSQL throws,
                                // setTransactionSuccessful is never reached, the exception is
                                // printed, and the finally block still closes the database.
                                db.beginTransaction();
                                int orderIndex = 1;

                                Iterator idIterator = placeIds.iterator();

                                while (idIterator.hasNext()) {
                                    String placeId = (String) idIterator.next();
                                    db = database.database;
                                    db.execSQL("UPDATE t_place SET order_index=? WHERE place_id=?", new Object[] { orderIndex, placeId });
                                    ++orderIndex;
                                }

                                db = database.database;
                                db.setTransactionSuccessful();
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                DatabaseCloser.closeDatabase(database.database, database);
                            }
                        }
                    }

                    ApiClient apiClient = ApiClient.Companion.get(loader.context);
                    AppSettings settings = loader.preferences;
                    SharedPreferences sharedPreferences = settings.preferences;
                    // Defaults to false, so the first saved-places load seeds defaults. The flag
                    // is written only after a successful conf response, so a failed request leaves
                    // seeding for the next load.
                    boolean placesInitialized = sharedPreferences.getBoolean(settings.placesInitializedKey, false);
                    String baseUrl = apiClient.dataBaseUrl;
                    RequestManager http = apiClient.http;
                    MediaType mediaType = apiClient.jsonMediaType;
                    if (!placesInitialized) {
                        JSONObject confParam = new JSONObject();
                        confParam.put("user_info", apiClient.buildUserInfo());
                        confParam.put("context", "app");
                        confParam.put("app_type", "LorsaRex");
                        String confBody = confParam.toString();
                        AppConfig config = AppConfig.Companion.loadDefault();
                        String confPath = apiClient.confPath;
                        // config is passed as the object the conf response fills, and its
                        // isSuccess and fields are read right after.
                        http.request(baseUrl + confPath, RequestBody.create(mediaType, confBody), apiClient.buildHeaders(confPath, confBody), config);
                        if (config.isSuccess()) {
                            App current = loader.app;
                            String defaultStandard = config.defaultStandard;
                            if (defaultStandard == null) {
                                // Falls back to "aqi_au" when the config gives no default
                                // standard.
                                defaultStandard = "aqi_au";
                            }

                            current.standard = defaultStandard;
                            AppSettings appSettings = current.getPreferences();
                            SharedPreferences appPreferences = appSettings.preferences;
                            SharedPreferences.Editor editor = appPreferences.edit();
                            editor.putString(appSettings.aqiStandardKey, defaultStandard);
                            // commit writes synchronously, which is acceptable here because this
                            // runs off the main thread.
                            editor.commit();
                            AppSettings loaderSettings = loader.preferences;
                            SharedPreferences loaderPreferences = loaderSettings.preferences;
                            SharedPreferences.Editor initEditor = loaderPreferences.edit();
                            // The initialized flag goes to the loader's own settings, which may
                            // differ from the App's preferences written above.
                            initEditor.putBoolean(loaderSettings.placesInitializedKey, true);
                            initEditor.commit();
                            DatabaseHelper database = loader.database;
                            ArrayList defaultPlaces = config.defaultPlaces;
                            if (!AppUtils.isListEmpty(defaultPlaces)) {
                                try {
                                    database.openDatabase();
                                    SQLiteDatabase db = database.database;
                                    db.beginTransaction();
                                    db = database.database;
                                    // New places are appended after the highest existing index, so
                                    // saved places keep their positions ahead of the seeded ones.
                                    Cursor cursor = db.rawQuery("SELECT MAX(ORDER_INDEX) FROM T_PLACE", (String[]) null);
                                    int orderIndex;
                                    if (cursor.moveToFirst()) {
                                        orderIndex = cursor.getInt(0);
                                    } else {
                                        orderIndex = 0;
                                    }

                                    cursor.close();
                                    Iterator placeIterator = defaultPlaces.iterator();

                                    while (placeIterator.hasNext()) {
                                        Place place = (Place) placeIterator.next();
                                        db = database.database;
                                        Object[] args = new Object[6];
                                        args[0] = place.placeId;
                                        args[1] = place.name;
                                        args[2] = place.longitude;
                                        args[3] = place.latitude;
                                        args[4] = place.type;
                                        // Pre-increment makes the first seeded place max + 1. With
                                        // a current max of 3, two defaults get 4 and 5.
                                        args[5] = ++orderIndex;
                                        db.execSQL("INSERT INTO t_place (place_id, place_name, lon, lat, type, order_index) VALUES(?,?,?,?,?,?)", args);
                                    }

                                    db = database.database;
                                    db.setTransactionSuccessful();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    DatabaseCloser.closeDatabase(database.database, database);
                                }
                            }
                        }
                    }

                    // Read after seeding, so places inserted just above are included in the
                    // request.
                    ArrayList savedPlaceIds = loader.database.getPlaceIds();
                    NearbyPlacesResponse response = new NearbyPlacesResponse();
                    JSONObject request = new JSONObject();
                    // The request asks for conf, standards and saved_places in one call, and sends
                    // each saved id as an object with a place_id key.
                    JSONArray scope = new JSONArray();
                    scope.put("conf");
                    scope.put("standards");
                    scope.put("saved_places");
                    request.put("scope", scope);
                    request.put("user_info", apiClient.buildUserInfo());
                    request.put("context", "app");
                    request.put("app_type", "LorsaRex");
                    JSONArray savedPlaceArray = new JSONArray();

                    Iterator idIterator = savedPlaceIds.iterator();

                    while (idIterator.hasNext()) {
                        String placeId = (String) idIterator.next();
                        JSONObject savedPlace = new JSONObject();
                        savedPlace.put("place_id", placeId);
                        savedPlaceArray.put(savedPlace);
                    }

                    request.put("saved_places", savedPlaceArray);
                    String requestBody = request.toString();
                    String dashboardPath = apiClient.dashboardPath;
                    // response is filled by the request; its savedPlaces and allPlaces drive the
                    // updates below.
                    http.request(baseUrl + dashboardPath, RequestBody.create(mediaType, requestBody), apiClient.buildHeaders(dashboardPath, requestBody), response);
                    if (response.isSuccess()) {
                        StandardsConfig standardsConfig = StandardsConfig.Companion.loadDefault();
                        App current = loader.app;
                        current.standards = standardsConfig.standards;
                        // Rebuilt under the loader's lock, as the nearby list is.
                        synchronized (loader) {
                            ArrayList savedPlaces = response.savedPlaces;
                            ArrayList saved = loader.savedDashboards;
                            // The saved list always gets its spacer, even with no saved places.
                            // Places follow in response order.
                            saved.clear();
                            saved = loader.savedDashboards;
                            SpacerItem section = loader.savedPlaceSection;
                            saved.add(section);
                            if (!AppUtils.isListEmpty(savedPlaces)) {
                                saved = loader.savedDashboards;
                                saved.addAll(savedPlaces);
                            }

                            loader.addPromoCards();
                        }
                        // The database refresh runs outside the lock, after the list is already
                        // rebuilt.
                        if (loader.database != null && !AppUtils.isListEmpty(response.allPlaces)) {
                            DatabaseHelper database = loader.database;
                            ArrayList allPlaces = response.allPlaces;

                            try {
                                database.openDatabase();
                                SQLiteDatabase db = database.database;
                                db.beginTransaction();
                                Iterator placeIterator = allPlaces.iterator();

                                while (placeIterator.hasNext()) {
                                    Place place = (Place) placeIterator.next();
                                    db = database.database;
                                    Object[] args = new Object[5];
                                    args[0] = place.name;
                                    args[1] = place.longitude;
                                    args[2] = place.latitude;
                                    args[3] = place.type;
                                    args[4] = place.placeId;
                                    // Updates name, coordinates and type by place_id. A returned
                                    // place with no matching row changes nothing, and rows not
                                    // returned are left as they were.
                                    db.execSQL("UPDATE t_place SET place_name=?, lon=?, lat=?, type=? WHERE place_id=?", args);
                                }

                                db = database.database;
                                db.setTransactionSuccessful();
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                DatabaseCloser.closeDatabase(database.database, database);
                            }
                        }
                    }

                    // Returned whether or not the request succeeded; onPostExecute checks
                    // isSuccess.
                    return response;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void onPostExecute(NearbyPlacesResponse result) {
        int i = taskType;
        switch (i) {
            case 0: {
                // The field is cleared before the callback runs, so the loader no longer holds
                // this task once it has reported.
                loader.nearbyTask = null;
                // Nearby results are dropped once destroyed, and the app is refreshed only on
                // success.
                if (!loader.destroyed && result.isSuccess()) {
                    DashboardCallback callback = loader.callback;
                    if (callback != null) {
                        // The combined list carries the current saved section too, so a nearby
                        // load also shows saved places.
                        ArrayList localCards = DashboardLoader.combineDashboards(loader);
                        ((DashboardFragment) callback).onDashboardsLoaded(localCards);
                    }

                    App app = loader.app;
                    AppHelper.registerNotifications(app);
                }
                break;
            }

            default: {
                // Saved-place results are checked against cancellation rather than against the
                // destroyed flag.
                loader.dashboardTask = null;
                // This branch checks only cancellation; results are delivered even after the
                // loader is destroyed.
                if (!this.isCancelled() && result.isSuccess()) {
                    DashboardCallback callback = loader.callback;
                    if (callback != null) {
                        ArrayList localCards = DashboardLoader.combineDashboards(loader);
                        ((DashboardFragment) callback).onDashboardsLoaded(localCards);
                    }
                }
                break;
            }
        }
    }

    // Rethrows checked exceptions such as JSONException without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable leaves unchanged. The
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
