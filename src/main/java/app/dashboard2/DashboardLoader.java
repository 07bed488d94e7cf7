/*
 * Builds the dashboard card list from a nearby section and a saved-places section, each rebuilt by
 * a LoadDashboardsTask on a background thread. reload starts the saved-places task (type 1).
 * requestLocation starts the nearby task (type 0) when a recent location fix exists; otherwise it
 * asks the LocationFetcher for one through a LocationDispatcher. Both tasks rebuild their list
 * under this object's lock and then call addPromoCards. combineDashboards then joins the two lists
 * for the callback. The destroyed flag stops new tasks from starting, and each task field stays
 * set while its task is pending or running.
 */
package app.dashboard2;

import app.airquality.AppConfig;
import app.airquality.PromoCard;
import app.airquality.SpacerItem;

import app.alerts.AppSettings;
import app.alerts.DatabaseHelper;
import app.alerts.LocationFetcher;

import widget.update.LocationDispatcher;

import app.util.AppUtils;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;

import au.org.lorsarex.App;

import events.Subscription;

import java.util.ArrayList;
import java.util.Iterator;

public final class DashboardLoader {
    public DashboardCallback callback;
    public Context context;
    public App app;
    public DatabaseHelper database;
    public AppSettings preferences;
    public LocationFetcher locationTracker;
    public LocationDispatcher locationCallback;
    public ArrayList dashboards;
    public ArrayList nearbyDashboards;
    public ArrayList savedDashboards;
    public SpacerItem nearbySection;
    public SpacerItem savedPlaceSection;
    public LoadDashboardsTask dashboardTask;
    public LoadDashboardsTask nearbyTask;
    public boolean destroyed;
    public Subscription receiver;

    /**
     * Returns the loader's own dashboards list, not a new one, so every call clears and refills
     * the list that earlier callers got. Nearby entries come first, then saved ones. For example,
     * nearby [spacer, A] and saved [spacer, B] give [spacer, A, spacer, B].
     */
    public static final ArrayList combineDashboards(DashboardLoader loader) {
        // A load task rebuilds the two lists in the background under the same lock.
        synchronized (loader) {
            ArrayList combined = loader.dashboards;
            combined.clear();
            combined = loader.dashboards;
            ArrayList section = loader.nearbyDashboards;
            combined.addAll(section);
            combined = loader.dashboards;
            section = loader.savedDashboards;
            combined.addAll(section);
            combined = loader.dashboards;
            return combined;
        }
    }

    /**
     * A null, cancelled or finished task counts as inactive, so a task that is still PENDING or
     * RUNNING blocks a second one of the same kind.
     */
    public static boolean isTaskActive(LoadDashboardsTask task) {
        return task != null && !task.isCancelled() && task.getStatus() != AsyncTask.Status.FINISHED;
    }

    /** The same check under the name DashboardFragment calls it by. */
    public static boolean isRunning(LoadDashboardsTask task) {
        return isTaskActive(task);
    }

    // Visible cards below 200 go to the top of the nearby list, below 300 to its end,
    // below 400 to the saved list; higher ones are skipped
    public final void addPromoCards() {
        AppConfig config = AppConfig.Companion.loadDefault();
        ArrayList cards = config.promoteCards;
        // Returning here also skips the removal loop below, so cards placed by an earlier load
        // stay in the lists.
        if (cards == null) {
            return;
        }

        // Cards placed by an earlier load are taken out first, so that each card shows once.
        for (ArrayList list : new ArrayList[] {this.nearbyDashboards, this.savedDashboards}) {
            Iterator placed = list.iterator();
            while (placed.hasNext()) {
                if (placed.next() instanceof PromoCard) {
                    placed.remove();
                }
            }
        }
        Iterator cardIterator = cards.iterator();

        while (cardIterator.hasNext()) {
            PromoCard card = (PromoCard) cardIterator.next();
            ArrayList target;
            // Cards with visible false are never placed in either list, whatever their order.
            if (card.visible) {
                int sortOrder = card.serverOrder;
                if (sortOrder >= 200) {
                    if (sortOrder >= 300) {
                        if (sortOrder < 400) {
                            target = this.savedDashboards;
                            target.add(card);
                        }
                    } else {
                        target = this.nearbyDashboards;
                        target.add(card);
                    }
                } else {
                    target = this.nearbyDashboards;
                    // Because each card is inserted at index 0, cards below 200 end up in reverse
                    // config order. Cards A(100) then B(150) give a nearby list that starts B, A.
                    target.add(0, card);
                }
            }
        }
    }

    /**
     * Task type 1 loads the saved dashboards. No new task starts once destroyed or while a previous
     * one is active.
     */
    public final void reload() {
        if (!this.destroyed && !isTaskActive(this.dashboardTask)) {
            LoadDashboardsTask task = new LoadDashboardsTask(this, 1);
            this.dashboardTask = task;
            task.execute(new Void[0]);
        }
    }

    public final void requestLocation() {
        App appRef = this.app;
        // Without permission, or with location turned off, nothing happens: no task starts and no
        // fix is requested.
        if (AppUtils.hasLocationPermission(appRef)) {
            appRef = this.app;
            if (AppUtils.isLocationEnabled(appRef)) {
                appRef = this.app;
                // A location fix younger than ten minutes is reused
                if (appRef.location != null) {
                    long elapsed;
                    Location appLoc = appRef.location;
                    elapsed = System.currentTimeMillis() - appLoc.getTime();
                    if (elapsed < 600000L) {
                        if (!this.destroyed && !isTaskActive(this.nearbyTask)) {
                            LoadDashboardsTask task = new LoadDashboardsTask(this, 0);
                            this.nearbyTask = task;
                            task.execute(new Void[0]);
                        }
                        // Returns even when a nearby task is already active, so a fresh fix never
                        // falls through to a new location request.
                        return;
                    }
                }
                // The fetcher is looked up again on every call that needs a new fix.
                this.locationTracker = LocationFetcher.Companion.get(this.context);
                // One dispatcher is created per loader and reused, so repeated calls register the
                // same callback object with the fetcher.
                if (this.locationCallback == null) {
                    this.locationCallback = new LocationDispatcher(1, this);
                }

                LocationFetcher tracker = this.locationTracker;
                LocationDispatcher locationCb = this.locationCallback;
                tracker.addCallback(locationCb);
                tracker = this.locationTracker;
                tracker.requestLocation();
            }
        }
    }
}
