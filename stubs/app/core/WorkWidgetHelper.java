package app.core;

import android.content.Context;
import android.widget.RemoteViews;

import app.airquality.AirReading;
import app.airquality.PlaceSummary;

/**
 * Compile-only placeholder: only the widget members BackgroundTask kind 2 calls, so that
 * BackgroundTask (whose kind 1 saves the alert settings) compiles while the real WorkWidgetHelper
 * is not yet in the build. Delete this file when issue 13/14 brings src/main/java/app/core/
 * WorkWidgetHelper.java in.
 */
public final class WorkWidgetHelper {
    public Object owner;
    public Object delegate;

    public static void bindItemViews(RemoteViews views, AirReading reading) {
        throw new UnsupportedOperationException("placeholder");
    }

    public static void setOpenIntent(Context context, RemoteViews views, int appWidgetId) {
        throw new UnsupportedOperationException("placeholder");
    }

    public final void updateWidget(int appWidgetId, PlaceSummary placeSummary, boolean isAllergy) {
        throw new UnsupportedOperationException("placeholder");
    }

    public final void bindProgressRing(RemoteViews views, AirReading reading) {
        throw new UnsupportedOperationException("placeholder");
    }
}
