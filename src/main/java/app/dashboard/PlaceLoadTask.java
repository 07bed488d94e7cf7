/*
 * Runs one of three background network requests and applies the result on the main thread. Kinds 0
 * and 1 belong to a MapFragment and take a four-value bounds array. Kind 0 asks for the history of
 * places in those bounds, with an hourly chart query for each known reading. Kind 1 asks for the
 * latest readings and marks points whose place is stored locally as saved. Kind 2 belongs to a
 * PlaceDetailModel and asks for the latest weather and forecast for one place id. doInBackground
 * returns the response parser, and onPostExecute reads the same kind to know how to cast the
 * parser and its owner.
 */
package app.dashboard;

import app.airquality.AirReading;
import app.airquality.ChartQuery;
import app.airquality.WeatherEntry;
import app.alerts.DatabaseHelper;
import app.core.PlaceDetailModel;
import loader.PlaceHistoryCallback;
import app.util.AppUtils;

import api.ApiClient;
import api.HistoryMapResponse;
import api.MapReadingsResponse;
import api.WeatherParser;

import au.org.lorsarex.activity.PlaceDetailActivity;

import kotlin.collections.CollectionsKt;

import app.map.MapPoint;

import okhttp3.RequestBody;

import kotlin.jvm.internal.Intrinsics;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PlaceLoadTask extends AsyncTask {
    /**
     * Picks the branch in both doInBackground and onPostExecute, so it must match the type of
     * target and argument.
     */
    public final int kind;
    /**
     * Owner that receives the result: a MapFragment for kinds 0 and 1, or a PlaceDetailModel for
     * kind 2.
     */
    public final Object target;
    /**
     * The bounds array for the map kinds, or the place id string for kind 2.
     */
    public final Serializable argument;

    /**
     * kind must be 0 or 1; any other value takes the default branch, which casts target to
     * PlaceDetailModel and throws ClassCastException.
     */
    public PlaceLoadTask(MapFragment fragment, double[] bounds, int kind) {
        this.kind = kind;
        this.target = fragment;
        // bounds is read as south-west latitude, south-west longitude, north-east latitude,
        // north-east longitude at indexes 0 to 3, so it needs at least four values.
        this.argument = bounds;
    }

    public PlaceLoadTask(PlaceDetailModel model, String placeId) {
        this.kind = 2;
        this.target = model;
        this.argument = placeId;
    }

    /**
     * Blocks on the HTTP request through apiClient.http.request, which fills the given parser. It
     * must therefore run off the main thread, as AsyncTask does.
     */
    @Override
    public final Object doInBackground(Object[] objArr) {
        try {
            switch (this.kind) {
                case 0:
                    Intrinsics.checkNotNullParameter((Void[]) objArr, "params");
                    ArrayList arrayList = new ArrayList();
                    SimpleDateFormat simpleDateFormat = AppUtils.DATE_TIME_FORMAT;
                    MapFragment mapFragment = (MapFragment) this.target;
                    // History fields are requested only when the fragment already knows its
                    // readings. With none, the request carries no scope_params.
                    if (!AppUtils.isListEmpty(mapFragment.readings)) {
                        // The start time is now minus 172800000 ms, which is 48 hours (172800000 /
                        // 3600000), so each chart query covers the last two days at hourly steps.
                        String startTime = AppUtils.formatDate(0, System.currentTimeMillis() - 172800000);
                        ArrayList readings = mapFragment.readings;
                        Intrinsics.checkNotNull(readings);
                        Iterator it = readings.iterator();
                        while (it.hasNext()) {
                            // One ChartQuery per reading, copying its type and kind. Duplicate
                            // readings produce duplicate fields.
                            AirReading reading = (AirReading) it.next();
                            Intrinsics.checkNotNullExpressionValue(reading, "reading");
                            ChartQuery query = new ChartQuery();
                            query.type = reading.type;
                            query.kind = reading.kind;
                            query.interval = "hourly";
                            query.startTime = startTime;
                            arrayList.add(query);
                        }
                    }
                    ApiClient apiClient = mapFragment.apiClient;
                    Intrinsics.checkNotNull(apiClient);
                    double[] bounds = (double[]) this.argument;
                    Intrinsics.checkNotNullParameter(bounds, "latLngBounds");
                    HistoryMapResponse historyMapResponse = new HistoryMapResponse();
                    JSONObject param = new JSONObject();
                    JSONObject southWest = new JSONObject();
                    southWest.put("lat", bounds[0]);
                    southWest.put("lon", bounds[1]);
                    JSONObject northEast = new JSONObject();
                    northEast.put("lat", bounds[2]);
                    northEast.put("lon", bounds[3]);
                    JSONArray scope = new JSONArray();
                    scope.put("place");
                    scope.put("history");
                    param.put("context", "app");
                    param.put("app_type", "LorsaRex");
                    param.put("south_west", southWest);
                    param.put("north_east", northEast);
                    // The scope asks for both places and history. User info comes from the client
                    // on each call.
                    param.put("user_info", apiClient.buildUserInfo());
                    param.put("scope", scope);
                    if (!AppUtils.isListEmpty(arrayList)) {
                        JSONArray fields = new JSONArray();
                        Iterator it2 = arrayList.iterator();
                        while (it2.hasNext()) {
                            fields.put(((ChartQuery) it2.next()).toJson());
                        }
                        JSONObject historyParams = new JSONObject();
                        historyParams.put("fields", fields);
                        JSONObject scopeParams = new JSONObject();
                        scopeParams.put("history", historyParams);
                        param.put("scope_params", scopeParams);
                    }
                    String body = param.toString();
                    Intrinsics.checkNotNullExpressionValue(body, "param.toString()");
                    String baseUrl = apiClient.dataBaseUrl;
                    String path = apiClient.mapPath;
                    String url = baseUrl + path;
                    // The URL is the data base URL plus mapPath. The headers are built from the
                    // same path and body that are sent.
                    apiClient.http.request(url, RequestBody.create(apiClient.jsonMediaType, body), apiClient.buildHeaders(path, body), historyMapResponse);
                    return historyMapResponse;
                case 1:
                    // Uses the same map endpoint as kind 0 but with the "latest" scope. It adds
                    // the ids the client reports as saved when there are any.
                    Intrinsics.checkNotNullParameter((Void[]) objArr, "params");
                    MapFragment placesFragment = (MapFragment) this.target;
                    ApiClient placesClient = placesFragment.apiClient;
                    Intrinsics.checkNotNull(placesClient);
                    double[] placesBounds = (double[]) this.argument;
                    Intrinsics.checkNotNullParameter(placesBounds, "latLngBounds");
                    MapReadingsResponse placeHistoryResponse = new MapReadingsResponse();
                    JSONObject placesParam = new JSONObject();
                    JSONObject placesSouthWest = new JSONObject();
                    placesSouthWest.put("lat", placesBounds[0]);
                    placesSouthWest.put("lon", placesBounds[1]);
                    JSONObject placesNorthEast = new JSONObject();
                    placesNorthEast.put("lat", placesBounds[2]);
                    placesNorthEast.put("lon", placesBounds[3]);
                    JSONArray placesScope = new JSONArray();
                    placesScope.put("place");
                    placesScope.put("latest");
                    placesParam.put("context", "app");
                    placesParam.put("app_type", "LorsaRex");
                    placesParam.put("south_west", placesSouthWest);
                    placesParam.put("north_east", placesNorthEast);
                    placesParam.put("scope", placesScope);
                    placesParam.put("user_info", placesClient.buildUserInfo());
                    JSONArray savedPlaceIds = placesClient.savedPlaceIds();
                    if (savedPlaceIds != null) {
                        placesParam.put("saved_places", savedPlaceIds);
                    }
                    String placesBody = placesParam.toString();
                    Intrinsics.checkNotNullExpressionValue(placesBody, "param.toString()");
                    String placesBaseUrl = placesClient.dataBaseUrl;
                    String placesPath = placesClient.mapPath;
                    String placesUrl = placesBaseUrl + placesPath;
                    // The parser fills entriesByKind, which maps each kind to a list of MapPoint,
                    // and is checked for success only later in onPostExecute.
                    placesClient.http.request(placesUrl, RequestBody.create(placesClient.jsonMediaType, placesBody), placesClient.buildHeaders(placesPath, placesBody), placeHistoryResponse);
                    HashMap entriesByKind = placeHistoryResponse.entriesByKind;
                    // The place ids stored in the local database are read here on the background
                    // thread, using the fragment's context.
                    ArrayList placeIds = DatabaseHelper.Companion.getInstance(placesFragment.requireContext()).getPlaceIds();
                    Iterator idIterator = placeIds.iterator();
                    // Each stored id is compared with every point in every kind list. For example,
                    // a stored id "a" marks every point whose placeId is "a" as saved, whatever
                    // its kind. If the response has no entries, the loop does nothing.
                    while (idIterator.hasNext()) {
                        String placeId = (String) idIterator.next();
                        if (entriesByKind != null) {
                            Iterator kindIterator = entriesByKind.entrySet().iterator();
                            while (kindIterator.hasNext()) {
                                for (MapPoint mapPoint : (ArrayList<MapPoint>) ((Map.Entry) kindIterator.next()).getValue()) {
                                    if (Intrinsics.areEqual(mapPoint.placeId, placeId)) {
                                        mapPoint.saved = true;
                                    }
                                }
                            }
                        }
                    }
                    return placeHistoryResponse;
                default:
                    Intrinsics.checkNotNullParameter((Void[]) objArr, "params");
                    // apiClient is cast to ApiClient. When it is null, no request is made and the
                    // task returns null.
                    ApiClient weatherClient = (ApiClient) ((PlaceDetailModel) this.target).apiClient;
                    WeatherParser weatherParser = null;
                    if (weatherClient != null) {
                        String placeId = (String) this.argument;
                        JSONObject weatherParam = new JSONObject();
                        JSONObject userInfo = weatherClient.buildUserInfo();
                        // user_info is added only when the client builds one. The map kinds always
                        // put it.
                        if (userInfo != null) {
                            weatherParam.put("user_info", userInfo);
                        }
                        weatherParam.put("context", "app");
                        weatherParam.put("app_type", "LorsaRex");
                        weatherParam.put("place_id", placeId);
                        JSONArray weatherScope = new JSONArray();
                        weatherScope.put("latest");
                        weatherScope.put("forecast");
                        weatherParam.put("scope", weatherScope);
                        String weatherBody = weatherParam.toString();
                        Intrinsics.checkNotNullExpressionValue(weatherBody, "param.toString()");
                        String weatherBaseUrl = weatherClient.dataBaseUrl;
                        String weatherPath = weatherClient.weatherPath;
                        String weatherUrl = weatherBaseUrl + weatherPath;
                        WeatherParser parsed = new WeatherParser();
                        // The weather request goes to weatherPath on the data base URL, and the
                        // parser is returned only after request returns.
                        weatherClient.http.request(weatherUrl, RequestBody.create(weatherClient.jsonMediaType, weatherBody), weatherClient.buildHeaders(weatherPath, weatherBody), parsed);
                        weatherParser = parsed;
                    }
                    return weatherParser;
            }
        } catch (Throwable thrown) {
            // JSONObject.put declares the checked JSONException, which doInBackground cannot
            // declare. rethrow passes it and any other throwable on unchanged, so it reaches
            // AsyncTask as thrown.
            throw rethrow(thrown);
        }
    }

    /**
     * Runs on the main thread with the parser returned by doInBackground. A failed or cancelled
     * request leaves the owner's data as it was.
     */
    @Override
    public final void onPostExecute(Object result) {
        int i = this.kind;
        String noName = null;
        Object owner = this.target;
        switch (i) {
            case 0:
                HistoryMapResponse historyMapResponse = (HistoryMapResponse) result;
                Intrinsics.checkNotNullParameter(historyMapResponse, "parser");
                MapFragment mapFragment = (MapFragment) owner;
                // The task slot is cleared and the progress bar hidden whether or
                // not the request succeeded.
                mapFragment.historyTask = null;
                View progress = mapFragment.progressBar;
                Intrinsics.checkNotNull(progress);
                progress.setVisibility(View.GONE);
                if (historyMapResponse.isSuccess() && !isCancelled()) {
                    // The overlay data is stored on the fragment before reloadOverlay runs, which
                    // draws from it.
                    mapFragment.pendingOverlays = historyMapResponse.entriesByKind;
                    mapFragment.reloadOverlay();
                    return;
                }
                return;
            case 1:
                MapReadingsResponse placeHistoryResponse = (MapReadingsResponse) result;
                Intrinsics.checkNotNullParameter(placeHistoryResponse, "parser");
                MapFragment placesFragment = (MapFragment) owner;
                // Unlike kind 0, only placesTask is cleared, so a history task still running keeps
                // its own slot.
                placesFragment.placesTask = null;
                View placesProgress = placesFragment.progressBar;
                Intrinsics.checkNotNull(placesProgress);
                placesProgress.setVisibility(View.GONE);
                if (placeHistoryResponse.isSuccess() && !isCancelled()) {
                    // pendingFeatures and readings are replaced even when the new reading list is
                    // empty. The overlay is redrawn only when it is not.
                    placesFragment.pendingFeatures = placeHistoryResponse.entriesByKind;
                    ArrayList entries = placeHistoryResponse.sortedEntries;
                    placesFragment.readings = entries;
                    if (AppUtils.isListEmpty(entries)) {
                        TextView readingButton = placesFragment.readingButton;
                        if (readingButton != null) {
                            readingButton.setVisibility(View.GONE);
                        }
                    } else {
                        TextView readingButton = placesFragment.readingButton;
                        if (readingButton != null) {
                            readingButton.setVisibility(View.VISIBLE);
                        }
                        // A previous selection is kept only while the new list still contains it,
                        // as CollectionsKt.contains decides using equals. Otherwise the first
                        // reading is chosen. For example, with new readings [x, y] and
                        // selectedReading y, y stays selected, but with [x] the selection becomes
                        // x.
                        if (placesFragment.selectedReading != null) {
                            ArrayList newReadings = placesFragment.readings;
                            Intrinsics.checkNotNull(newReadings);
                            if (!CollectionsKt.contains(newReadings, placesFragment.selectedReading)) {
                                ArrayList readings = placesFragment.readings;
                                Intrinsics.checkNotNull(readings);
                                placesFragment.selectedReading = (AirReading) readings.get(0);
                            }
                        } else {
                            ArrayList readings = placesFragment.readings;
                            Intrinsics.checkNotNull(readings);
                            placesFragment.selectedReading = (AirReading) readings.get(0);
                        }
                        if (readingButton != null) {
                            AirReading selected = placesFragment.selectedReading;
                            // noName is always null here, so the text is cleared when nothing is
                            // selected.
                            readingButton.setText(selected != null ? selected.name : noName);
                        }
                        MapFragment.drawOverlay(placesFragment);
                        MapFragment.updateLegend(placesFragment);
                        return;
                    }
                    return;
                }
                return;
            default:
                WeatherParser weather = (WeatherParser) result;
                // A null result means no client was available, and then nothing is touched,
                // including loadTask.
                if (weather != null) {
                    PlaceDetailModel model = (PlaceDetailModel) owner;
                    // Results are applied only while a view is attached. A detached model keeps
                    // its old data and loadTask.
                    if (model.view != null) {
                        if (!isCancelled() && weather.isSuccess()) {
                            model.latest = weather.latest;
                            model.hourlyForecast = weather.hourlyForecast;
                            model.dailyForecast = weather.dailyForecast;
                            PlaceHistoryCallback view = model.view;
                            Intrinsics.checkNotNull(view);
                            // The view is cast to PlaceDetailActivity, and the summary is bound
                            // from the activity's own dataLoader model rather than from this
                            // task's model.
                            PlaceDetailActivity activity = (PlaceDetailActivity) view;
                            PlaceDetailModel activityModel = activity.dataLoader;
                            Intrinsics.checkNotNull(activityModel);
                            activity.bindPlaceSummary((WeatherEntry) activityModel.latest);
                        }
                        // loadTask is cleared once the view is present, whether the request
                        // succeeded, failed or was cancelled.
                        model.loadTask = null;
                    }
                }
                return;
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so no check happens and the original throwable is
        // thrown as is.
        throw (T) thrown;
    }
}
