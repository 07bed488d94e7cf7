/*
 * Starts the background loads for one place and passes the results to the detail activity, which
 * is stored both as listener and as view. loadPlace cancels the running weather and detail tasks
 * before starting new ones. The history methods share one task slot, so each new history request
 * cancels the one before it. Hourly series that have arrived are kept in histories, so findHistory
 * can redraw a day chart without a request. release detaches the screen: DetailTask returns early
 * when view is null, and findHistory draws nothing when listener is null.
 */
package app.core;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.ArrayMap;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.RequestBody;

import app.airquality.AirReading;
import app.airquality.ChartQuery;
import app.airquality.ChartSeries;
import app.airquality.HealthAdvice;
import app.airquality.LatestReadings;
import app.airquality.PlaceDetails;
import app.airquality.ReadingCollectionElement;
import app.airquality.WeatherEntry;
import app.dashboard.PlaceLoadTask;
import app.dashboard2.PlaceHistoryTask;
import app.util.AppUtils;

import api.ApiClient;

import au.org.lorsarex.App;
import au.org.lorsarex.R;
import au.org.lorsarex.activity.PlaceDetailActivity;
import au.org.lorsarex.activity.StationsActivity;

import loader.PlaceHistoryCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads what the place detail screen shows: the weather (PlaceLoadTask kind 2, /weather), the
 * place detail (DetailTask, /detail) and the history of one reading by day, month or year
 * (PlaceHistoryTask, /detail), and keeps the histories already loaded.
 */
public final class PlaceDetailModel {
    public App app;
    public ApiClient apiClient;
    public PlaceHistoryCallback listener;
    /**
     * The same activity as listener, kept as the field DetailTask casts back to
     * PlaceDetailActivity; release sets both to null.
     */
    public PlaceHistoryCallback view;
    public WeatherEntry latest;
    public ArrayList<WeatherEntry> hourlyForecast;
    public ArrayList<WeatherEntry> dailyForecast;
    /**
     * Series already received; findHistory reuses one only when it is hourly and its kind matches,
     * and release clears the list.
     */
    public final ArrayList<ChartSeries> histories = new ArrayList<>();
    /**
     * One running task per slot; cancelLoad and cancelHistory cancel a task and clear its slot
     * before a new one is stored.
     */
    public PlaceLoadTask loadTask;
    public PlaceHistoryTask historyTask;
    public DetailTask detailTask;

    public PlaceDetailModel(PlaceDetailActivity activity) {
        app = App.instance;
        apiClient = ApiClient.Companion.get(activity);
        listener = activity;
        view = activity;
    }

    /**
     * Loads the weather and the detail of the place. With the readings already known, the day
     * history of the index reading is loaded too, and the pollen reading names the readings page;
     * without them the detail brings the readings and that day history.
     */
    public void loadPlace(String placeId, ArrayList readings) {
        // Cancelling first means that, through AsyncTask.cancel, a late result for an earlier
        // place does not reach onPostExecute after the new request.
        cancelLoad();
        loadTask = new PlaceLoadTask(this, placeId);
        loadTask.execute(new Void[0]);
        // readings == null tells DetailTask to ask for the index day history too and to fill the
        // screen from the detail response.
        detailTask = new DetailTask(this, placeId, readings == null);
        detailTask.execute();
        if (readings == null) {
            return;
        }
        // app.readingKind is set, to "pollen", only when such a reading is present; otherwise its
        // earlier value stays.
        for (Object o : readings) {
            AirReading reading = (AirReading) o;
            if ("pollen".equals(reading.kind)) {
                app.readingKind = reading.kind;
            }
        }
        // Only the first reading of type index gets a day history, and it is requested without
        // withHistory; with no index reading no history is loaded.
        for (Object o : readings) {
            AirReading reading = (AirReading) o;
            if ("index".equals(reading.type)) {
                findHistory(placeId, reading, false);
                return;
            }
        }
    }

    /** Month (daily points over a month) or, with year set, a year of daily points by month. */
    public void fetchHistory(String placeId, AirReading reading, boolean year) {
        // The span is in milliseconds: 30 days gives 2,592,000,000 and 365 days 31,536,000,000.
        // Multiplying the int day count by the long day widens the product to long, so it does not
        // overflow.
        long day = 86400000L;
        startHistory(placeId, query(reading, "daily", (year ? 365 : 30) * day), year);
    }

