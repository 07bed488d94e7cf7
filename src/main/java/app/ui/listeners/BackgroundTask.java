/*
 * Runs one network request off the UI thread and applies its result on the UI thread, with kind
 * choosing both the request and how its result is used. doInBackground casts target and gets an
 * API client, either from the target or built from the App, then returns the response object.
 * onPostExecute casts that result back to the matching response type and updates the target's
 * screen, widgets or list. The four kinds load AQI standards, register push settings, refresh home
 * screen widgets from nearby places and fetch a place ranking. A JSONException raised while
 * building the ranking body is rethrown unchecked.
 */
package app.ui.listeners;

import okhttp3.RequestBody;

import app.core.AppHelper;
import app.core.WorkWidgetHelper;
import app.airquality.AirReading;
import app.airquality.PlaceSummary;
import app.airquality.LatestReadings;
import app.airquality.Place;
import app.airquality.StandardsConfig;
import app.airquality.WeatherEntry;
import app.alerts.AppSettings;
import app.dashboard.RankFragment;
import adapter.AqiAdapter;

import api.ApiClient;
import api.ApiResult;
import api.ErrorResponse;
import api.NearbyPlacesResponse;
import api.PlaceRankParser;

import au.org.lorsarex.App;
import au.org.lorsarex.R;
import icons.IconLoader;
import kotlin.jvm.internal.Intrinsics;

import au.org.lorsarex.App;
import au.org.lorsarex.activity.AQIStandardActivity;
import au.org.lorsarex.activity.NotificationActivity;
import au.org.lorsarex.appwidget.AirQualityAppWidgetWorker;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.view.MenuItem;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs one request chosen by {@code kind}: 0 for an AQIStandardActivity,
 * 1 for a NotificationActivity, 2 for an AirQualityAppWidgetWorker, any other for a RankFragment.
 */
public final class BackgroundTask extends AsyncTask<Object, Object, Object> {

    /**
     * Read by both callbacks; the cast of the result in onPostExecute only holds when the same
     * kind produced it in doInBackground.
     */
    public final int kind;
    /**
     * Cast to the type that kind selects; a mismatch fails with ClassCastException on first use.
     */
    public final Object target;

    public BackgroundTask(int kind, Object target) {
        super();

        this.kind = kind;
        this.target = target;
    }

