/*
 * Receives the location result for one `AirQualityAppWidgetService` start request, identified by
 * `startId` and its widget ids. A non-null fix is stored on the `App` when there is one, and a
 * `WidgetUpdateTask` starts on the thread pool; that task later stops the request. A null fix in
 * `onLocationUpdated` shows `location_failed` on the widgets and stops the request at once.
 * `onBestLocation` takes the same path as a non-null fix.
 */
package widget.update;

import app.alerts.LocationUpdateListener;
import kotlin.jvm.internal.Intrinsics;
import app.core.WorkWidgetHelper;

import android.location.Location;
import android.os.AsyncTask;

import au.org.lorsarex.App;
import au.org.lorsarex.R;
import au.org.lorsarex.appwidget.AirQualityAppWidgetService;

import java.util.Objects;

public final class WidgetLocationListener implements LocationUpdateListener {

    public final AirQualityAppWidgetService service;
    public final int[] widgetIds;
    /**
     * Passed to `stopSelf(int)`, which stops the service only if no newer start request has
     * arrived since.
     */
    public final int startId;

    public WidgetLocationListener(AirQualityAppWidgetService service, int[] widgetIds, int startId) {
        this.service = service;
        this.widgetIds = widgetIds;
        this.startId = startId;
    }

    @Override
    public final void onLocationUpdated(Location location) {
        Objects.toString(location);

        AirQualityAppWidgetService service = this.service;
        int[] widgetIds = this.widgetIds;
        if (location == null) {
            WorkWidgetHelper updater = service.widgetUpdater;
            if (updater != null) {
                updater.updateEmptyWidgets(widgetIds, R.string.location_failed);
            }

            // This stop happens even when `widgetUpdater` is null and no widget was changed.
            this.service.stopSelf(startId);
        } else {
            App app = service.app;
            if (app != null) {
                app.location = location;
            }

            // The task gets the same ids and `startId`, so the service stays running until the
            // task finishes.
            WidgetUpdateTask task = new WidgetUpdateTask(service, widgetIds, startId);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }

    }

    @Override
    public final void onBestLocation(Location location) {
        Intrinsics.checkParameterIsNotNull(location, "location");
        location.toString();

        App app = this.service.app;
        if (app != null) {
            app.location = location;
        }

        WidgetUpdateTask task = new WidgetUpdateTask(this.service, this.widgetIds, this.startId);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
}