    /** The day (hourly) history: from the histories already loaded, else from the server. */
    public void findHistory(String placeId, AirReading reading, boolean withHistory) {
        // A day or year series of the same kind does not match, and a reading with a null kind
        // always goes to the server.
        for (ChartSeries series : histories) {
            if ("hourly".equals(series.interval) && reading.kind != null && reading.kind.equals(series.kind)) {
                if (listener != null) {
                    listener.showChart(series.data, series.yAxisValues);
                }
                return;
            }
        }
        // 86,400,000 ms reaches back one day from now.
        startHistory(placeId, query(reading, "hourly", 86400000L), withHistory);
    }

    /**
     * Only a start time is set, span ms before the current time and formatted by
     * AppUtils.formatDate with style 0; type and kind come from the reading.
     */
    private ChartQuery query(AirReading reading, String interval, long span) {
        ChartQuery query = new ChartQuery();
        query.type = reading.type;
        query.kind = reading.kind;
        query.interval = interval;
        query.startTime = AppUtils.formatDate(0, System.currentTimeMillis() - span);
        return query;
    }

    /**
     * Only the last fetchHistory or findHistory call keeps a running task, because the previous
     * task is cancelled first.
     */
    private void startHistory(String placeId, ChartQuery query, boolean withHistory) {
        cancelHistory();
        historyTask = new PlaceHistoryTask(this, placeId, query, withHistory);
        historyTask.execute();
    }

    /** The points of a series grouped by month ("Jan 2026" → that month's points). */
    public ArrayMap buildHistoryMap(ChartSeries series) {
        // An empty map comes back for a null series or null data. Iteration of an ArrayMap follows
        // key hash order, not calendar order.
        ArrayMap<String, ArrayList<ReadingCollectionElement>> map = new ArrayMap<>();
        if (series == null || series.data == null) {
            return map;
        }
        // A new formatter is made on each call. Points from the same calendar month share one key,
        // and the key text depends on the device locale.
        SimpleDateFormat format = new SimpleDateFormat("MMM yyyy", Locale.getDefault());
        for (Object o : series.data) {
            ReadingCollectionElement element = (ReadingCollectionElement) o;
            // Points without a time are skipped rather than grouped.
            if (element.time == null) {
                continue;
            }
            String key = format.format(element.time);
            ArrayList<ReadingCollectionElement> month = map.get(key);
            if (month == null) {
                month = new ArrayList<>();
                map.put(key, month);
            }
            month.add(element);
        }
        return map;
    }

