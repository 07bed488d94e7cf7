package loader;

import android.util.ArrayMap;

import app.airquality.AirReading;
import app.airquality.ChartSeries;
import app.airquality.LatestReadings;
import app.airquality.WeatherEntry;

import java.util.ArrayList;

/**
 * The place detail screen as PlaceDetailModel, PlaceLoadTask (kind 2) and PlaceHistoryTask hand
 * their results to it.
 */
public interface PlaceHistoryCallback {
    /** Year history, grouped by PlaceDetailModel.buildHistoryMap. */
    void updateChartData(ArrayMap data, ArrayList yAxisValues);

    /** Day or month history points. */
    void showChart(ArrayList data, ArrayList yAxisValues);

    void loadHistory(AirReading reading, int mode);

    void bindLatestReadings(LatestReadings latestPlace);

    void bindPlaceSummary(WeatherEntry weather);

    void bindReadingCards(LatestReadings latestPlace, ChartSeries series);
}
