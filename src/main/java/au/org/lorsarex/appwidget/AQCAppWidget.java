/*
 * Responds to update broadcasts for the AQC home-screen widget. If location permission is missing,
 * each requested widget id is first redrawn with the empty layout showing the
 * permission-not-granted text, and tapping it opens this app's page in system settings. Then, with
 * or without permission, AppHolder.updateWidgets is called. Deletion is passed straight to the
 * base provider.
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

public final class AQCAppWidget extends AppWidgetProvider {
    @Override
    public final void onUpdate(final Context context,
                               final AppWidgetManager appWidgetManager,
                               final int[] appWidgetIds) {
        // Without permission, tapping the widget opens the app's settings page
        if (!AppUtils.hasLocationPermission(context)) {
            for (final int appWidgetId : appWidgetIds) {
                final Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A pending activity launched from a widget starts outside any existing activity,
                // so the intent needs its own new task.
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Builds package:<this package>, which tells the details-settings action which app
                // to show.
                final Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                settingsIntent.setData(uri);
                // Using the widget id as the request code gives each widget its own PendingIntent
                // rather than one shared token. FLAG_IMMUTABLE fixes its contents, and recent
                // Android versions require the mutability to be stated explicitly.
                final PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, settingsIntent,
                        PendingIntent.FLAG_IMMUTABLE);
                final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_aqc_empty);
                views.setOnClickPendingIntent(R.id.aqc_widget, pendingIntent);
                views.setTextViewText(R.id.widget_empty, context.getText(R.string.permission_not_granted));
                appWidgetManager.updateAppWidget(appWidgetId, views);
            }
        }
        // Reached on every update, including right after the permission placeholder is drawn.
        AppHolder.updateWidgets(context);
    }
    @Override
    public final void onDeleted(final Context context, final int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }
}
