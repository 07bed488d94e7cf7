/*
 * Tests the place detail screen against the stub server, with the device location set near Sydney
 * and the first nearby place from the config fetch used as the subject. open builds the screen as
 * the dashboard does, with PLACE and LATEST extras; openById goes through MainActivity with only a
 * PLACE_ID and builds the detail from the intent the main screen starts. Loads run on background
 * threads and finish through the main looper, so await sleeps 25 ms and idles the looper for up to
 * 200 rounds, about five seconds, before asserting. Tests cover the gauge and weather, chart modes
 * and popups, links, card sizing, empty data, sharing, parceling, the reading bar, the stations
 * list and touch interception.
 */
package au.org.lorsarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.appcompat.widget.PopupMenu;
import android.widget.TextView;

import api.ApiClient;
import api.NearbyPlacesResponse;
import app.airquality.AirReading;
import app.airquality.ChartSeries;
import app.airquality.LatestReadings;
import app.airquality.PlaceSummary;
import au.org.lorsarex.activity.PlaceDetailActivity;
import au.org.lorsarex.widget.AirChartView;
import io.bravotia.widget.AirMeterView;
import io.bravotia.widget.FIScrollView;
import io.bravotia.widget.LinearProgressBar;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Place detail against the stub server, opened as a dashboard card opens it (PLACE and LATEST). */
@RunWith(RobolectricTestRunner.class)
public class PlaceDetailTest {
    /**
     * Cast to App to reach its location field and preferences.
     */
    private App app;
    /**
     * Sydney's place and latest readings, taken from the nearby list the stub returns.
     */
    private PlaceSummary sydney;

    @Before
    public void setUp() throws Exception {
        app = (App) RuntimeEnvironment.getApplication();
        android.location.Location here = new android.location.Location("test");
        here.setLatitude(-33.86);
        here.setLongitude(151.21);
        // The location is set before the fetch, so the nearby places are asked for around this
        // point.
        app.location = here;
        StubServer.startForApp(app);
        // The config fetch runs synchronously on the test thread; the first nearby place is
        // expected to be Sydney, as the title checks show.
        NearbyPlacesResponse nearby = ApiClient.Companion.get(app).fetchConfig("app");
        sydney = (PlaceSummary) nearby.nearbyPlaces.get(0);
    }

    private PlaceDetailActivity open(LatestReadings latest) {
        Intent intent = new Intent(app, PlaceDetailActivity.class);
        // PLACE and LATEST together let the screen draw its readings without fetching them first.
        intent.putExtra("PLACE", sydney.place);
        intent.putExtra("LATEST", latest);
        return Robolectric.buildActivity(PlaceDetailActivity.class, intent).setup().get();
    }