    /**
     * Does nothing for slots that are already empty, so it can be called with no tasks running.
     */
    public void cancelLoad() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (detailTask != null) {
            detailTask.cancel(true);
            detailTask = null;
        }
    }

    public void cancelHistory() {
        if (historyTask != null) {
            historyTask.cancel(true);
            historyTask = null;
        }
    }

    /** Drops the screen and the loaded histories. */
    public void release() {
        // Running tasks are not cancelled here; the null view and listener are what keep their
        // results off the screen.
        listener = null;
        view = null;
        histories.clear();
    }

    /**
     * Fills secondary_indices: a row per health advice and per source, which the activity's
     * onClick opens, and a row that lists the subordinate places in StationsActivity.
     */
    public void bindRows(PlaceDetailActivity activity, PlaceDetails details) {
        // Rows are appended to whatever the container already holds.
        LinearLayout list = activity.findViewById(R.id.secondary_indices);
        if (details.healthAdvice != null) {
            for (Object o : details.healthAdvice) {
                HealthAdvice advice = (HealthAdvice) o;
                // Each advice row carries its link in the content description and its icon name in
                // the tag, which the activity's onClick can read.
                addRow(activity, list, R.id.advice_item, advice.title, advice.actionAddress).setTag(advice.iconName);
            }
        }
        if (details.sources != null) {
            for (Object o : details.sources) {
                // The source string serves as both the row text and its link.
                addRow(activity, list, R.id.source, (String) o, (String) o);
            }
        }
        if (details.subordinatePlaces != null) {
            // This row has no id and no link. Its own click listener replaces the activity
            // listener that addRow set.
            TextView row = addRow(activity, list, TextView.NO_ID, activity.getString(R.string.detail_stations), null);
            row.setOnClickListener(v -> {
                Intent intent = new Intent(activity, StationsActivity.class);
                // The lambda captures details, and the list is read only when the row is tapped.
                intent.putParcelableArrayListExtra("LIST", details.subordinatePlaces);
                intent.putExtra("PLACE_NAME", activity.getPlaceName());
                activity.startActivity(intent);
            });
        }
    }

    private TextView addRow(PlaceDetailActivity activity, LinearLayout list, int id, String text, String link) {
        TextView row = new TextView(activity);
        row.setId(id);
        row.setText(text);
        row.setTextColor(activity.getColor(R.color.detail_text));
        row.setContentDescription(link);
        // Each row reports clicks to the activity unless a caller sets another listener
        // afterwards.
        row.setOnClickListener(activity);
        list.addView(row);
        return row;
    }

    /**
     * Asks /detail for the place, its latest readings, health advice, sources and subordinate
     * places, and, when no readings were passed in, the index reading's day history.
     */
    public static final class DetailTask extends AsyncTask<Void, Void, PlaceDetails> {
        public final PlaceDetailModel model;
        public final String placeId;
        public final boolean noReadings;

        public DetailTask(PlaceDetailModel model, String placeId, boolean noReadings) {
            this.model = model;
            this.placeId = placeId;
            this.noReadings = noReadings;
        }

        @Override
        public PlaceDetails doInBackground(Void... params) {
            // With no ApiClient nothing is requested, and onPostExecute receives null.
            ApiClient apiClient = model.apiClient;
            if (apiClient == null) {
                return null;
            }
            JSONObject param = new JSONObject();
            // A JSONException is only logged, and the request still goes out with the fields put
            // before it.
            try {
                param.put("user_info", apiClient.buildUserInfo());
                param.put("context", "app");
                param.put("app_type", "LorsaRex");
                param.put("place_id", placeId);
                JSONArray scope = new JSONArray();
                scope.put("place").put("latest").put("health_advice").put("sources").put("subordinate_places");
                // The history scope asks for a one-day hourly series built from an AirReading of
                // "index" and "aqc", in the same query form findHistory uses.
                if (noReadings) {
                    scope.put("history");
                    ChartQuery day = model.query(new AirReading("index", "aqc", null), "hourly", 86400000L);
                    JSONObject history = new JSONObject().put("fields", new JSONArray().put(day.toJson()));
                    param.put("scope_params", new JSONObject().put("history", history));
                }
                param.put("scope", scope);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String body = param.toString();
            // result is handed to the request call and returned as is, whatever the outcome;
            // onPostExecute judges success through isSuccess.
            PlaceDetails result = new PlaceDetails();
            RequestBody requestBody = RequestBody.create(apiClient.jsonMediaType, body);
            // The headers are computed from the detail path and the exact body string that is
            // sent.
            apiClient.http.request(apiClient.dataBaseUrl + apiClient.detailPath, requestBody,
                    apiClient.buildHeaders(apiClient.detailPath, body), result);
            return result;
        }

        /**
         * Without readings passed in, the detail's readings, name and day history are shown, or
         * the no-readings text when the load failed or the id is unknown.
         */
        @Override
        public void onPostExecute(PlaceDetails details) {
            // A null view means release has already run, so nothing is touched.
            PlaceDetailActivity activity = (PlaceDetailActivity) model.view;
            if (activity == null) {
                return;
            }
            boolean loaded = details != null && details.isSuccess();
            // The no-readings text is shown only when this task was meant to fill the screen; with
            // readings passed in, a failure leaves the screen as it is.
            if (noReadings && !loaded) {
                activity.bindLatestReadings(null);
            } else if (noReadings) {
                LatestReadings latest = details.latest;
                activity.setLatestPlace(latest);
                // The name from the detail is used only when the screen does not have one yet.
                if (activity.getPlaceName() == null && details.place != null) {
                    activity.setPlaceName(details.place.name);
                    activity.setTitle(details.place.name);
                }
                // The shared reading kind follows the pollen reading when the response contains
                // one.
                if (latest != null && latest.pollenReading() != null) {
                    model.app.readingKind = latest.pollenReading().kind;
                }
                activity.bindLatestReadings(latest);
                activity.bindReadingCards(latest, details.history);
                // Only a non-empty history is cached, and since it is hourly, findHistory can
                // reuse it later.
                if (details.history != null && !AppUtils.isListEmpty(details.history.data)) {
                    model.histories.add(details.history);
                }
            }
            // The extra rows are added after any successful load, whether or not readings were
            // passed in.
            if (loaded) {
                model.bindRows(activity, details);
            }
        }
    }
}