    /**
     * Runs on the AsyncTask worker thread; the object returned here is passed to onPostExecute,
     * which rejects null.
     */
    @Override
    public final Object doInBackground(Object[] paramsArray) {
        try {
            switch (kind) {
                case 0:
                    Intrinsics.checkNotNullParameter(paramsArray, "params");

                    AQIStandardActivity activity = (AQIStandardActivity) target;

                    ApiClient api = activity.apiClient;
                    Intrinsics.checkNotNull(api);

                    return api.fetchStandards();

                case 1:
                    // Copies the params into a Boolean array, so any element that is not a Boolean
                    // throws ArrayStoreException; at least three params are read.
                    Boolean[] flags = java.util.Arrays.copyOf(paramsArray, paramsArray.length, Boolean[].class);
                    Intrinsics.checkNotNullParameter(flags, "params");

                    NotificationActivity notifyActivity = (NotificationActivity) target;

                    ApiClient pushApi = notifyActivity.apiClient;
                    Intrinsics.checkNotNull(pushApi);

                    AppSettings appSettings = notifyActivity.prefs;
                    Intrinsics.checkNotNull(appSettings);

                    String fcmToken = appSettings.getFcmToken();

                    // A null flag counts as false; for params (true, null, false) the request
                    // sends push true, email false and daily false.
                    Boolean enablePush = flags[0];
                    boolean push = enablePush != null ? enablePush : false;

                    Boolean enableEmail = flags[1];
                    boolean email = enableEmail != null ? enableEmail : false;

                    Boolean enableDaily = flags[2];
                    boolean daily = enableDaily != null ? enableDaily : false;

                    // The activity's items are sent along with the token and the three flags.
                    return pushApi.registerPush(fcmToken, push, email, daily, notifyActivity.items);

                case 2:
                    Intrinsics.checkNotNullParameter(paramsArray, "params");

                    App app = ((AirQualityAppWidgetWorker) target).app;
                    Intrinsics.checkNotNull(app);

                    // The widget worker builds its client from the App through ApiClient's companion rather
                    // than keeping one of its own.
                    ApiClient widgetApi = ApiClient.Companion.getApiClient(app);

                    // The returned object is treated as a NearbyPlacesResponse in onPostExecute.
                    return widgetApi.fetchConfig("widget");

                default:
                    Intrinsics.checkNotNullParameter(paramsArray, "params");

                    RankFragment rankFragment = (RankFragment) target;

                    // Unlike the other kinds, the ranking request is built and sent here directly
                    // through the client's http, not through a client method.
                    ApiClient apiClient = ApiClient.Companion.getApiClient(rankFragment.getApp());

                    String placeId = rankFragment.placeId;
                    AirReading query = rankFragment.query;
                    String range = rankFragment.range;
                    String order = rankFragment.order;

                    Intrinsics.checkNotNullParameter(range, "range");
                    Intrinsics.checkNotNullParameter(order, "order");
                    // The same parser instance is passed to the request and returned as the task
                    // result, so onPostExecute reads the ranking from it.
                    PlaceRankParser parser = new PlaceRankParser();

                    JSONObject jsonObject = new JSONObject();

                    JSONArray array = apiClient.savedPlaceIds();

                    // Example body:
                    // {"user_info":…,"context":"app","app_type":"LorsaRex","range":…,"order":…}.
                    // Here place_id, saved_places and field are added only when non-null.
                    jsonObject.put("user_info", apiClient.buildUserInfo());
                    jsonObject.put("context", "app");
                    jsonObject.put("app_type", "LorsaRex");
                    jsonObject.put("range", range);
                    jsonObject.put("order", order);

                    if (placeId != null) {
                        jsonObject.put("place_id", placeId);
                    }

                    if (array != null) {
                        jsonObject.put("saved_places", array);
                    }

                    if (query != null) {
                        JSONObject jsonObject2 = new JSONObject();
                        jsonObject2.put("type", query.type);
                        jsonObject2.put("kind", query.kind);
                        jsonObject.put("field", jsonObject2);
                    }

                    String jsonString = jsonObject.toString();
                    Intrinsics.checkNotNullExpressionValue(jsonString, "jsonObject.toString()");

                    // The path is joined to the data base URL for the address and also passed to
                    // buildHeaders with the exact body string, so the headers are made for the
                    // same path and body that are sent.
                    String rankUrl = apiClient.dataBaseUrl + apiClient.rankPath;

                    RequestBody body = RequestBody.create(apiClient.jsonMediaType, jsonString);
                    HashMap headers = apiClient.buildHeaders(apiClient.rankPath, jsonString);
                    apiClient.http.request(rankUrl, body, headers, parser);

                    return parser;
            }
        } catch (JSONException e) {
            // Passed on unchanged, without wrapping.
            throw sneakyThrow(e);
        }
    }

