package app.dashboard2;

import android.os.AsyncTask;

/**
 * Compile-only placeholder for LocationDispatcher's dashboard kind; see DashboardLoader here. Delete
 * this file when the dashboard issue (branch dash) brings src/main/java/app/dashboard2/
 * LoadDashboardsTask.java in.
 */
public final class LoadDashboardsTask extends AsyncTask<Void, Integer, Object> {
    public LoadDashboardsTask(DashboardLoader loader, int type) {
        throw new UnsupportedOperationException("placeholder");
    }

    @Override
    protected Object doInBackground(Void... params) {
        throw new UnsupportedOperationException("placeholder");
    }
}
