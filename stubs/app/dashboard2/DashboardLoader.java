package app.dashboard2;

import android.content.Context;

import au.org.lorsarex.App;

/**
 * Compile-only placeholder: only the members LocationDispatcher's dashboard kind reads, so that
 * LocationDispatcher (whose kind 0 serves the widget worker) compiles while the real loader is not
 * yet in the build. Delete this file when the dashboard issue (branch dash) brings
 * src/main/java/app/dashboard2/DashboardLoader.java in.
 */
public final class DashboardLoader {
    public Context context;
    public App app;
    public LoadDashboardsTask nearbyTask;
    public boolean paused;

    public static boolean isTaskActive(LoadDashboardsTask task) {
        throw new UnsupportedOperationException("placeholder");
    }
}
