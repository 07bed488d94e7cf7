/*
 * Robolectric tests for the home-screen widgets, run against the stub server. setUp clears the
 * singletons, starts the server and creates the manifest's content providers, so WorkManager is
 * ready when a widget provider asks for a refresh. Each test places widgets on the placeholder
 * layout through the shadow AppWidgetManager. When location permission is granted, that starts a
 * refresh, and refreshNearSydney hands over a location once a listener registers. It then pumps
 * the main looper until every widget passes a predicate, or fails after 20 seconds. Assertions
 * read the texts of the views the shadow holds per widget id, and taps are checked through the
 * next started activity.
 */
package au.org.lorsarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.work.impl.WorkManagerImpl;

import api.ApiClient;

import app.alerts.LocationFetcher;

import au.org.lorsarex.activity.PlaceDetailActivity;
import au.org.lorsarex.appwidget.AQCAppWidget;
import au.org.lorsarex.appwidget.AirQualityAppWidget;
import au.org.lorsarex.appwidget.AirQualityAppWidgetService;
import au.org.lorsarex.appwidget.PollenAppWidget;

import java.util.Collections;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLocationManager;

import stubserver.StubServer;

/** Home-screen widgets: placing one asks for a refresh, which draws the nearest place's readings. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private App app;
    /**
     * Holds the view built for each widget id; getViewFor returns it after each update.
     */
    private ShadowAppWidgetManager widgets;
    private ShadowLocationManager locations;

    @Before
    public void setUp() throws Exception {
        app = (App) RuntimeEnvironment.getApplication();
        // The singletons outlive Robolectric's application between tests.
        ApiClient.instance = null;
        LocationFetcher.instance = null;
        StubServer.startForApp(app);
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // With this set, each update builds a new view from the RemoteViews instead of reapplying
        // them to the old one. A switch from the placeholder layout to the drawn layout therefore
        // shows in getViewFor.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // Android names the app's process after its package and creates the providers of its manifest when the
        // process starts (WorkManager's start-up among them); Robolectric leaves both to the test, and keeps the
        // last test's WorkManager.
        app.getApplicationInfo().processName = app.getPackageName();
        // Clearing the delegate drops the previous test's WorkManager, so the provider start-up
        // below initialises a new one for this application.
        WorkManagerImpl.setDelegate(null);
        // GET_PROVIDERS lists the manifest's providers; building each with its ProviderInfo runs
        // its onCreate, as process start would.
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
    }

    private static String text(View root, int id) {
        // The id must name a TextView inside root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private Location sydney() {
        Location sydney = new Location(LocationManager.GPS_PROVIDER);
        sydney.setLatitude(-33.87);
        sydney.setLongitude(151.21);
        sydney.setTime(System.currentTimeMillis());
        return sydney;
    }

    /** Hands the device's location to the refresh once it asks, until every widget passes {@code drawn}. */
    private void refreshNearSydney(Predicate<View> drawn, int... ids) throws Exception {
        boolean located = false;
        // The loop polls every 20 ms for up to 20 seconds of wall-clock time. The sleep lets the
        // refresh's background work and its calls to the stub server progress between idles of the
        // main looper.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            // The fix is delivered once, only after the refresh has registered a listener; located
            // stops it from being sent again.
            if (!located && !locations.getLocationUpdateListeners().isEmpty()) {
                locations.simulateLocation(sydney());
                located = true;
            }
            shadowOf(Looper.getMainLooper()).idle();
            boolean all = true;
            // All ids must pass in the same pass, and &= still tests every id instead of stopping
            // at the first failure.
            for (int id : ids) {
                all &= drawn.test(widgets.getViewFor(id));
            }
            if (all) {
                return;
            }
        }
        fail("the widgets were not drawn");
    }

    private static boolean hasTitle(View widget) {
        // The placeholder layout has no title view, so a title shows that the drawn layout has
        // replaced it.
        return widget.findViewById(R.id.title) != null;
    }

    /** Places one widget of each kind near Sydney and waits until the worker's refresh drew them. */
    private int[] placeWidgetsNearSydney() throws Exception {
        // Permission and a location are set before the widgets are placed, so each provider's
        // first update can start the refresh.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locations.simulateLocation(sydney());
        int aqc = widgets.createWidget(AQCAppWidget.class, R.layout.appwidget_not_initialized);
        int pollen = widgets.createWidget(PollenAppWidget.class, R.layout.appwidget_not_initialized);
        int air = widgets.createWidget(AirQualityAppWidget.class, R.layout.appwidget_not_initialized);
        refreshNearSydney(WidgetTest::hasTitle, aqc, pollen, air);
        return new int[] {aqc, pollen, air};
    }

    @Test
    public void eachWidgetKindDrawsTheNearestPlaceAndItsFirstReading() throws Exception {
        int[] ids = placeWidgetsNearSydney();
        View aqc = widgets.getViewFor(ids[0]);
        View pollen = widgets.getViewFor(ids[1]);
        View air = widgets.getViewFor(ids[2]);
        // The stub server's nearest locality; its readings are AQI 42, PM2.5 11, PM10 22, O3, NO2, Pollen 45.
        for (View widget : new View[] {aqc, pollen, air}) {
            assertEquals("Sydney", text(widget, R.id.title));
        }
        // AQC: the index ring and the first pollutant
        assertEquals("AQI", text(aqc, R.id.badge));
        // The stub's AQI of 42 is labelled Good.
        assertEquals("Good", text(aqc, R.id.value_label));
        assertEquals("PM2.5", text(aqc, R.id.text2));
        assertEquals("11", text(aqc, R.id.text3));
        // Pollen: the pollen ring and the first allergy reading
        assertEquals("Pollen", text(pollen, R.id.badge));
        assertEquals("Pollen", text(pollen, R.id.text2));
        assertEquals("45", text(pollen, R.id.text3));
        // Air quality: the index ring and the first three readings, the first one included
        assertEquals("AQI", text(air, R.id.badge));
        // The air widget's first cell is the index reading itself, AQI 42, before PM2.5 11 and
        // PM10 22.
        assertEquals("AQI", text(air, R.id.text2));
        assertEquals("42", text(air, R.id.text3));
        assertEquals("PM2.5", text(air, R.id.widget_label2));
        assertEquals("11", text(air, R.id.widget_value2));
        assertEquals("PM10", text(air, R.id.widget_label3));
        assertEquals("22", text(air, R.id.widget_value3));
    }

    @Test
    public void withoutLocationPermissionThePlaceholderShowsAndOpensTheSettings() throws Exception {
        // No permission is granted here; idling runs the provider's update, which draws the
        // placeholder text.
        int id = widgets.createWidget(PollenAppWidget.class, R.layout.appwidget_not_initialized);
        shadowOf(Looper.getMainLooper()).idle();
        View view = widgets.getViewFor(id);
        assertEquals(app.getString(R.string.permission_not_granted), text(view, R.id.widget_empty));
        // No refresh replaces the placeholder: nothing asks for a location.
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
        // The tap goes to the placeholder's aqc_widget view even on a pollen widget, and its
        // intent opens the app's system settings page.
        view.findViewById(R.id.aqc_widget).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:au.org.lorsarex", settings.getDataString());
    }

    @Test
    public void aWidgetTapOpensThePlaceItShows() throws Exception {
        int[] ids = placeWidgetsNearSydney();
        // The app is in the foreground, so AppBroadcastReceiver opens the place detail itself.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainActivity.class);
        // Making MainActivity the top task makes the app look foreground to the receiver.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        widgets.getViewFor(ids[0]).findViewById(R.id.widget_layout).performClick();
        // Idling delivers the tap's broadcast before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(PlaceDetailActivity.class.getName(), detail.getComponent().getClassName());
        // syd00001 is the id the stub server gives its Sydney place.
        assertEquals("syd00001", detail.getStringExtra("PLACE_ID"));
        assertEquals("Sydney", detail.getStringExtra("PLACE_NAME"));
    }

    @Test
    public void aFailedFetchShowsTheFailureOnEveryWidget() throws Exception {
        // setUp left ApiClient.instance set. Port 1 on loopback refuses the connection, so the
        // fetch fails quickly instead of timing out.
        ApiClient.instance.dataBaseUrl = "http://127.0.0.1:1";
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        int aqc = widgets.createWidget(AQCAppWidget.class, R.layout.appwidget_not_initialized);
        int air = widgets.createWidget(AirQualityAppWidget.class, R.layout.appwidget_not_initialized);
        String failed = app.getString(R.string.appwidget_nearby_failed);
        // Both widgets must show the failure text in no_data; the predicate expects that view to
        // exist in each drawn layout.
        refreshNearSydney(widget -> failed.equals(text(widget, R.id.no_data)), aqc, air);
    }

    @Test
    public void theServiceDrawsTheWidgetsItIsGivenAndStops() throws Exception {
        // Placed without permission, so the providers start no refresh of their own.
        int id = widgets.createWidget(AQCAppWidget.class, R.layout.appwidget_not_initialized);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The service takes its widget ids from the appWidgetIds extra; startCommand(0, 1) calls
        // onStartCommand with flags 0 and start id 1.
        Intent start = new Intent(app, AirQualityAppWidgetService.class).putExtra("appWidgetIds", new int[] {id});
        ServiceController<AirQualityAppWidgetService> service =
                Robolectric.buildService(AirQualityAppWidgetService.class, start).create().startCommand(0, 1);
        refreshNearSydney(WidgetTest::hasTitle, id);
        assertEquals("Sydney", text(widgets.getViewFor(id), R.id.title));
        assertEquals("PM2.5", text(widgets.getViewFor(id), R.id.text2));
        // After drawing, the service stopped itself rather than staying alive.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void theServiceRestartedWithoutAnIntentTouchesNoWidget() throws Exception {
        int id = widgets.createWidget(AQCAppWidget.class, R.layout.appwidget_not_initialized);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The system restarts a killed sticky service with a null intent.
        AirQualityAppWidgetService service = Robolectric.buildService(AirQualityAppWidgetService.class).create().get();
        // Calling onStartCommand directly with a null intent reproduces that restart.
        service.onStartCommand(null, 0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        // With no listener registered, no refresh began, and the widget still shows the
        // placeholder without a title.
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
        assertFalse(hasTitle(widgets.getViewFor(id)));
    }
}