    /**
     * Runs on the UI thread after doInBackground; each case casts result to the type its
     * doInBackground branch produced.
     */
    @Override
    public final void onPostExecute(Object result) {

        switch (kind) {
            case 0:
                Intrinsics.checkNotNullParameter(result, "parser");
                StandardsConfig standardsConfig = (StandardsConfig) result;

                AQIStandardActivity activity = (AQIStandardActivity) target;

                // The progress indicator is dismissed before the result is checked, so it closes
                // on failure too.
                activity.dismissProgress();

                // A valid response replaces the app-wide standards, while an invalid one empties
                // the activity's items; the list is refreshed in both cases.
                if (standardsConfig.isValid()) {
                    App app = activity.app;
                    Intrinsics.checkNotNull(app);

                    app.standards = standardsConfig.standards;
                } else {
                    activity.items = new ArrayList<>();
                }

                activity.refreshList();
                activity.loadTask = null;
                return;

            case 1:
                Intrinsics.checkNotNullParameter(result, "parser");
                ApiResult errorResponse = (ErrorResponse) result;

                NotificationActivity notifyActivity = (NotificationActivity) target;

                notifyActivity.dismissProgress();

                // On success the activity closes; on failure it stays open and a toast reports the
                // push registration failure.
                if (errorResponse.isSuccess()) {
                    notifyActivity.finish();
                } else {
                    App instance = App.instance;
                    String string = App.instance.getString(R.string.register_push_failed);
                    Intrinsics.checkNotNullExpressionValue(string, "App.instance.getString(strId)");
                    AppHelper.showToast(string);
                }
                break;

            case 2:
                Intrinsics.checkNotNullParameter(result, "parser");
                NearbyPlacesResponse nearbyResponse = (NearbyPlacesResponse) result;

                boolean success = nearbyResponse.isSuccess();
                AirQualityAppWidgetWorker worker = (AirQualityAppWidgetWorker) target;

                if (success) {
                    AppWidgetManager widgetManager = worker.appWidgetManager;
                    Intrinsics.checkNotNull(widgetManager);
                    // The three providers are looked up by fixed component names in the same
                    // package; a provider with no placed widgets yields an empty array, so its
                    // loop does nothing.
                    ComponentName airWidget = new ComponentName("au.org.lorsarex", "au.org.lorsarex.appwidget.AirQualityAppWidget");
                    int[] airIds = widgetManager.getAppWidgetIds(airWidget);
                    Intrinsics.checkNotNullExpressionValue(airIds, "appWidgetManager!!.getAp\u2026et.AirQualityAppWidget\"))");

                    AppWidgetManager sharedManager = worker.appWidgetManager;
                    Intrinsics.checkNotNull(sharedManager);
                    ComponentName aqcWidget = new ComponentName("au.org.lorsarex", "au.org.lorsarex.appwidget.AQCAppWidget");
                    int[] aqcIds = sharedManager.getAppWidgetIds(aqcWidget);
                    Intrinsics.checkNotNullExpressionValue(aqcIds, "appWidgetManager!!.getAp\u2026appwidget.AQCAppWidget\"))");

                    ComponentName pollenWidget = new ComponentName("au.org.lorsarex", "au.org.lorsarex.appwidget.PollenAppWidget");
                    int[] pollenIds = sharedManager.getAppWidgetIds(pollenWidget);
                    Intrinsics.checkNotNullExpressionValue(pollenIds, "appWidgetManager!!.getAp\u2026widget.PollenAppWidget\"))");

                    PlaceSummary nearest = nearbyResponse.nearestPlace();

                    // With no nearest place, none of the widgets are changed.
                    if (nearest != null) {
                        WorkWidgetHelper helper = worker.widgetUpdater;

                        // AQC widgets are drawn by updateWidget with false and pollen widgets with
                        // true, while air quality widgets are built inline below.
                        if (helper != null) {
                            for (int widgetId : aqcIds) {
                                helper.updateWidget(widgetId, nearest, false);
                            }
                        }

                        if (helper != null) {
                            for (int widgetId : pollenIds) {
                                helper.updateWidget(widgetId, nearest, true);
                            }
                        }

                        if (helper != null) {
                            for (int widgetId : airIds) {
                                RemoteViews remoteViews;
                                // Resources come from the helper's owner, which must be a Context.
                                Resources res = ((Context) helper.owner).getResources();
                                LatestReadings readings = nearest.latest;

                                // Without latest readings the widget shows the not-initialised
                                // layout with the no-reading text, and it gets no title, weather
                                // or open intent.
                                if (readings == null) {
                                    remoteViews = new RemoteViews("au.org.lorsarex", R.layout.appwidget_not_initialized);
                                    remoteViews.setTextViewText(R.id.no_data, ((Context) helper.owner).getText(R.string.no_reading));
                                } else {
                                    remoteViews = new RemoteViews("au.org.lorsarex", R.layout.appwidget_air_quality);
                                    Place place = nearest.place;

                                    Intrinsics.checkNotNull(place);
                                    String placeName = place.name;

                                    remoteViews.setTextViewText(R.id.title, placeName);
                                    remoteViews.setTextViewCompoundDrawablesRelative(R.id.title, 0, 0, R.drawable.ic_location_searching_white_24dp, 0);
                                    WeatherEntry weather = readings.weather;

                                    // Weather is optional; when it is present its temperature and
                                    // icon are set, and the icon name must be non-null.
                                    if (weather != null) {
                                        Intrinsics.checkNotNull(res);
                                        remoteViews.setTextViewText(R.id.widget_temperature, weather.getTemperatureText(res));
                                        String icon = weather.icon;
                                        Intrinsics.checkNotNull(icon);
                                        remoteViews.setImageViewResource(R.id.widget_weather_icon, IconLoader.load(res, icon));
                                    }

                                    // The progress ring is bound from the index reading before the
                                    // individual readings are filled in.
                                    helper.bindProgressRing(remoteViews, readings.indexReading());
                                    ArrayList readingList = readings.readings;

                                    if (readingList != null) {
                                        AirReading reading;
                                        // Slot n (from 0) is filled when the list has more than n
                                        // entries. For example, with three readings, all three
                                        // are shown.
                                        if (readingList.size() > 0) {
                                            reading = (AirReading) readingList.get(0);
                                            // The first slot is bound by bindItemViews; the second
                                            // and third are set here by hand with value, name and
                                            // bar colour.
                                            WorkWidgetHelper.bindItemViews(remoteViews, reading);
                                        }

                                        if (readingList.size() > 1) {
                                            Object second = readingList.get(1);
                                            Intrinsics.checkNotNullExpressionValue(second, "readings[1]");
                                            reading = (AirReading) second;
                                            remoteViews.setTextViewText(R.id.widget_value2, reading.value);
                                            remoteViews.setTextViewText(R.id.widget_label2, reading.name);
                                            remoteViews.setInt(R.id.widget_bar2, "setBackgroundColor", reading.color);
                                        }

                                        if (readingList.size() > 2) {
                                            Object third = readingList.get(2);
                                            Intrinsics.checkNotNullExpressionValue(third, "readings[2]");
                                            reading = (AirReading) third;
                                            remoteViews.setTextViewText(R.id.widget_value3, reading.value);
                                            remoteViews.setTextViewText(R.id.widget_label3, reading.name);
                                            remoteViews.setInt(R.id.widget_bar3, "setBackgroundColor", reading.color);
                                        }
                                    }

                                    // The tap target is set for this widget id and place only in
                                    // the layout that has data.
                                    WorkWidgetHelper.setOpenIntent((Context) helper.owner, remoteViews, widgetId, place);
                                }

                                ((AppWidgetManager) helper.delegate).updateAppWidget(widgetId, remoteViews);
                            }
                        }
                    }
                } else {
                    // updateAllWidgets receives the nearby-failure string when the response is not
                    // a success.
                    worker.updateAllWidgets(R.string.appwidget_nearby_failed);
                }
                return;

            default:
                Intrinsics.checkNotNullParameter(result, "parser");
                PlaceRankParser rankParser = (PlaceRankParser) result;

                RankFragment rankFragment = (RankFragment) target;
                // The task reference is cleared before the result is handled, whatever the
                // outcome.
                rankFragment.loadTask = null;

                rankFragment.activity.dismissProgress();

                if (rankParser.isSuccess()) {
                    // The first successful load creates the adapter and attaches it; later loads
                    // scroll to the top and replace the adapter's items in place.
                    if (rankFragment.adapter == null) {
                        ArrayList places = rankParser.rankings;
                        FragmentActivity activity1 = rankFragment.requireActivity();

                        rankFragment.adapter = new AqiAdapter(activity1, places);
                        RecyclerView recyclerView = rankFragment.recyclerView;

                        Intrinsics.checkNotNull(recyclerView);
                        recyclerView.setAdapter(rankFragment.adapter);
                    } else {
                        RecyclerView recyclerView = rankFragment.recyclerView;
                        Intrinsics.checkNotNull(recyclerView);

                        recyclerView.scrollToPosition(0);

                        AqiAdapter adapter = rankFragment.adapter;

                        Intrinsics.checkNotNull(adapter);

                        adapter.items = rankParser.rankings;
                        adapter.notifyDataSetChanged();
                    }

                    // The available fields from the response are stored before the index check
                    // below reads them.
                    rankFragment.results = rankParser.availableFields;

                    // When the current query is of type "index", it is replaced by the first
                    // available field and that field's name is shown in the filter text; the field
                    // list must then hold at least one entry.
                    if (Intrinsics.areEqual("index", rankFragment.query.type)) {
                        ArrayList results = rankFragment.results;

                        Intrinsics.checkNotNull(results);
                        Object obj = results.get(0);
                        Intrinsics.checkNotNullExpressionValue(obj, "readings!![0]");
                        rankFragment.query = (AirReading) obj;
                        TextView filterText = rankFragment.filterText;
                        Intrinsics.checkNotNull(filterText);
                        filterText.setText(rankFragment.query.name);
                    }

                    String placeName = rankParser.placeName;
                    // The place name updates the menu title only when both the name and the menu
                    // item exist.
                    if (placeName != null) {
                        MenuItem menuItem = rankFragment.placeMenuItem;
                        if (menuItem != null) {
                            menuItem.setTitle(placeName);
                        }
                    }
                } else {
                    // Any failed ranking load shows the generic loading-failed toast.
                    App instance = App.instance;
                    String string = App.instance.getString(R.string.loading_failed);
                    Intrinsics.checkNotNullExpressionValue(string, "App.instance.getString(strId)");
                    AppHelper.showToast(string);
                }
                break;
        }
    }

    /**
     * Rethrows a checked exception without declaring it: T is inferred as RuntimeException at the
     * call site, so the cast is unchecked and the original exception propagates as is. The
     * RuntimeException return type lets callers write throw sneakyThrow(e), so the compiler sees
     * that branch end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
