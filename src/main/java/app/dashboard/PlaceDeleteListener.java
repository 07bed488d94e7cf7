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

    public PlaceDeleteListener(DashboardFragment dashboardFragment) {
        this.fragment = dashboardFragment;
    }

    @Override
    public final void deletePlace(View view, int i) {
        Intrinsics.checkNotNullParameter(view, "itemView");
        DashboardFragment dashboardFragment = this.fragment;
        RecyclerListAdapter recyclerListAdapter = dashboardFragment.adapter;
        Intrinsics.checkNotNull(recyclerListAdapter);
        Object itemAt = recyclerListAdapter.getItemAt(i);
        ListItem listItem = (ListItem) itemAt;
        if (listItem instanceof PlaceSummary) {
            DashboardLoader dashboardLoader = dashboardFragment.dashboardPresenter;
            Intrinsics.checkNotNull(dashboardLoader);
            PlaceSummary placeSummary = (PlaceSummary) listItem;
            Intrinsics.checkNotNullParameter(placeSummary, "item");
            DatabaseHelper databaseHelper = dashboardLoader.database;
            Intrinsics.checkNotNull(databaseHelper);
            Place place = placeSummary.place;
            Intrinsics.checkNotNull(place);
            String[] strArr = {place.placeId};
            // A null placeId throws before the database is opened.
            Intrinsics.checkNotNull(strArr[0]);
            // The database is opened for this one delete and closed right after; the ID is bound
            // as a parameter rather than joined into the SQL.
            databaseHelper.openDatabase();
            SQLiteDatabase sQLiteDatabase = databaseHelper.database;
            Intrinsics.checkNotNull(sQLiteDatabase);
            sQLiteDatabase.execSQL("DELETE FROM t_place WHERE place_id=?", strArr);
            databaseHelper.closeDatabase();
            DashboardAdapter dashboardAdapter = dashboardFragment.adapter;
            if (dashboardAdapter != null) {
                ArrayList arrayList = dashboardAdapter.items;
                // The list entry is removed only when i is inside the list; the database row is
                // deleted either way.
                if (arrayList != null && i >= 0 && arrayList.size() > i) {
                    ArrayList arrayList2 = dashboardAdapter.items;
                    Intrinsics.checkNotNull(arrayList2);
                    Object remove = arrayList2.remove(i);
                    Intrinsics.checkNotNullExpressionValue(remove, "mList!!.removeAt(position)");
                    dashboardAdapter.notifyItemRemoved(i);
                }
            }
            // Listeners are told of the change only after both the database and the list are
            // updated.
            AppHelper.registerNotifications(dashboardFragment.requireContext());
        }
    }
}
