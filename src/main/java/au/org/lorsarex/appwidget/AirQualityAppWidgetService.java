/*
 * Refreshes the widgets whose ids arrive in the start intent. It first promotes itself to the
 * foreground with an updating notification. With location permission it registers a
 * WidgetLocationListener bound to this service, those ids and the start id, then asks
 * LocationFetcher for a location. Without permission it fills the widgets with the
 * permission-not-granted text and stops that start. The service cannot be bound, and onDestroy
 * leaves the foreground state and drops its references.
 */
package au.org.lorsarex.appwidget;

import au.org.lorsarex.App;

import app.core.WorkWidgetHelper;

import app.alerts.LocationFetcher;

import app.alerts.NotificationHelper;

import compat.DarkModeHelper;

import app.util.AppUtils;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import au.org.lorsarex.App;
import au.org.lorsarex.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

import widget.update.WidgetLocationListener;

public final class AirQualityAppWidgetService extends Service {

    public App app;
    public WorkWidgetHelper widgetUpdater;
    public AppWidgetManager appWidgetManager;

    @Override
    public final void attachBaseContext(final Context newBase) {
        // Relies on App.instance already being set. The base context is wrapped with the app
        // locale before super, so this service's resources resolve in that locale.
        this.app = App.instance;
        final SimpleDateFormat simpleDateFormat = AppUtils.DATE_TIME_FORMAT;
        final Locale appLocale = app.mLocale;
        super.attachBaseContext(AppUtils.wrapContextWithLocale(newBase, appLocale));
    }

    @Override
    public final int onStartCommand(final Intent intent, final int flags, final int startId) {
        // API 29 and above go through DarkModeHelper, API 26 to 28 call startForeground directly,
        // and older versions are not promoted. This runs before the null-intent return, so every
        // start on 26 or above is promoted.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            DarkModeHelper.startForegroundWithNotification(this, startId, NotificationHelper.buildAlertNotification(getApplicationContext(), "Nearby Weather data updating ......"));
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            startForeground(startId, NotificationHelper.buildAlertNotification(getApplicationContext(), "Nearby Weather data updating ......"));
        }

        if (app == null) {
            app = App.instance;
        }
        if (appWidgetManager == null) {
            appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        }

        Context appContext = getApplicationContext();

        // A fresh helper is built on each start, replacing the previous one.
        widgetUpdater = new WorkWidgetHelper(appContext, appWidgetManager);

        // A sticky restart after the process was killed delivers a null intent, so no ids.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        // Without this extra, the start neither updates any widget nor stops the service.
        final int[] appWidgetIds = intent.getIntArrayExtra("appWidgetIds");
        if (appWidgetIds != null) {
            final var context = getApplicationContext();
            if (AppUtils.hasLocationPermission(context)) {
                final var locationFetcher = LocationFetcher.Companion.get(context);
                locationFetcher.addCallback(new WidgetLocationListener(this, appWidgetIds, startId));
                locationFetcher.requestLocation();
            } else {
                if (widgetUpdater != null) {
                    widgetUpdater.updateEmptyWidgets(appWidgetIds, R.string.permission_not_granted);
                }
                // stopSelf with a start id stops the service only if no newer start has arrived,
                // so a later request still in progress keeps it alive.
                stopSelf(startId);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public final IBinder onBind(final Intent intent) {
        // Null refuses binding; the service works through start commands.
        return null;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            // Passing true also removes the foreground notification.
            stopForeground(true);
        }
        this.app = null;
        this.widgetUpdater = null;
        this.appWidgetManager = null;
    }
}
