/*
 * Background worker that handles two intent actions on IntentService's worker thread. For
 * RegisterNotification, it collects the places marked for subscription in the local database. It
 * puts the current city and nearest station in front when they are known and enabled, then sends
 * the list with the push token and three notification toggles through the API client. For the
 * ongoing-notification update action, it posts that notification and logs any failure. A null
 * intent or any other action does nothing.
 */
package au.org.lorsarex;

import au.org.lorsarex.App;

import app.airquality.PlaceRow;

import app.alerts.AppSettings;
import app.alerts.DatabaseHelper;
import app.alerts.OngoingNotification;

import app.core.AppHelper;

import api.ApiClient;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;

public final class AppService extends IntentService {
    public static final int REQUEST_CODE = 0;

    @Override
    public final void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("RegisterNotification".equals(action)) {
                // register push subscriptions
                App app = App.instance;
                DatabaseHelper db = DatabaseHelper.Companion.getInstance(getApplicationContext());
                AppSettings appSettings = AppSettings.Companion.getSettings();
                ApiClient client = ApiClient.Companion.getClient(getApplicationContext());
                String token = appSettings.getFcmToken();
                // Without a push token nothing is registered; a null or empty token ends this
                // action here.
                if (!TextUtils.isEmpty(token)) {
                    ArrayList<PlaceRow> entries = new ArrayList<>();
                    // The database is open only for the query and is closed before any network
                    // call.
                    db.openDatabase();
                    SQLiteDatabase database = db.database;
                    // Only places whose subscription column is 'Y' are read, and each row becomes
                    // a PlaceRow through AppHelper.fromCursor.
                    Cursor cursor = database.rawQuery("SELECT * FROM t_place WHERE subscription='Y'", null);
                    while (cursor.moveToNext()) {
                        entries.add(AppHelper.fromCursor(cursor));
                    }
                    cursor.close();
                    db.closeDatabase();

                    // prepend the app's current places when enabled
                    if (app.nearestStation != null && appSettings.preferences.getBoolean(appSettings.nearbyStationKey, true)) {
                        // The prepended rows carry only the place id, stored in title, and are
                        // marked selected.
                        PlaceRow row = new PlaceRow();
                        row.selected = true;
                        row.title = app.nearestStation.placeId;
                        entries.add(0, row);
                    }
                    // The current city is inserted at index 0 after the station. When both are
                    // present the order is current city, nearest station, then subscribed places.
                    // Each of these settings counts as on when it was never stored.
                    if (app.currentCity != null && appSettings.preferences.getBoolean(appSettings.currentPlaceKey, true)) {
                        PlaceRow row = new PlaceRow();
                        row.selected = true;
                        row.title = app.currentCity.placeId;
                        entries.add(0, row);
                    }

                    // When there are no subscribed places and neither current place is added,
                    // registerPush is not called.
                    if (!entries.isEmpty()) {
                        // Each notification toggle defaults to true when unset.
                        boolean pollutionEnabled = appSettings.preferences.getBoolean(appSettings.notificationPollutionKey, true);
                        boolean allergyEnabled = appSettings.preferences.getBoolean(appSettings.notificationAllergyKey, true);
                        boolean dailyEnabled = appSettings.preferences.getBoolean(appSettings.notificationDailyKey, true);

                        client.registerPush(token, pollutionEnabled, allergyEnabled, dailyEnabled, entries);
                    }
                }
            }
            if (OngoingNotification.ACTION_UPDATE.equals(action)) {
                try {
                    // Exceptions from posting are caught and logged so the worker thread carries
                    // on.
                    OngoingNotification.post(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public AppService() {
        // IntentService uses this name for its worker thread.
        super("AppService");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
}
