package core;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.OutOfQuotaPolicy;
import androidx.work.WorkManager;

import analytics.AnalyticsHolder;

import api.EventClient;

import app.airquality.Place;
import app.airquality.StandardsConfig;
import app.util.AppUtils;

import au.org.lorsarex.App;
import au.org.lorsarex.appwidget.AQCAppWidget;
import au.org.lorsarex.appwidget.AirQualityAppWidget;
import au.org.lorsarex.appwidget.AirQualityAppWidgetService;
import au.org.lorsarex.appwidget.AirQualityAppWidgetWorker;
import au.org.lorsarex.appwidget.PollenAppWidget;

import java.util.Arrays;
import java.util.HashMap;

import au.org.lorsarex.activity.PlaceDetailActivity;

/**
 * StandardsConfig's companion (kind 12): the one StandardsConfig, and loadDefault fills it from
 * the cached "standard" response. EventClient's companion (kind 23, EventClient.Companion): the
 * one EventClient, and the event log that goes to Firebase Analytics and is uploaded to /event/<name>.
 */
public final class AppHolder {
    public final int kind;

    public AppHolder(int kind, int unused) {
        this.kind = kind;
    }

    public final StandardsConfig getInstance() {
        if (StandardsConfig.instance == null) {
            StandardsConfig.instance = new StandardsConfig();
        }
        return StandardsConfig.instance;
    }

    public final StandardsConfig loadDefault() {
        StandardsConfig config = getInstance();
        config.load();
        return config;
    }

    public final EventClient get() {
        if (EventClient.instance == null) {
            EventClient.instance = new EventClient(App.instance);
        }
        return EventClient.instance;
    }

    public final void logEvent(String name, HashMap params) {
        AnalyticsHolder.trackEvent(name, params);
        get().sendRequest(name, params);
    }

    /** Opens the place detail screen on the place, passed as "PLACE" (PlaceDetailActivity's companion). */
    public static void openPlace(Context context, Place place) {
        Intent intent = new Intent(context, PlaceDetailActivity.class);
        intent.putExtra("PLACE", place);
        context.startActivity(intent);
    }

    /**
     * The refresh the widget providers ask for: one location fix and the nearest place's readings
     * drawn into every widget. From Android 12 an app in the background may not start a foreground
     * service, so there the worker runs it (expedited); before that the service does, for the
     * widgets of all three kinds. Without location permission the providers have just shown their
     * placeholder, whose tap opens the settings, and nothing replaces it.
     */
    public static void updateWidgets(Context context) {
        if (!AppUtils.hasLocationPermission(context)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(AirQualityAppWidgetWorker.class)
                    .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST).build();
            WorkManager.getInstance(context).enqueueUniqueWork("AirQualityAppWidgetWorker", ExistingWorkPolicy.KEEP, request);
        } else {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            int[] ids = new int[0];
            for (Class kind : new Class[] {AirQualityAppWidget.class, AQCAppWidget.class, PollenAppWidget.class}) {
                int[] kindIds = manager.getAppWidgetIds(new ComponentName(context, kind));
                int length = ids.length;
                ids = Arrays.copyOf(ids, length + kindIds.length);
                System.arraycopy(kindIds, 0, ids, length, kindIds.length);
            }
            Intent intent = new Intent(context, AirQualityAppWidgetService.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            ContextCompat.startForegroundService(context, intent);
        }
    }
}
