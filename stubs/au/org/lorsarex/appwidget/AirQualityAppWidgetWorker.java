package au.org.lorsarex.appwidget;

import android.appwidget.AppWidgetManager;

import app.core.WorkWidgetHelper;

import au.org.lorsarex.App;

/**
 * Compile-only placeholder: only the members BackgroundTask kind 2 reads, so that BackgroundTask
 * (whose kind 1 saves the alert settings) compiles while the real worker is not yet in the build.
 * Delete this file when issue 13 brings src/main/java/.../AirQualityAppWidgetWorker.java in.
 */
public final class AirQualityAppWidgetWorker {
    public App app;
    public AppWidgetManager appWidgetManager;
    public WorkWidgetHelper widgetUpdater;

    public void updateAllWidgets(int rid) {
        throw new UnsupportedOperationException("placeholder");
    }
}
