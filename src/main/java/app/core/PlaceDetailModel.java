package app.core;

import android.util.ArrayMap;

import app.airquality.AirReading;
import app.airquality.ChartQuery;
import app.airquality.ChartSeries;
import app.airquality.ReadingCollectionElement;
import app.airquality.WeatherEntry;
import app.dashboard.PlaceLoadTask;
import app.dashboard2.PlaceHistoryTask;
import app.util.AppUtils;

import api.ApiClient;

import au.org.lorsarex.App;
import au.org.lorsarex.activity.PlaceDetailActivity;

import loader.PlaceHistoryCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Loads what the place detail screen shows: the weather (PlaceLoadTask kind 2, /weather) and the
 * history of one reading by day, month or year (PlaceHistoryTask, /detail), and keeps the
 * histories already loaded.
 */
public final class PlaceDetailModel {
    public App app;
    public ApiClient apiClient;
    public PlaceHistoryCallback listener;
    public PlaceHistoryCallback view;
    public WeatherEntry latest;
    public ArrayList<WeatherEntry> hourlyForecast;
    public ArrayList<WeatherEntry> dailyForecast;
    public final ArrayList<ChartSeries> histories = new ArrayList<>();
    public PlaceLoadTask loadTask;
    public PlaceHistoryTask historyTask;

    public PlaceDetailModel(PlaceDetailActivity activity) {
        app = App.instance;
        apiClient = ApiClient.RETRY_POLICY.get(activity);
        listener = activity;
        view = activity;
    }

    /**
     * Loads the weather of the place. With the readings already known, the day history of the
     * index reading is loaded too, and the pollen reading names the readings page.
     */
    public void loadPlace(String placeId, ArrayList readings) {
        cancelLoad();
        loadTask = new PlaceLoadTask(this, placeId);
        loadTask.execute(new Void[0]);
        if (readings == null) {
            return;
        }
        for (Object o : readings) {
            AirReading reading = (AirReading) o;
            if ("pollen".equals(reading.kind)) {
                app.readingKind = reading.kind;
            }
        }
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
        long day = 86400000L;
        startHistory(placeId, query(reading, "daily", (year ? 365 : 30) * day), year);
    }

    /** The day (hourly) history: from the histories already loaded, else from the server. */
    public void findHistory(String placeId, AirReading reading, boolean withHistory) {
        for (ChartSeries series : histories) {
            if ("hourly".equals(series.interval) && reading.kind != null && reading.kind.equals(series.kind)) {
                if (listener != null) {
                    listener.showChart(series.data, series.yAxisValues);
                }
                return;
            }
        }
        startHistory(placeId, query(reading, "hourly", 86400000L), withHistory);
    }

    private ChartQuery query(AirReading reading, String interval, long span) {
        ChartQuery query = new ChartQuery();
        query.type = reading.type;
        query.kind = reading.kind;
        query.interval = interval;
        query.startTime = AppUtils.formatDate(0, System.currentTimeMillis() - span);
        return query;
    }

    private void startHistory(String placeId, ChartQuery query, boolean withHistory) {
        cancelHistory();
        historyTask = new PlaceHistoryTask(this, placeId, query, withHistory);
        historyTask.execute();
    }

    /** The points of a series grouped by month ("Jan 2026" → that month's points). */
    public ArrayMap buildHistoryMap(ChartSeries series) {
        ArrayMap<String, ArrayList<ReadingCollectionElement>> map = new ArrayMap<>();
        if (series == null || series.data == null) {
            return map;
        }
        SimpleDateFormat format = new SimpleDateFormat("MMM yyyy", Locale.getDefault());
        for (Object o : series.data) {
            ReadingCollectionElement element = (ReadingCollectionElement) o;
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

    public void cancelLoad() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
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
        listener = null;
        view = null;
        histories.clear();
    }
}
