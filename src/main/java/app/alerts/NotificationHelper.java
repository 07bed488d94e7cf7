/*
 * Wraps notification posting for the app's single channel, air_quality_alerts. Each builder calls
 * createChannel first, so posting works on first use without a separate setup step.
 */
package app.alerts;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import au.org.lorsarex.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * Posts the app's notifications on its one channel: push alerts that open TrampolineActivity, and
 * the ongoing notice of the widget refresh.
 */
public final class NotificationHelper {

    public static final String CHANNEL_ID = "air_quality_alerts";

    /** The id of the ongoing notification of the chosen place. */
    public static final int ONGOING_ID = 2048;

    public final NotificationManager notificationManager;

    public NotificationHelper(Context context) {
        this.notificationManager = context.getSystemService(NotificationManager.class);
    }

    public static void createChannel(Context context) {
        // Channels exist only from API 26. Creating a channel that already exists updates only its
        // name, so calling this repeatedly costs little.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }

    /** A tap opens TrampolineActivity, which routes the url or place the push named. */
    public static PendingIntent buildTrampolinePendingIntent(Context context, String body, String url,
            String placeId, String placeName, int requestCode) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intent intent = new Intent();
        intent.setClassName(context, "au.org.lorsarex.TrampolineActivity");
        // NEW_TASK is required because the PendingIntent may be launched from a context that is
        // not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("URL", url);
        intent.putExtra("PLACE_ID", placeId);
        intent.putExtra("PLACE_NAME", placeName);
        // requestCode tells PendingIntents apart; with FLAG_UPDATE_CURRENT, reusing a code
        // replaces the extras of the earlier intent.
        return PendingIntent.getActivity(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void showNotification(Context context, PendingIntent contentIntent, int id, String title, String body) {
        Intrinsics.checkNotNullParameter(context, "context");
        createChannel(context);
        // BigTextStyle shows the whole body when expanded, and auto-cancel removes the
        // notification once it is tapped.
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();
        // Posting again with the same id replaces the earlier notification.
        NotificationManagerCompat.from(context).notify(id, notification);
    }

    /** The notice a foreground refresh shows while it runs. */
    public static Notification buildAlertNotification(Context context, String text) {
        Intrinsics.checkNotNullParameter(context, "context");
        createChannel(context);
        // The title is the app name, and ongoing means the user cannot swipe it away.
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setOngoing(true)
                .build();
    }
}
