package app.dashboard2;

import java.util.ArrayList;

/**
 * Receives the combined dashboard list each time a load finishes.
 */
public interface DashboardCallback {
    void onDashboardsLoaded(ArrayList<Object> dashboards);
}
