/*
 * Robolectric tests of the alert settings, push registration, incoming pushes and the ongoing
 * notification. setUp clears the singletons, starts a stub server, gives settings an FCM token and
 * seeds three saved places, of which Sydney and Auckland are subscribed ("Y") and Melbourne is not
 * ("N"). Each test drives a screen or service, then checks what the stub recorded in registrations
 * or what the shadow NotificationManager holds. Started services do not run on their own under
 * Robolectric, so runStartedService takes a recorded intent and calls onHandleIntent itself.
 * waitFor idles the main looper, which lets AsyncTask results reach onPostExecute.
 */
package au.org.lorsarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import api.ApiClient;

import app.airquality.Place;
import app.airquality.PlaceRow;
import app.alerts.AppSettings;
import app.alerts.DatabaseHelper;

import au.org.lorsarex.activity.NotificationActivity;
import au.org.lorsarex.activity.OngoingNotificationActivity;

import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Alert settings, push registration, incoming pushes and the ongoing notification. */
@RunWith(RobolectricTestRunner.class)
public class AlertsTest {
    private App app;
    /**
     * Collects the JSON body of each push registration the app sends; it is empty at the start of
     * a test.
     */
    private StubServer stub;
    private AppSettings settings;

    @Before
    public void setUp() throws Exception {
        // The cast needs the test application to be App; the tests read and set its fields, such
        // as nearestStation and currentCity.
        app = (App) RuntimeEnvironment.getApplication();
        // The singletons outlive Robolectric's application between tests.
        DatabaseHelper.instance = null;
        AppSettings.instance = null;
        ApiClient.instance = null;
        // Started only after the three singletons are cleared, so the database and client the
        // tests use are built for this test.
        stub = StubServer.startForApp(app);
        settings = AppSettings.Companion.getSettings();
        // A token is present by default; registrationWaitsForAToken sets it back to null to test
        // the path without one.
        settings.setFcmToken("token-1");
        SQLiteDatabase sql = DatabaseHelper.Companion.getInstance(app).getWritableDatabase();
        // order_index 1, 2, 3 gives Sydney, Melbourne, Auckland, the order the list positions and
        // the expected id lists rely on.
        save(sql, "syd00001", "Sydney", "Y", 1);
        save(sql, "mel00001", "Melbourne", "N", 2);
        save(sql, "akl00001", "Auckland", "Y", 3);
    }

    /**
     * The values are bound as arguments of execSQL; every seeded place has type "locality".
     */
    private static void save(SQLiteDatabase sql, String id, String name, String subscription, int order) {
        sql.execSQL("INSERT INTO t_place (place_id, place_name, type, subscription, order_index) VALUES (?,?,?,?,?)",
                new Object[] {id, name, "locality", subscription, order});
    }

    private static List<String> ids(JSONArray places) throws Exception {
        List<String> ids = new ArrayList<>();
        // The null check is in the loop condition, so a missing array gives an empty list instead
        // of throwing.
        for (int i = 0; places != null && i < places.length(); i++) {
            ids.add(places.getJSONObject(i).getString("place_id"));
        }
        return ids;
    }

    /** Runs the AsyncTask to its end: its background part, then onPostExecute on the main looper. */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 25 ms, about 5 s. On timeout it returns quietly and the assertions
        // that follow report the failure.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            // The sleep gives the background thread time; idle then runs what it posted to the
            // main looper, such as onPostExecute.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the AppService intent the code started last, as the system would. */
    private void runStartedService(String action) {
        // Robolectric records startService calls instead of running them. This returns one
        // recorded intent, or null if none is left, which the assertion reports.
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull(intent);
        assertEquals(action, intent.getAction());
        // onHandleIntent runs on the test thread, so the stub has the request by the time this
        // returns.
        Robolectric.buildService(AppService.class, intent).create().get().onHandleIntent(intent);
    }

    private Notification posted(int id) {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Looks up an untagged notification by id; null when it was never posted or has been
        // cancelled.
        return shadowOf(manager).getNotification(null, id);
    }

