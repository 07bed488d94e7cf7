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
import api.PlaceHistoryResponse;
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

/**
 * kind picks the request: 0 loads map history and 1 loads the latest places, both for a bounds
 * array with a MapFragment target; any other value loads weather for a place ID with a
 * PlaceDetailModel target.
 */
public final class PlaceLoadTask extends AsyncTask {
    public final int kind;
    public final Object target;
    public final Serializable argument;

    /**
     * i must be 0 or 1; any other value takes the default branch, which casts target to
     * PlaceDetailModel and throws ClassCastException.
     */
    public PlaceLoadTask(MapFragment mapFragment, double[] dArr, int i) {
        this.kind = i;
        this.target = mapFragment;
        this.argument = dArr;
    }

    /**
     * Kind 2 has no case of its own and always takes the default branch.
     */
    public PlaceLoadTask(PlaceDetailModel placeDetailModel, String str) {
        this.kind = 2;
        this.target = placeDetailModel;
        this.argument = str;
    }

    @Override
    public final Object doInBackground(Object[] objArr) {
        try {
            switch (this.kind) {
                case 0:
                    Intrinsics.checkNotNullParameter((Void[]) objArr, "params");
                    ArrayList arrayList = new ArrayList();
                    SimpleDateFormat simpleDateFormat = AppUtils.DATE_TIME_FORMAT;
                    MapFragment mapFragment = (MapFragment) this.target;
                    // Builds one hourly chart query per known reading; with no readings,
                    // scope_params is left out of the request below.
                    if (!AppUtils.isListEmpty(mapFragment.readings)) {
                        // 172800000 ms is 48 hours, so the history fields start two days before
                        // now.
                        String formatDate = AppUtils.formatDate(0, System.currentTimeMillis() - 172800000);
                        ArrayList arrayList2 = mapFragment.readings;
                        Intrinsics.checkNotNull(arrayList2);
                        Iterator it = arrayList2.iterator();
                        while (it.hasNext()) {
                            AirReading airReading = (AirReading) it.next();
                            Intrinsics.checkNotNullExpressionValue(airReading, "reading");
                            ChartQuery chartQuery = new ChartQuery();
                            chartQuery.type = airReading.type;
                            chartQuery.kind = airReading.kind;
                            chartQuery.interval = "hourly";
                            chartQuery.startTime = formatDate;
                            arrayList.add(chartQuery);
                        }
                    }
                    ApiClient apiClient = mapFragment.settings;
                    Intrinsics.checkNotNull(apiClient);
                    double[] dArr = (double[]) this.argument;
                    Intrinsics.checkNotNullParameter(dArr, "latLngBounds");
                    HistoryMapResponse historyMapResponse = new HistoryMapResponse();
                    JSONObject jSONObject = new JSONObject();
                    JSONObject jSONObject2 = new JSONObject();
                    // The array is south-west lat, lon at 0 and 1, then north-east lat, lon at 2
                    // and 3; fewer than four values throw.
                    jSONObject2.put("lat", dArr[0]);
                    jSONObject2.put("lon", dArr[1]);
                    JSONObject jSONObject3 = new JSONObject();
                    jSONObject3.put("lat", dArr[2]);
                    jSONObject3.put("lon", dArr[3]);
                    JSONArray jSONArray = new JSONArray();
                    jSONArray.put("place");
                    jSONArray.put("history");
                    jSONObject.put("context", "app");
                    jSONObject.put("app_type", "LorsaRex");
                    jSONObject.put("south_west", jSONObject2);
                    jSONObject.put("north_east", jSONObject3);
                    jSONObject.put("user_info", apiClient.buildUserInfo());
                    jSONObject.put("scope", jSONArray);
                    if (!AppUtils.isListEmpty(arrayList)) {
                        JSONArray jSONArray2 = new JSONArray();
                        Iterator it2 = arrayList.iterator();
                        while (it2.hasNext()) {
                            jSONArray2.put(((ChartQuery) it2.next()).toJson());
                        }
                        JSONObject jSONObject4 = new JSONObject();
                        jSONObject4.put("fields", jSONArray2);
                        JSONObject jSONObject5 = new JSONObject();
                        jSONObject5.put("history", jSONObject4);
                        jSONObject.put("scope_params", jSONObject5);
                    }
                    String jSONObject6 = jSONObject.toString();
                    Intrinsics.checkNotNullExpressionValue(jSONObject6, "param.toString()");
                    String str = apiClient.dataBaseUrl;
                    String str2 = apiClient.mapPath;
                    // The URL is base plus path, and the headers are built from the same path and
                    // the exact body string that is posted.
                    String concat = str + str2;
                    apiClient.http.request(concat, RequestBody.create(apiClient.httpClient, jSONObject6), apiClient.buildHeaders(str2, jSONObject6), historyMapResponse);
                    // The response object is returned whatever the request outcome; onPostExecute
                    // checks isSuccess before using it.
                    return historyMapResponse;
                case 1:
                    Intrinsics.checkNotNullParameter((Void[]) objArr, "params");
                    MapFragment mapFragment2 = (MapFragment) this.target;
                    ApiClient apiClient2 = mapFragment2.settings;
                    Intrinsics.checkNotNull(apiClient2);
                    double[] dArr2 = (double[]) this.argument;
                    Intrinsics.checkNotNullParameter(dArr2, "latLngBounds");
                    PlaceHistoryResponse placeHistoryResponse = new PlaceHistoryResponse();
                    JSONObject jSONObject7 = new JSONObject();
                    JSONObject jSONObject8 = new JSONObject();
                    jSONObject8.put("lat", dArr2[0]);
                    jSONObject8.put("lon", dArr2[1]);
                    JSONObject jSONObject9 = new JSONObject();
                    jSONObject9.put("lat", dArr2[2]);
                    jSONObject9.put("lon", dArr2[3]);
                    JSONArray jSONArray3 = new JSONArray();
                    jSONArray3.put("place");
                    jSONArray3.put("latest");
                    jSONObject7.put("context", "app");
                    jSONObject7.put("app_type", "LorsaRex");
                    jSONObject7.put("south_west", jSONObject8);
                    jSONObject7.put("north_east", jSONObject9);
                    jSONObject7.put("scope", jSONArray3);
                    jSONObject7.put("user_info", apiClient2.buildUserInfo());
                    JSONArray savedPlaceIds = apiClient2.savedPlaceIds();
                    // saved_places is sent only when the client returns a list.
                    if (savedPlaceIds != null) {
                        jSONObject7.put("saved_places", savedPlaceIds);
                    }
                    String jSONObject10 = jSONObject7.toString();
                    Intrinsics.checkNotNullExpressionValue(jSONObject10, "param.toString()");
                    String str3 = apiClient2.dataBaseUrl;
                    String str4 = apiClient2.mapPath;
                    String concat2 = str3 + str4;
                    apiClient2.http.request(concat2, RequestBody.create(apiClient2.httpClient, jSONObject10), apiClient2.buildHeaders(str4, jSONObject10), placeHistoryResponse);
                    HashMap hashMap = placeHistoryResponse.entriesByKind;
                    // Still on the worker thread, flags every returned MapPoint whose placeId
                    // matches a place in the local database; cost grows with places times points.
                    ArrayList placeIds = DatabaseHelper.SIZE_LIMIT.getInstance(mapFragment2.requireContext()).getPlaceIds();
                    Iterator it3 = placeIds.iterator();
                    while (it3.hasNext()) {
                        String str5 = (String) it3.next();
                        // When the response has no entries map, no point is flagged and the
                        // response is still returned.
                        if (hashMap != null) {
                            Iterator it4 = hashMap.entrySet().iterator();
                            while (it4.hasNext()) {
                                for (MapPoint mapPoint : (ArrayList<MapPoint>) ((Map.Entry) it4.next()).getValue()) {
                                    if (Intrinsics.areEqual(mapPoint.placeId, str5)) {
                                        mapPoint.saved = true;
                                    }
                                }
                            }
                        }
                    }
                    return placeHistoryResponse;
                default:
                    Intrinsics.checkNotNullParameter((Void[]) objArr, "params");
                    // Without an API client no request is made and null is returned; onPostExecute
                    // then skips everything, including clearing loadTask.
                    ApiClient apiClient3 = (ApiClient) ((PlaceDetailModel) this.target).apiClient;
                    WeatherParser weatherParser = null;
                    if (apiClient3 != null) {
                        String obj = (String) this.argument;
                        JSONObject jSONObject11 = new JSONObject();
                        JSONObject buildUserInfo = apiClient3.buildUserInfo();
                        // Unlike kinds 0 and 1, user_info is added only when it is non-null.
                        if (buildUserInfo != null) {
                            jSONObject11.put("user_info", buildUserInfo);
                        }
                        jSONObject11.put("context", "app");
                        jSONObject11.put("app_type", "LorsaRex");
                        jSONObject11.put("place_id", obj);
                        JSONArray jSONArray4 = new JSONArray();
                        jSONArray4.put("latest");
                        jSONArray4.put("forecast");
                        jSONObject11.put("scope", jSONArray4);
                        String jSONObject12 = jSONObject11.toString();
                        Intrinsics.checkNotNullExpressionValue(jSONObject12, "param.toString()");
                        String str6 = apiClient3.dataBaseUrl;
                        String str7 = apiClient3.weatherPath;
                        String concat3 = str6 + str7;
                        WeatherParser weatherParser2 = new WeatherParser();
                        apiClient3.http.request(concat3, RequestBody.create(apiClient3.httpClient, jSONObject12), apiClient3.buildHeaders(str7, jSONObject12), weatherParser2);
                        weatherParser = weatherParser2;
                    }
                    return weatherParser;
            }
        } catch (Throwable thrown) {
            // Checked JSON exceptions leave doInBackground unwrapped, as thrown.
            throw rethrow(thrown);
        }
    }

