/*
 * Handles update broadcasts for the pollen widget. It reuses the AQC empty layout: when location
 * permission is missing, each widget id shows the permission-not-granted text, and a tap opens
 * this app's system settings page. After that, AppHolder.updateWidgets is called in every case.
 * Deletion is left to the base provider.
 */
package au.org.lorsarex.appwidget;

import core.AppHolder;

import app.util.AppUtils;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.RemoteViews;

import au.org.lorsarex.R;

public final class PollenAppWidget extends AppWidgetProvider {
    @Override
    public final void onUpdate(final Context context,
                               final AppWidgetManager appWidgetManager,
                               final int[] appWidgetIds) {
        // Without permission, tapping the widget opens the app's settings page
        if (!AppUtils.hasLocationPermission(context)) {
            for (final int appWidgetId : appWidgetIds) {
                final Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The tap starts an activity outside any existing task, which requires the
                // new-task flag.
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The package:<this package> data selects this app on the details-settings screen.
                final Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                settingsIntent.setData(uri);
                // The widget id as request code keeps one PendingIntent per widget. FLAG_IMMUTABLE
                // fixes its contents and states the mutability newer Android versions insist on.
                final PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, settingsIntent,
                        PendingIntent.FLAG_IMMUTABLE);
                final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_aqc_empty);
                views.setOnClickPendingIntent(R.id.aqc_widget, pendingIntent);
                views.setTextViewText(R.id.widget_empty, context.getText(R.string.permission_not_granted));
                appWidgetManager.updateAppWidget(appWidgetId, views);
            }
        }
        // Reached after the placeholder loop too, so it runs on every update.
        AppHolder.updateWidgets(context);
    }
    @Override
    public final void onDeleted(final Context context, final int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }
}