    @Test
    public void savingAlertSettingsRegistersExactlyTheSubscribedPlaces() throws Exception {
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        // The allergy switch, turned off on the screen, is sent as it stands.
        SwitchCompat allergy = activity.findViewById(R.id.notification);
        allergy.setChecked(false);
        // Drops intents recorded while the screen was set up, so only what the save starts is
        // left.
        shadowOf(app).clearStartedServices();

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.item_save));
        // The screen finishes only once the save completes, so isFinishing marks the end of the
        // request.
        waitFor(activity::isFinishing);

        assertEquals(1, stub.registrations.size());
        JSONObject body = stub.registrations.get(0);
        assertEquals("token-1", body.getString("device_token"));
        // Melbourne, stored as "N", is left out, and the rest keep their order_index order.
        assertEquals(List.of("syd00001", "akl00001"), ids(body.getJSONArray("place_alert")));
        assertTrue(body.getBoolean("alert_pollution"));
        assertFalse(body.getBoolean("alert_allergy"));
        assertEquals(List.of("syd00001", "akl00001"), ids(body.getJSONArray("place_daily_notification")));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedSaveShowsTheToastAndKeepsTheScreen() throws Exception {
        // Points push calls at a path the stub does not serve, so the registration fails.
        ApiClient.instance.pushBaseUrl = stub.url() + "/missing";
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.item_save));
        waitFor(() -> ShadowToast.getLatestToast() != null);

        // The expected text is compared through the app's own string resource, so it holds
        // whatever the resource says.
        assertEquals(app.getString(0x7f1101b7), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void rowSwitchStoresTheSubscriptionAndReRegistersWithTheSwitchedFlags() throws Exception {
        Place favourite = new Place();
        favourite.placeId = "nsyd0001";
        // The favourite becomes the primary station row and the first id sent in place_alert.
        app.nearestStation = favourite;
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        // List rows: the header, the primary station, then Sydney, Melbourne, Auckland.
        SwitchCompat melbourne = (SwitchCompat) list.getAdapter().getView(3, null, list);
        assertEquals("Melbourne", melbourne.getText().toString());
        // The click flips Melbourne to subscribed; the database check below proves it was stored
        // at once.
        melbourne.performClick();
        SwitchCompat pollution = activity.findViewById(R.id.recommend_alerts);
        pollution.setChecked(false);

        // Rows are matched by title, which holds the place id here; findFirst().get() throws if no
        // Melbourne row exists.
        assertEquals("Y", DatabaseHelper.Companion.getInstance(app).getPlaceList().stream()
                .filter(p -> "mel00001".equals(((PlaceRow) p).title))
                .map(p -> ((PlaceRow) p).selected ? "Y" : "N").findFirst().get());
        runStartedService("RegisterNotification");

        assertEquals(1, stub.registrations.size());
        JSONObject body = stub.registrations.get(0);
        // Melbourne is now "Y", so all three saved places follow the primary station.
        assertEquals(List.of("nsyd0001", "syd00001", "mel00001", "akl00001"), ids(body.getJSONArray("place_alert")));
        assertFalse(body.getBoolean("alert_pollution"));
        // The allergy switch is untouched in this test and goes out as true.
        assertTrue(body.getBoolean("alert_allergy"));
    }

    @Test
    public void registrationWaitsForAToken() {
        settings.setFcmToken(null);
        Intent intent = new Intent("RegisterNotification");
        // With no token, handling the intent sends nothing, so no registration reaches the stub.
        Robolectric.buildService(AppService.class, intent).create().get().onHandleIntent(intent);
        assertTrue(stub.registrations.isEmpty());
    }

    @Test
    public void dataMessagePostsANotificationWhoseTapCarriesThePlace() {
        RemoteMessage message = new RemoteMessage.Builder("app@fcm")
                .addData("alert_title", "Poor air")
                .addData("alert_body", "Smoke over Sydney")
                .addData("place_id", "syd00001")
                .addData("place_name", "Sydney")
                .build();
        Robolectric.buildService(FCMService.class).create().get().onMessageReceived(message);

        // The notification id is taken from the hashCode of the alert body, so the test looks it
        // up the same way.
        Notification notification = posted("Smoke over Sydney".hashCode());
        assertNotNull(notification);
        assertEquals("Poor air", notification.extras.getString(Notification.EXTRA_TITLE));
        // getSavedIntent unwraps the PendingIntent; a tap opens TrampolineActivity with the
        // place's id and name as extras.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("au.org.lorsarex.TrampolineActivity", tap.getComponent().getClassName());
        assertEquals("syd00001", tap.getStringExtra("PLACE_ID"));
        assertEquals("Sydney", tap.getStringExtra("PLACE_NAME"));
    }

    @Test
    public void newTokenIsStoredAndRegistered() {
        // The new token is stored, and a RegisterNotification service start is recorded for the
        // line below to run.
        Robolectric.buildService(FCMService.class).create().get().onNewToken("token-2");
        assertEquals("token-2", AppSettings.Companion.getSettings().getFcmToken());
        runStartedService("RegisterNotification");
        assertEquals(1, stub.registrations.size());
    }

    @Test
    public void choosingAPlacePostsTheOngoingNotificationAndOffCancelsIt() throws Exception {
        ActivityController<OngoingNotificationActivity> screen = Robolectric.buildActivity(OngoingNotificationActivity.class).setup();
        OngoingNotificationActivity activity = screen.get();
        ListView list = activity.findViewById(R.id.stationList);
        // The two marker rows show their labels; the saved places follow.
        assertEquals(app.getString(R.string.label_current_city),
                ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        SwitchCompat on = activity.findViewById(R.id.monitorOngoingCk);
        // Turning the switch on shows the list of places to choose from.
        on.setChecked(true);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Worked position: rows 0 and 1 are the marker rows, 2 is Sydney and 3 is Melbourne.
        list.setItemChecked(3, true);
        shadowOf(app).clearStartedServices();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));

        // The chosen place id is stored under notificationOngoingKey.
        assertEquals("mel00001", settings.preferences.getString(settings.notificationOngoingKey, null));
        runStartedService("UpdateOngoingNotification");
        // The ongoing notification always uses id 2048, so a new post replaces the old one.
        Notification notification = posted(2048);
        assertNotNull(notification);
        assertEquals("Melbourne", notification.extras.getString(Notification.EXTRA_TITLE));
        // FLAG_ONGOING_EVENT keeps the notification from being swiped away.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("mel00001", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("PLACE_ID"));

        // A fresh screen reads the stored choice, so its switch starts checked.
        OngoingNotificationActivity again = Robolectric.buildActivity(OngoingNotificationActivity.class).setup().get();
        SwitchCompat off = again.findViewById(R.id.monitorOngoingCk);
        assertTrue(off.isChecked());
        off.setChecked(false);
        again.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));

        // Turning it off cancels the notification directly, with no service run, and removes the
        // stored key.
        assertNull(posted(2048));
        assertFalse(settings.preferences.contains(settings.notificationOngoingKey));
    }

    @Test
    public void aPushRefreshesTheOngoingNotificationOfTheCurrentCity() {
        Place local = new Place();
        local.placeId = "syd00001";
        app.currentCity = local;
        // The value "CurrentCity" in place of a place id makes the notification follow
        // app.currentCity, set just above to Sydney.
        settings.preferences.edit().putString(settings.notificationOngoingKey, "CurrentCity").commit();

        Robolectric.buildService(FCMService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("app@fcm").addData("alert_body", "Update").build());
        runStartedService("UpdateOngoingNotification");

        Notification notification = posted(2048);
        assertEquals("Sydney", notification.extras.getString(Notification.EXTRA_TITLE));
        // the text is the place's index reading and its level
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("42"));
    }
}