    @Override
    public final void onPostExecute(Object obj) {
        int i = this.kind;
        String str = null;
        Object obj2 = this.target;
        switch (i) {
            case 0:
                HistoryMapResponse historyMapResponse = (HistoryMapResponse) obj;
                Intrinsics.checkNotNullParameter(historyMapResponse, "parser");
                MapFragment mapFragment = (MapFragment) obj2;
                // The task slot is cleared and the progress bar hidden (8 is View.GONE) whether or
                // not the request succeeded.
                mapFragment.featureTask = null;
                View view2 = mapFragment.progressBar;
                Intrinsics.checkNotNull(view2);
                view2.setVisibility(8);
                // Overlays are replaced only for a successful response on a task that was not
                // cancelled.
                if (historyMapResponse.isSuccess() && !isCancelled()) {
                    mapFragment.pendingOverlays = historyMapResponse.entriesByKind;
                    mapFragment.reloadOverlay();
                    return;
                }
                return;
            case 1:
                PlaceHistoryResponse placeHistoryResponse = (PlaceHistoryResponse) obj;
                Intrinsics.checkNotNullParameter(placeHistoryResponse, "parser");
                MapFragment mapFragment2 = (MapFragment) obj2;
                mapFragment2.legendTask = null;
                View view3 = mapFragment2.progressBar;
                Intrinsics.checkNotNull(view3);
                view3.setVisibility(8);
                if (placeHistoryResponse.isSuccess() && !isCancelled()) {
                    mapFragment2.pendingFeatures = placeHistoryResponse.entriesByKind;
                    ArrayList arrayList = placeHistoryResponse.sortedEntries;
                    // The sorted entries replace the readings list; an empty list hides the
                    // reading button and skips drawing.
                    mapFragment2.readings = arrayList;
                    if (AppUtils.isListEmpty(arrayList)) {
                        TextView textView2 = mapFragment2.readingButton;
                        if (textView2 != null) {
                            textView2.setVisibility(8);
                        }
                    } else {
                        TextView textView3 = mapFragment2.readingButton;
                        if (textView3 != null) {
                            textView3.setVisibility(0);
                        }
                        // A previous selection is kept if the new list still holds it, otherwise
                        // the first reading is chosen; get(0) works because the list is non-empty
                        // here.
                        if (mapFragment2.selectedReading != null) {
                            ArrayList arrayList2 = mapFragment2.readings;
                            Intrinsics.checkNotNull(arrayList2);
                            if (!CollectionsKt.contains(arrayList2, mapFragment2.selectedReading)) {
                                ArrayList arrayList3 = mapFragment2.readings;
                                Intrinsics.checkNotNull(arrayList3);
                                mapFragment2.selectedReading = (AirReading) arrayList3.get(0);
                            }
                        } else {
                            ArrayList arrayList4 = mapFragment2.readings;
                            Intrinsics.checkNotNull(arrayList4);
                            mapFragment2.selectedReading = (AirReading) arrayList4.get(0);
                        }
                        if (textView3 != null) {
                            AirReading airReading = mapFragment2.selectedReading;
                            // str is always null here, so the text is cleared when nothing is
                            // selected.
                            textView3.setText(airReading != null ? airReading.name : str);
                        }
                        MapFragment.drawOverlay(mapFragment2);
                        MapFragment.updateLegend(mapFragment2);
                        return;
                    }
                    return;
                }
                return;
            default:
                WeatherParser weatherParser2 = (WeatherParser) obj;
                if (weatherParser2 != null) {
                    PlaceDetailModel placeDetailModel = (PlaceDetailModel) obj2;
                    // A null view means the result is dropped and loadTask stays set.
                    if (placeDetailModel.view != null) {
                        if (!isCancelled() && weatherParser2.isSuccess()) {
                            placeDetailModel.latest = weatherParser2.latest;
                            placeDetailModel.hourlyForecast = weatherParser2.hourlyForecast;
                            placeDetailModel.dailyForecast = weatherParser2.dailyForecast;
                            PlaceHistoryCallback placeDetailView = placeDetailModel.view;
                            Intrinsics.checkNotNull(placeDetailView);
                            // The view must be a PlaceDetailActivity; any other PlaceDetailView
                            // implementation throws ClassCastException.
                            PlaceDetailActivity placeDetailActivity = (PlaceDetailActivity) placeDetailView;
                            PlaceDetailModel placeDetailModel2 = placeDetailActivity.dataLoader;
                            Intrinsics.checkNotNull(placeDetailModel2);
                            // Binds from the activity's dataLoader, which shows the values just
                            // stored only when it is this same model.
                            placeDetailActivity.bindPlaceSummary((WeatherEntry) placeDetailModel2.latest);
                        }
                        placeDetailModel.loadTask = null;
                    }
                }
                return;
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable passes through unchanged; the return type only
        // lets callers write throw.
        throw (T) thrown;
    }
}
