package app.alerts;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import api.ApiClient;

import app.airquality.AirReading;
import app.airquality.Place;
import app.airquality.PlaceDetails;

import au.org.lorsarex.App;
import au.org.lorsarex.R;

import java.util.HashMap;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ongoing notification (id 2048) of the place chosen in OngoingNotificationActivity: its name
 * and latest index reading. The choice is stored under notificationOngoingKey as a place id or as
 * one of the markers CurrentCity (the app's local place) and NearestStation (its favourite place).
 */
public final class OngoingNotification {

    public static final String ACTION_UPDATE = "UpdateOngoingNotification";

    /** Has AppService post or refresh the notification off the main thread. */
    public static void update(Context context) {
        Intent intent = new Intent(ACTION_UPDATE);
        intent.setClassName(context, "au.org.lorsarex.AppService");
        context.startService(intent);
    }

    /** The place id the stored choice stands for, or null when it names none yet. */
    public static String placeIdFor(String choice) {
        Place place = null;
        if ("CurrentCity".equals(choice)) {
            place = App.instance.currentCity;
        } else if ("NearestStation".equals(choice)) {
            place = App.instance.nearestStation;
        } else {
            return choice;
        }
        return place != null ? place.placeId : null;
    }

    /** Fetches the chosen place's latest reading and posts it; runs on a worker thread. */
    public static void post(Context context) throws JSONException {
        AppSettings settings = AppSettings.Companion.getSettings();
        String placeId = placeIdFor(settings.preferences.getString(settings.notificationOngoingKey, null));
        if (TextUtils.isEmpty(placeId)) {
            return;
        }
        ApiClient client = ApiClient.Companion.getClient(context);
        JSONObject param = new JSONObject();
        param.put("user_info", client.buildUserInfo());
        param.put("context", "app");
        param.put("app_type", "LorsaRex");
        param.put("place_id", placeId);
        param.put("scope", new JSONArray().put("place").put("latest"));
        String body = param.toString();
        PlaceDetails details = new PlaceDetails();
        HashMap headers = client.buildHeaders(client.detailPath, body);
        client.http.request(client.dataBaseUrl + client.detailPath, RequestBody.create(client.jsonMediaType, body), headers, details);
        if (!details.isSuccess() || details.place == null) {
            return;
        }
        // The choice may have been switched off while the reading was fetched.
        if (!settings.preferences.contains(settings.notificationOngoingKey)) {
            return;
        }
        String text = null;
        AirReading reading = details.latest != null ? details.latest.indexReading() : null;
        if (reading != null) {
            text = reading.name + " " + reading.value + (reading.level != null ? " · " + reading.level : "");
        }
        String name = details.place.name;
        PendingIntent tap = NotificationHelper.buildTrampolinePendingIntent(context, null, null, placeId, name, NotificationHelper.ONGOING_ID);
        NotificationHelper.createChannel(context);
        Notification notification = new NotificationCompat.Builder(context, NotificationHelper.CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(name)
                .setContentText(text)
                .setContentIntent(tap)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .build();
        new NotificationHelper(context).notificationManager.notify(null, NotificationHelper.ONGOING_ID, notification);
    }
}
