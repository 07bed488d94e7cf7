/*
 * Deletes a saved place when its dashboard row is removed. The adapter item at the given position
 * is read, and only PlaceSummary items are acted on. Their place id is deleted from the t_place
 * table through the loader's DatabaseHelper. The row is then dropped from the adapter's list with
 * a removal notification, and notifications are registered again for the fragment's context.
 */
package app.dashboard;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import app.airquality.ListItem;
import app.airquality.Place;
import app.airquality.PlaceSummary;
import app.alerts.DatabaseHelper;
import app.core.AppHelper;
import app.dashboard2.DashboardLoader;

import adapter.DashboardAdapter;
import adapter.RecyclerListAdapter;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import recycler.ItemActionListener;

public final class PlaceDeleteListener implements ItemActionListener {
    public final DashboardFragment fragment;

    public PlaceDeleteListener(DashboardFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Runs from the list's item action. It reads the row from the fragment's adapter before
     * anything changes, so position must still refer to the row the user acted on.
     */
    @Override
    public final void deletePlace(View view, int position) {
        Intrinsics.checkNotNullParameter(view, "itemView");
        DashboardFragment dashboardFragment = this.fragment;
        RecyclerListAdapter listAdapter = dashboardFragment.adapter;
        Intrinsics.checkNotNull(listAdapter);
        Object item = listAdapter.getItemAt(position);
        ListItem listItem = (ListItem) item;
        // Other ListItem kinds, such as headers or non-place rows, are ignored with no database or
        // list change.
        if (listItem instanceof PlaceSummary) {
            DashboardLoader dashboardLoader = dashboardFragment.dashboardPresenter;
            Intrinsics.checkNotNull(dashboardLoader);
            PlaceSummary placeSummary = (PlaceSummary) listItem;
            Intrinsics.checkNotNullParameter(placeSummary, "item");
            DatabaseHelper databaseHelper = dashboardLoader.database;
            Intrinsics.checkNotNull(databaseHelper);
            Place place = placeSummary.place;
            Intrinsics.checkNotNull(place);
            String[] args = {place.placeId};
            // A place with a null id fails here, before the database is opened, so nothing is
            // deleted.
            Intrinsics.checkNotNull(args[0]);
            // The database is opened just for this statement and closed right after. The bound
            // argument keeps the id out of the SQL text.
            databaseHelper.openDatabase();
            SQLiteDatabase db = databaseHelper.database;
            Intrinsics.checkNotNull(db);
            db.execSQL("DELETE FROM t_place WHERE place_id=?", args);
            databaseHelper.closeDatabase();
            DashboardAdapter dashboardAdapter = dashboardFragment.adapter;
            if (dashboardAdapter != null) {
                ArrayList items = dashboardAdapter.items;
                // The list entry is removed only for a position inside the list; the database row is
                // deleted either way.
                if (items != null && position >= 0 && items.size() > position) {
                    ArrayList currentItems = dashboardAdapter.items;
                    Intrinsics.checkNotNull(currentItems);
                    Object removed = currentItems.remove(position);
                    Intrinsics.checkNotNullExpressionValue(removed, "mList!!.removeAt(position)");
                    // notifyItemRemoved is called with the same position as the removal, so the
                    // RecyclerView animates out only that row and does not rebind the whole list.
                    dashboardAdapter.notifyItemRemoved(position);
                }
            }
            // Registration runs after the place row is gone, whether or not the list entry could
            // be removed.
            AppHelper.registerNotifications(dashboardFragment.requireContext());
        }
    }
}
