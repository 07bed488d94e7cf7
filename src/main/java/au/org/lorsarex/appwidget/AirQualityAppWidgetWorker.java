/*
 * Runs a WorkManager job that refreshes the widgets. With location permission it registers a
 * LocationDispatcher for this worker and requests a location. Otherwise it writes the
 * permission-not-granted text into every placed air-quality, AQC and pollen widget.
 * getForegroundInfo supplies the location-typed notification used when the job runs in the
 * foreground, and the job always reports success.
 */
package au.org.lorsarex.appwidget;

import androidx.work.ForegroundInfo;
import androidx.work.ListenableWorker.Result;

import au.org.lorsarex.App;

import app.core.WorkWidgetHelper;

import app.alerts.LocationFetcher;

import app.alerts.NotificationHelper;

import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ServiceInfo;
import android.os.SystemClock;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.util.AppUtils;

import au.org.lorsarex.App;
import au.org.lorsarex.R;

import java.text.SimpleDateFormat;
import java.util.Objects;

import widget.update.LocationDispatcher;

public final class AirQualityAppWidgetWorker extends Worker {
    public final Context context;
    public final App app;
    public final AppWidgetManager appWidgetManager;
    public final WorkWidgetHelper widgetUpdater;
    /**
     * A fixed id, so every run posts and replaces the same foreground notification.
     */
    public final int notificationId = 1010101010;

    public AirQualityAppWidgetWorker(final Context context, final WorkerParameters params) {
        super(context, params);

        this.context = context;
        this.app = App.instance;
        // Fetched through the App instance, so building the worker needs App.instance already set.
        this.appWidgetManager = AppWidgetManager.getInstance(app);
        widgetUpdater = new WorkWidgetHelper(context, appWidgetManager);
        Objects.toString(WorkerState.current);
    }

    @Override
    public final Result doWork() {
        Objects.toString(WorkerState.current);
        final SimpleDateFormat simpleDateFormat = AppUtils.DATE_TIME_FORMAT;

        if (AppUtils.hasLocationPermission(context)) {
            final var locationFetcher = LocationFetcher.Companion.get(context);
            // The location arrives later through this callback; doWork does not read it directly.
            locationFetcher.addCallback(new LocationDispatcher(0, this));
            locationFetcher.requestLocation();
        } else {
            updateAllWidgets(R.string.permission_not_granted);
        }
        // Holds the worker thread for 60000 ms, one minute, keeping the job and any foreground
        // notification alive while the location request is answered. Success is then returned
        // whether or not a location came.
        SystemClock.sleep(60000);
        Objects.toString(WorkerState.current);

        return Result.success();
    }

    @Override
    public final ForegroundInfo getForegroundInfo() {
        final Notification notification = NotificationHelper.buildAlertNotification(context, "Nearby air quality data updating");
        // The location service type marks this foreground work as using location. It pairs with
        // the fixed notification id so repeated runs update one notification.
        final var foregroundInfo = new ForegroundInfo(notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
        return foregroundInfo;
    }

    /**
     * Shows textId on all three widget kinds. Ids are looked up by fixed component names, so a
     * renamed class or package yields an empty array and that kind is skipped.
     */
    public final void updateAllWidgets(int textId) {
        // getAppWidgetIds returns every placed instance of the named provider, so each widget of
        // that kind gets the text, not only those from one request.
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName("au.org.lorsarex", "au.org.lorsarex.appwidget.AirQualityAppWidget"));
        final int[] airQualityWidgetIds = ids;
        ids = appWidgetManager.getAppWidgetIds(new ComponentName("au.org.lorsarex", "au.org.lorsarex.appwidget.AQCAppWidget"));
        final int[] aqcWidgetIds = ids;
        ids = appWidgetManager.getAppWidgetIds(new ComponentName("au.org.lorsarex", "au.org.lorsarex.appwidget.PollenAppWidget"));
        final int[] pollenAppWidgetIds = ids;
        if (widgetUpdater != null) {
            widgetUpdater.updateEmptyWidgets(airQualityWidgetIds, textId);
        }
        if (widgetUpdater != null) {
            widgetUpdater.updateEmptyWidgets(aqcWidgetIds, textId);
        }
        if (widgetUpdater != null) {
            widgetUpdater.updateEmptyWidgets(pollenAppWidgetIds, textId);
        }
    }
}
