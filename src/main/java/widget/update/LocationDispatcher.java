/*
 * Feeds location callbacks to one of two targets chosen by `kind`: an `AirQualityAppWidgetWorker`
 * when `kind` is `NEAREST_DASHBOARD`, and a `DashboardLoader` otherwise. `onLocationUpdated`
 * forwards non-null fixes to `onBestLocation`. A null fix is shown as a failure on the widgets for
 * the worker and is dropped for the loader. `onBestLocation` stores the fix on the shared `App`,
 * then starts background work. For the worker this is a `BackgroundTask`. For the loader it is a
 * nearby dashboard load, plus a widget refresh when any of three widget providers has a placed
 * instance.
 */
package widget.update;

import app.alerts.LocationUpdateListener;
import kotlin.jvm.internal.Intrinsics;
import app.dashboard2.DashboardLoader;
import app.dashboard2.LoadDashboardsTask;
import app.ui.listeners.BackgroundTask;
import app.util.AppUtils;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.location.Location;
import android.os.AsyncTask;

import au.org.lorsarex.App;
import au.org.lorsarex.R;
import au.org.lorsarex.appwidget.AirQualityAppWidgetWorker;

import holder.AppHolder;

import java.text.SimpleDateFormat;
import java.util.Objects;

public final class LocationDispatcher implements LocationUpdateListener {
    /**
     * Must match the runtime type of `target`, or the casts below throw `ClassCastException`.
     */
    public final int kind;
    public final Object target;

    public LocationDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onLocationUpdated(Location location) {
        switch (kind) {
            case NEAREST_DASHBOARD:
                Objects.toString(location);

                // With no fix, the worker's widgets show the `location_failed` text, and no task
                // starts.
                if (location == null) {
                    ((AirQualityAppWidgetWorker) target).updateAllWidgets(R.string.location_failed);
                } else {
                    this.onBestLocation(location);
                }
                break;
            default:
                // For the loader, a null fix is ignored and no load or refresh starts.
                if (location != null) {
                    this.onBestLocation(location);
                }
        }
    }

    @Override
    public final void onBestLocation(Location location) {
        switch (kind) {
            case NEAREST_DASHBOARD:
                Intrinsics.checkParameterIsNotNull(location, "location");
                location.toString();

                AirQualityAppWidgetWorker worker = (AirQualityAppWidgetWorker) this.target;
                App workerApp = worker.app;
                // When the worker has no `App`, the fix is not stored, but the task still starts.
                if (workerApp != null) {
                    workerApp.location = location;
                }

                // `executeOnExecutor` with the thread pool lets this task run alongside other
                // `AsyncTask`s instead of queuing behind them on the default serial executor.
                BackgroundTask task = new BackgroundTask(2, worker);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                break;
            default:
                Intrinsics.checkParameterIsNotNull(location, "location");
                DashboardLoader dashboardLoader = (DashboardLoader) this.target;
                App app = dashboardLoader.app;
                // The loader must already have an `App`; otherwise this check throws before
                // anything is stored.
                Intrinsics.checkNotNull(app);

                app.location = location;
                // The location is stored either way. A new dashboard load starts only while the
                // loader is not destroyed and no nearby load is still active, so repeated fixes do
                // not stack loads.
                if (!dashboardLoader.destroyed && !DashboardLoader.isTaskActive(dashboardLoader.nearbyTask)) {
                    dashboardLoader.nearbyTask = new LoadDashboardsTask(dashboardLoader, 0);
                    // Plain `execute` runs the load on `AsyncTask`'s default serial executor.
                    dashboardLoader.nearbyTask.execute(new Void[0]);
                }

                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(dashboardLoader.app);
                Intrinsics.checkNotNull(appWidgetManager);

                ComponentName componentName = new ComponentName("au.org.lorsarex", "au.org.lorsarex.appwidget.AirQualityAppWidget");
                // Each provider is queried separately for its placed widget ids, and an empty
                // array means none is placed.
                int[] airQualityIds = appWidgetManager.getAppWidgetIds(componentName);
                Intrinsics.checkExpressionValueIsNotNull(airQualityIds, "appWidgetManager!!.getAp\u2026et.AirQualityAppWidget\"))");

                ComponentName componentName2 = new ComponentName("au.org.lorsarex", "au.org.lorsarex.appwidget.AQCAppWidget");
                int[] aqcIds = appWidgetManager.getAppWidgetIds(componentName2);
                Intrinsics.checkExpressionValueIsNotNull(aqcIds, "appWidgetManager.getAppW\u2026appwidget.AQCAppWidget\"))");

                ComponentName componentName3 = new ComponentName("au.org.lorsarex", "au.org.lorsarex.appwidget.PollenAppWidget");
                int[] pollenIds = appWidgetManager.getAppWidgetIds(componentName3);
                Intrinsics.checkExpressionValueIsNotNull(pollenIds, "appWidgetManager.getAppW\u2026widget.PollenAppWidget\"))");

                SimpleDateFormat dateFormat = AppUtils.DATE_TIME_FORMAT;
                // Example: 0 air quality, 0 AQC and 2 pollen widgets still trigger one refresh;
                // all three at zero skip it.
                if (airQualityIds.length != 0 || aqcIds.length != 0 || pollenIds.length != 0) {
                    AppHolder.refresh(dashboardLoader.context);
                }
                break;
        }
    }

    /**
     * The value of `kind` that routes callbacks to the widget worker; every other value routes
     * them to the dashboard loader.
     */
    private static final int NEAREST_DASHBOARD = 0;
}
