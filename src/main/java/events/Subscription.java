package events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.dashboard.DashboardFragment;
import app.dashboard2.DashboardLoader;

/**
 * Receiver for the app's own broadcasts; kind 2 serves a DashboardLoader: PLACES_CHANGED reloads
 * the saved places, NEARBY the nearby places, DISPLAY rebuilds the cards with the new display
 * settings, REFRESH_DASHBOARDS reloads both.
 */
public final class Subscription extends BroadcastReceiver {
    public final int kind;
    public final Object target;

    public Subscription(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (kind) {
            default:
                DashboardLoader loader = (DashboardLoader) target;
                String action = intent.getAction();
                if ("au.org.lorsarex.PLACES_CHANGED".equals(action)) {
                    loader.reload();
                } else if ("au.org.lorsarex.NEARBY".equals(action)) {
                    loader.requestLocation();
                } else if ("au.org.lorsarex.DISPLAY".equals(action)) {
                    if (loader.callback != null) {
                        ((DashboardFragment) loader.callback).setupAdapter(DashboardLoader.combineDashboards(loader));
                    }
                } else if ("au.org.lorsarex.REFRESH_DASHBOARDS".equals(action)) {
                    loader.reload();
                    loader.requestLocation();
                }
                break;
        }
    }
}
