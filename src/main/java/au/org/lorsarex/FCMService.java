/*
 * Receives push messages and token refreshes. For each message it first refreshes the ongoing
 * notification if that setting has ever been stored. It then shows a user notification built
 * either from the message's notification part or, when there is none, from its data keys. The
 * notification gets a trampoline pending intent carrying the body, link and place. A new token is
 * saved to settings, and registration is started again through AppHelper.
 */
package au.org.lorsarex;

import app.core.AppHelper;

import app.alerts.AppSettings;
import app.alerts.NotificationHelper;
import app.alerts.OngoingNotification;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public final class FCMService extends FirebaseMessagingService {
    public final String tag = "FirebaseService";

    @Override
    public final void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        Log.d(tag, "From: " + remoteMessage.getFrom());
        // A push means new readings: the ongoing notification, when one is chosen, is refreshed.
        AppSettings settings = AppSettings.Companion.getSettings();
        // contains only checks that the key exists, so any stored value triggers the refresh.
        if (settings.preferences.contains(settings.notificationOngoingKey)) {
            OngoingNotification.update(getApplicationContext());
        }

        RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (notification != null) {
            Log.d(tag, "Message Notification Body: " + notification);

            Context applicationContext = getApplicationContext();
            String body = notification.getBody();
            // The request code is the body's hash code, so two pushes with identical text get the
            // same code; a null body uses 0.
            int requestCode = body != null ? body.hashCode() : 0;

            NotificationHelper.showNotification(applicationContext,
                    NotificationHelper.buildTrampolinePendingIntent(applicationContext, body, null, null, null, requestCode),
                    requestCode, notification.getTitle(), body);
            // A message with a notification part never reaches the data branch, even if it also
            // carries data.
            return;
        }

        Map<String, String> data = remoteMessage.getData();
        if (!data.isEmpty()) {
            Log.d(tag, "Message data payload: " + data);

            Context applicationContext = getApplicationContext();

            Map<String, String> payload = remoteMessage.getData();
            // Missing keys give null for title, body, link and place.
            String title = payload.getOrDefault("alert_title", null);
            String body = payload.getOrDefault("alert_body", null);
            String url = payload.getOrDefault("alert_url", null);
            String placeId = payload.getOrDefault("place_id", null);
            String placeName = payload.getOrDefault("place_name", null);

            int requestCode = body != null ? body.hashCode() : 0;
            NotificationHelper.showNotification(applicationContext,
                    NotificationHelper.buildTrampolinePendingIntent(applicationContext, body, url, placeId, placeName, requestCode),
                    requestCode, title, body);
        }
    }

    @Override
    public final void onNewToken(@NonNull String token) {
        Log.d(tag, "Refreshed token");

        // Stored first; the RegisterNotification action in AppService reads the token from these
        // settings.
        AppSettings.Companion.getSettings().setFcmToken(token);

        AppHelper.registerNotifications(getApplicationContext());
    }
}