    // Widgets, pushes and deep links reach the detail through MainActivity with PLACE_ID alone.
    private PlaceDetailActivity openById(String placeId) {
        // Same preparation as the main screen tests: a finished welcome so the dashboard opens,
        // and a non-empty ANDROID_ID.
        app.getPreferences().preferences.edit().putInt("WelcomeVer", 1).commit();
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "5e1f0a2b3c4d5e6f");
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("PLACE_ID", placeId)).setup();
        Intent detail;
        // Drains started activities until the detail intent; if the queue runs dry, detail is null
        // and the loop condition throws, failing the test.
        do {
            detail = shadowOf(app).getNextStartedActivity();
        } while (detail.getComponent() == null || !PlaceDetailActivity.class.getName().equals(detail.getComponent().getClassName()));
        return Robolectric.buildActivity(PlaceDetailActivity.class, detail).setup().get();
    }

    // AsyncTasks run on a background thread; their results arrive through the main looper.
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Sleeping gives the worker thread time; idling delivers its result on the main thread.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static String text(PlaceDetailActivity a, int id) {
        // The cast fails for an id whose view is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void openingShowsNameMainReadingOnTheGaugeWeatherAndTheDayChart() throws Exception {
        PlaceDetailActivity a = open(sydney.latest);
        // The index reading is the one the gauge and the quality label show.
        AirReading index = sydney.latest.indexReading();

        assertEquals("Sydney", a.getTitle().toString());
        AirMeterView gauge = a.findViewById(R.id.gauge);
        assertEquals(View.VISIBLE, gauge.getVisibility());
        // The gauge's progress is the reading's ratio, within 1e-4.
        assertEquals(index.ratio, gauge.progress, 1e-4);
        assertEquals(index.color, gauge.color);
        assertEquals(index.level, text(a, R.id.air_quality));
        assertEquals(View.GONE, a.findViewById(R.id.no_data).getVisibility());

        // Weather and history arrive later; the cursor label turns visible once the chart has
        // data.
        await(() -> a.dataLoader.latest != null && a.cursorLabel.getVisibility() == View.VISIBLE);
        assertEquals("Sunny", text(a, R.id.title));
        assertEquals("14 km/h", text(a, R.id.wind_speed));
        assertEquals("7/11", text(a, R.id.uv_index));
        AirChartView chart = a.findViewById(R.id.chart_view);
        // The chart opens in day mode, fed by an hourly series.
        assertEquals(chart.DAY_MODE, chart.mode);
        assertEquals("hourly", ((ChartSeries) a.dataLoader.histories.get(0)).interval);
    }

    @Test
    public void monthFromTheChartTypePopupAsksForMonthHistoryAndDrawsIt() throws Exception {
        PlaceDetailActivity a = open(sydney.latest);
        // The first history must be loaded so the month request becomes the second entry.
        await(() -> !a.dataLoader.histories.isEmpty());

        a.findViewById(R.id.chart_type).performClick();
        // The chart-type popup is kept in a private field, so it is read by reflection after the
        // click creates it.
        java.lang.reflect.Field field = PlaceDetailActivity.class.getDeclaredField("chartTypeMenu");
        field.setAccessible(true);
        PopupMenu popup = (PopupMenu) field.get(a);
        assertNotNull(popup);
        popup.getMenu().performIdentifierAction(R.id.menu_trends_month, 0);

        // The month series is appended, so the list grows from one to two entries.
        await(() -> a.dataLoader.histories.size() == 2);
        assertEquals("daily", ((ChartSeries) a.dataLoader.histories.get(1)).interval);
        AirChartView chart = a.findViewById(R.id.chart_view);
        assertEquals(chart.MONTH_MODE, chart.mode);
        // The chart draws the loaded list object itself, of 30 daily points.
        assertSame(((ChartSeries) a.dataLoader.histories.get(1)).data, chart.mList);
        assertEquals(30, chart.mList.size());
        assertEquals("Month", text(a, R.id.chart_type));
    }

    // A reading picked in the trends popup gets its day history.
    @Test
    public void aReadingFromTheTrendsPopupLoadsItsDayHistory() throws Exception {
        PlaceDetailActivity a = open(sydney.latest);
        await(() -> !a.dataLoader.histories.isEmpty());

        // Tapping the chart label opens the trends popup, again read from a private field.
        a.findViewById(R.id.chart_label).performClick();
        java.lang.reflect.Field field = PlaceDetailActivity.class.getDeclaredField("trendsMenu");
        field.setAccessible(true);
        PopupMenu popup = (PopupMenu) field.get(a);
        // One menu item per reading; index 1 is PM2.5.
        assertEquals(sydney.latest.readings.size(), popup.getMenu().size());
        android.view.MenuItem pm25 = popup.getMenu().getItem(1);
        assertEquals("PM2.5", pm25.getTitle().toString());
        ((androidx.appcompat.view.menu.MenuBuilder) popup.getMenu()).performItemAction(pm25, 0);

        await(() -> a.dataLoader.histories.size() == 2);
        // The new history is asked for the pm25 kind and the label follows the choice.
        assertEquals("pm25", ((ChartSeries) a.dataLoader.histories.get(1)).kind);
        assertEquals("PM2.5", text(a, R.id.chart_label));
    }

    @Test
    public void infoLinkAndReadingCardOpenTheirPagesInTheInAppBrowser() throws Exception {
        PlaceDetailActivity a = open(sydney.latest);

        a.findViewById(R.id.quality_info_link).performClick();
        Intent info = shadowOf(app).getNextStartedActivity();
        assertEquals("au.org.lorsarex.activity.WebActivity", info.getComponent().getClassName());
        // The info link opens the in-app browser on the quality guide page.
        assertEquals("https://guide.docs.example/en/aqc.html", info.getStringExtra("URL"));

        androidx.gridlayout.widget.GridLayout grid = a.findViewById(R.id.pollen_grid);
        // Index and pollen readings get no card.
        assertEquals(sydney.latest.readings.size() - 2, grid.getChildCount());
        grid.getChildAt(0).performClick();
        Intent card = shadowOf(app).getNextStartedActivity();
        // The first card is PM2.5 and opens its own guide page.
        assertEquals("https://guide.docs.example/en/pm25.html", card.getStringExtra("URL"));
    }

    // A configuration change the screen takes without a restart (a window resize within its size
    // class) keeps the reading cards three to a row.
    @Test
    public void aConfigurationChangeKeepsThreeCardsToARow() throws Exception {
        Intent intent = new Intent(app, PlaceDetailActivity.class).putExtra("PLACE", sydney.place).putExtra("LATEST", sydney.latest);
        org.robolectric.android.controller.ActivityController<PlaceDetailActivity> controller =
                Robolectric.buildActivity(PlaceDetailActivity.class, intent).setup();
        PlaceDetailActivity a = controller.get();
        androidx.gridlayout.widget.GridLayout grid = a.findViewById(R.id.pollen_grid);
        int gap = a.getResources().getDimensionPixelSize(R.dimen.spacing_medium);
        // Three cards share the width left after four gaps, one at each side and two between; for
        // a 320 px display and 16 px gap, (320 − 64) / 3 = 85, integer division dropping any
        // remainder.
        int cardWidth = (a.getWindowManager().getDefaultDisplay().getWidth() - gap * 4) / 3;
        assertEquals(cardWidth, grid.getChildAt(0).getLayoutParams().width);

        // A copy of the current configuration is delivered as a change the activity handles
        // itself.
        controller.configurationChange(new android.content.res.Configuration(a.getResources().getConfiguration()));
        // The same instance means no restart, so the cards had to be resized in place.
        assertSame(a, controller.get());
        for (int i = 0; i < grid.getChildCount(); i++) {
            assertEquals(cardWidth, grid.getChildAt(i).getLayoutParams().width);
        }
    }

    // The server keeps no history for a kind it does not know: the chart stays hidden.
    @Test
    public void aPlaceWithEmptyHistoryKeepsTheChartHiddenAndStopsTheSpinner() throws Exception {
        // A single index reading whose kind the stub keeps no history for.
        LatestReadings latest = new LatestReadings(new JSONObject("{\"readings\":["
                + "{\"name\":\"UV\",\"type\":\"index\",\"kind\":\"uv\",\"value\":\"3\",\"level\":\"Low\",\"color\":\"#8CC63F\",\"ratio\":0.2}]}"));
        PlaceDetailActivity a = open(latest);

        // Waits for both the history task to finish and the loading bar to hide, so the spinner is
        // checked after the empty result.
        await(() -> a.dataLoader.historyTask.getStatus() == android.os.AsyncTask.Status.FINISHED
                && a.loadingBar.getVisibility() == View.GONE);
        assertTrue(a.dataLoader.histories.isEmpty());
        assertEquals(View.GONE, a.cursorLabel.getVisibility());
        // The chart never receives a list.
        assertEquals(null, ((AirChartView) a.findViewById(R.id.chart_view)).mList);
    }

    @Test
    public void aPlaceWithoutReadingsShowsTheNoDataView() throws Exception {
        // With no readings the no-data view shows at once, without waiting for any load.
        PlaceDetailActivity a = open(new LatestReadings(new JSONObject("{\"readings\":[]}")));
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_data).getVisibility());
    }

    @Test
    public void shareSendsThePlaceTextAndUrl() throws Exception {
        PlaceDetailActivity a = open(sydney.latest);
        // A menu item stub carrying the share id is passed straight to the handler.
        a.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_share));

        Intent chooser = shadowOf(app).getNextStartedActivity();
        // The started intent is a chooser wrapping the send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Sydney", send.getStringExtra(Intent.EXTRA_TITLE));
        AirReading index = sydney.latest.indexReading();
        AirReading pollen = sydney.latest.pollenReading();
        // The text joins the place name, the index reading's name, value and level, the pollen
        // reading's, then the place link with its standard query.
        assertEquals("Sydney: " + index.name + " " + index.value + " " + index.level + ", "
                        + pollen.name + " " + pollen.value + " " + pollen.level
                        + ". https://places.example/place/syd00001?standard=aqi_au",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    // The dashboard hands a place's latest readings to the detail screen as the LATEST extra.
    @Test
    public void latestReadingsSurviveTheParcelTripWithEveryReadingField() throws Exception {
        LatestReadings latest = new LatestReadings(new JSONObject("{\"readings\":["
                + "{\"name\":\"AQI\",\"type\":\"index\",\"kind\":\"aqc\",\"value\":\"42\",\"level\":\"Good\",\"color\":\"#8CC63F\",\"ratio\":0.21},"
                + "{\"name\":\"Pollen\",\"type\":\"allergy\",\"kind\":\"pollen\",\"unit\":\"grains/m3\",\"value\":\"45\",\"level\":\"Moderate\",\"color\":\"#F2C94C\",\"ratio\":0.45}]}"));
        Parcel parcel = Parcel.obtain();
        latest.writeToParcel(parcel, 0);
        // Rewinding to position 0 lets the creator read from where writing began.
        parcel.setDataPosition(0);
        LatestReadings back = (LatestReadings) LatestReadings.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        AirReading index = back.indexReading();
        assertEquals("AQI", index.name);
        assertEquals("42", index.value);
        assertEquals("Good", index.level);
        assertEquals(0.21f, index.ratio, 1e-6);
        // The colour string becomes an ARGB int with alpha 0xFF.
        assertEquals(0xFF8CC63F, index.color);
        AirReading pollen = back.pollenReading();
        // The pollen reading is the second reading object itself, the one of type allergy.
        assertSame(back.readings.get(1), pollen);
        assertEquals("grains/m3", pollen.unit);
        assertEquals("Moderate", pollen.level);
    }

    // The views read their attributes by literal index: the card's bar gets its layout values.
    @Test
    public void readingCardBarReadsItsLayoutAttributesAndTakesValueAndColour() {
        View card = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.item_reading_card, new FrameLayout(RuntimeEnvironment.getApplication()), false);
        LinearProgressBar bar = card.findViewById(R.id.reading_bar);
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        // A 2 dp corner radius becomes pixels through the display density.
        assertEquals(2 * density, bar.cornerRadius, 0.01);
        assertTrue(bar.adaptiveTrackColor);
        assertEquals(100, bar.maxValue);

        // 150 against a maximum of 100 gives a fraction clamped to 1.
        bar.setProgress(150, 0xFFF2C94C);
        assertEquals(1f, bar.progressFraction, 1e-6);
        assertEquals(0xFFF2C94C, bar.progressColor);
        // The track keeps the progress colour's RGB with alpha 0x4C in place of 0xFF.
        assertEquals(0x4CF2C94C, bar.trackColor);
    }

    // The stations list shows the places it is given; a tap opens that place's detail.
    @Test
    public void stationsTapOpensThePlaceDetail() {
        // A list of one place, passed as the LIST extra.
        java.util.ArrayList<android.os.Parcelable> list = new java.util.ArrayList<>();
        list.add(sydney.place);
        Intent intent = new Intent(app, au.org.lorsarex.activity.StationsActivity.class);
        intent.putParcelableArrayListExtra("LIST", list);
        intent.putExtra("PLACE_NAME", "Stations");
        au.org.lorsarex.activity.StationsActivity stations =
                Robolectric.buildActivity(au.org.lorsarex.activity.StationsActivity.class, intent).setup().get();
        androidx.recyclerview.widget.RecyclerView listView = stations.findViewById(R.id.stations_id);
        // Measure and layout are run by hand at 480×800 so the list creates its row views.
        listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        listView.layout(0, 0, 480, 800);
        assertEquals("Stations", stations.getTitle().toString());
        // One row for the one place.
        assertEquals(1, listView.getChildCount());

        listView.getChildAt(0).performClick();

        Intent opened = shadowOf(stations).getNextStartedActivity();
        assertEquals(PlaceDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The tap starts the detail with that place as the PLACE extra.
        assertEquals(sydney.place.placeId, ((app.airquality.Place) opened.getParcelableExtra("PLACE")).placeId);
    }

    @Test
    public void openedByIdAloneShowsTheDetailReadingsAdviceSourcesAndStations() throws Exception {
        PlaceDetailActivity a = openById("syd00001");
        // Everything below is loaded from the id alone, so the test waits for the chart data.
        await(() -> a.cursorLabel.getVisibility() == View.VISIBLE);

        assertEquals("Sydney", a.getTitle().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.gauge).getVisibility());
        assertEquals(sydney.latest.indexReading().level, text(a, R.id.air_quality));
        assertEquals(sydney.latest.readings.size() - 2, ((ViewGroup) a.findViewById(R.id.pollen_grid)).getChildCount());
        // The day chart holds 24 hourly points.
        assertEquals(24, ((AirChartView) a.findViewById(R.id.chart_view)).mList.size());
        a.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_share));
        assertEquals("Sydney", shadowOf(app).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TITLE));

        // one advice, two sources, then the stations row
        ViewGroup rows = a.findViewById(R.id.secondary_indices);
        // Four rows: one advice, two sources, then the stations row at index 3.
        assertEquals(4, rows.getChildCount());
        View advice = rows.getChildAt(0);
        assertEquals(R.id.advice_item, advice.getId());
        advice.performClick();
        // The advice row opens the URL held in its content description.
        assertEquals(advice.getContentDescription().toString(), shadowOf(app).getNextStartedActivity().getStringExtra("URL"));
        assertEquals(R.id.source, rows.getChildAt(1).getId());
        rows.getChildAt(3).performClick();
        Intent stations = shadowOf(app).getNextStartedActivity();
        assertEquals(au.org.lorsarex.activity.StationsActivity.class.getName(), stations.getComponent().getClassName());
        assertEquals("Sydney", stations.getStringExtra("PLACE_NAME"));
        java.util.ArrayList<app.airquality.Place> list = stations.getParcelableArrayListExtra("LIST");
        // The stations row passes two places, North Sydney first, and the place's name as the
        // title.
        assertEquals("North Sydney", list.get(0).name);
        assertEquals(2, list.size());
    }

    @Test
    public void anUnknownIdShowsTheNoReadingsText() throws Exception {
        PlaceDetailActivity a = openById("unknown1");
        // An id the stub does not know ends in the no-data view with no secondary rows.
        await(() -> a.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.secondary_indices)).getChildCount());
    }

    // A year of daily points gives a bar a month, oldest left; the cursor starts on the newest.
    @Test
    public void yearBarsRunInDateOrderWithTheCursorOnTheNewestMonth() throws Exception {
        PlaceDetailActivity a = openById("syd00001");
        await(() -> a.cursorLabel.getVisibility() == View.VISIBLE);
        a.findViewById(R.id.chart_type).performClick();
        java.lang.reflect.Field field = PlaceDetailActivity.class.getDeclaredField("chartTypeMenu");
        field.setAccessible(true);
        ((PopupMenu) field.get(a)).getMenu().performIdentifierAction(R.id.menu_trends_year, 0);
        AirChartView chart = a.findViewById(R.id.chart_view);
        // Waits for the chart to switch to year mode.
        await(() -> chart.mode == chart.YEAR_MODE);

        java.text.SimpleDateFormat month = new java.text.SimpleDateFormat("MMM yyyy", java.util.Locale.getDefault());
        // The cursor starts on the newest bar, labelled with the current month in the default
        // locale.
        assertEquals(month.format(new java.util.Date()), a.cursorLabel.getText().toString());
        // A 365-day span touches 12 or 13 calendar months; from the 15th of a month, 364 days back
        // falls in the same month a year earlier, giving 13.
        assertTrue(chart.mMap.size() == 12 || chart.mMap.size() == 13);
        chart.updateLabel(0);
        // Bar 0 is the oldest, labelled with the month of the date 364 days (of 86,400,000 ms)
        // before now.
        assertEquals(month.format(new java.util.Date(System.currentTimeMillis() - 364 * 86400000L)), a.cursorLabel.getText().toString());
    }

    // The scroll view sits below the toolbar; a drag that starts on a view it leaves alone stays
    // with that view. The touch comes in the scroll view's own coordinates, as its parent hands it.
    @Test
    public void aDragOnAnExcludedViewIsNotTakenByTheScrollView() {
        PlaceDetailActivity a = open(sydney.latest);
        FIScrollView scroll = a.findViewById(R.id.scroll_view);
        View gauges = a.findViewById(R.id.gauge_container);
        // The gauge container is added to the views whose drags the scroll view leaves alone.
        scroll.excludedViews.add(gauges);
        int[] scrollAt = new int[2];
        int[] gaugesAt = new int[2];
        scroll.getLocationInWindow(scrollAt);
        gauges.getLocationInWindow(gaugesAt);
        // The scroll view sits below the toolbar, so converting from window to its own coordinates
        // changes y.
        assertTrue(scrollAt[1] > 0);
        // Window positions are made relative to the scroll view; x is the horizontal middle of the
        // gauges.
        float x = gaugesAt[0] - scrollAt[0] + gauges.getWidth() / 2f;
        // just inside the gauges' top edge, then 40 px down within them
        float y = gaugesAt[1] - scrollAt[1] + 2;

        // Neither the down nor the 40 px drag inside the gauges is intercepted, so the drag stays
        // with them.
        assertFalse(scroll.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0)));
        assertFalse(scroll.onInterceptTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, x, y + 40, 0)));
    }
}
