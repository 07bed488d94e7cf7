/*
 * Fetches the "widget" response from `ApiClient` off the main thread, then updates the service's
 * widgets on the main thread in `onPostExecute`. On success with a nearest place, each widget id
 * is updated with that place. A failed response shows `appwidget_nearby_failed` instead. Every
 * path ends by stopping the service request for `startId`, so one task must run per start request
 * it is meant to close.
 */
package widget.update;

import api.ApiClient;
import api.NearbyPlacesResponse;

import app.airquality.PlaceSummary;
import kotlin.jvm.internal.Intrinsics;
import app.core.WorkWidgetHelper;

import android.os.AsyncTask;

import au.org.lorsarex.App;
import au.org.lorsarex.R;
import au.org.lorsarex.appwidget.AirQualityAppWidgetService;

public final class WidgetUpdateTask extends AsyncTask<Void, Void, NearbyPlacesResponse> {

    public final AirQualityAppWidgetService service;
    public final int[] widgetIds;
    public final int startId;

    public WidgetUpdateTask(AirQualityAppWidgetService service,
        int[] appWidgetIds, int startId) {
        super();
        Intrinsics.checkParameterIsNotNull(appWidgetIds, "appWidgetIds");
        this.service = service;
        widgetIds = appWidgetIds;
        this.startId = startId;
    }

    @Override
    public final NearbyPlacesResponse doInBackground(Void[] params) {
        Intrinsics.checkParameterIsNotNull(params, "params");

        App app = service.app;

        // The service must hold an `App`, or the check throws on the background thread before any
        // request is made.
        Intrinsics.checkNotNull(app);

        return ApiClient.Companion.getApiClient(app).fetchConfig("widget");
    }

    @Override
    public final void onPostExecute(NearbyPlacesResponse parser) {
        // The fetch must return a non-null response, or this check throws before the service is
        // stopped.
        Intrinsics.checkParameterIsNotNull(parser, "parser");

        if (parser.isSuccess()) {
            PlaceSummary place = parser.nearestPlace();
            // A successful response with no nearest place leaves the widgets unchanged but still
            // stops the request.
            if (place != null) {
                WorkWidgetHelper updater = this.service.widgetUpdater;
                if (updater != null) {
                    Intrinsics.checkParameterIsNotNull(widgetIds, "appWidgetIds");
                    for (int appWidgetId : widgetIds) {
                        updater.updateWidget(appWidgetId, place, false);
                    }
                }
            }
        } else {
            WorkWidgetHelper updater = this.service.widgetUpdater;
            if (updater != null) {
                updater.updateEmptyWidgets(widgetIds, R.string.appwidget_nearby_failed);
            }
        }

        // This stop runs after both the success and failure paths.
        this.service.stopSelf(startId);
    }
}
