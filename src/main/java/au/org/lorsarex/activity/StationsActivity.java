/*
 * Shows the stations passed in by the launching intent and opens the detail screen of the station
 * that is tapped. onCreate reads the LIST extra and the PLACE_NAME title, builds a vertical
 * RecyclerView over a StationListAdapter for that list, and makes this activity the adapter's
 * listener, so taps come back through onItemClick. onDestroy takes the list apart in reverse order
 * and releases the adapter.
 */
package au.org.lorsarex.activity;

import app.ui.listeners.ProgressActivity;

import adapter.ItemClickListener;
import adapter.RecyclerListAdapter;
import adapter.StationListAdapter;

import app.airquality.Place;

import kotlin.jvm.internal.Intrinsics;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.org.lorsarex.R;

import java.util.ArrayList;

public final class StationsActivity extends ProgressActivity implements ItemClickListener {

    /**
     * Held from onCreate until onDestroy, which releases it and sets it to null.
     */
    public StationListAdapter adapter;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;

    @Override
    public final void onItemClick(View view, int position) {
        Intrinsics.checkNotNullParameter(view, "view");
        RecyclerListAdapter listAdapter = this.adapter;
        Intrinsics.checkNotNull(listAdapter);
        Place station = (Place) listAdapter.getItemAt(position);
        if (station != null) {
            PlaceDetailActivity.Companion.openPlaceDetail(this, station);
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_stations_layout);
        View toolbarView = this.findViewById(R.id.toolbar_id);
        Intrinsics.checkNotNullExpressionValue(toolbarView, "findViewById(R.id.toolbar_id)");
        Toolbar toolbar = (Toolbar) toolbarView;
        this.setSupportActionBar(toolbar);
        ActionBar supportActionBar = this.getSupportActionBar();
        Intrinsics.checkNotNull(supportActionBar);
        ActionBar actionBar = supportActionBar;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.show();
        Intent intent = this.getIntent();
        // The stations arrive as a parcelable array list extra under LIST. The title comes from
        // PLACE_NAME, and a missing title is passed on as null.
        ArrayList itemList = intent.getParcelableArrayListExtra("LIST");
        String actionBarTitle = intent.getStringExtra("PLACE_NAME");
        this.setTitle((CharSequence)actionBarTitle);
        this.recyclerView = (RecyclerView)this.findViewById(R.id.stations_id);
        RecyclerView listView = this.recyclerView;
        Intrinsics.checkNotNull(listView);
        // Fixed size lets RecyclerView skip measuring itself again when items change, because its
        // size does not depend on the content.
        listView.setHasFixedSize(true);
        this.layoutManager = new LinearLayoutManager(this);
        listView = this.recyclerView;
        Intrinsics.checkNotNull(listView);
        listView.setLayoutManager((androidx.recyclerview.widget.RecyclerView.LayoutManager)this.layoutManager);
        this.adapter = new StationListAdapter(itemList, true, this);
        StationListAdapter stationAdapter = this.adapter;
        Intrinsics.checkNotNull(stationAdapter);
        // Setting this activity as the adapter's listener is what routes row taps to onItemClick.
        stationAdapter.listener = (ItemClickListener)this;
        listView = this.recyclerView;
        Intrinsics.checkNotNull(listView);
        listView.setAdapter((androidx.recyclerview.widget.RecyclerView.Adapter)this.adapter);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        RecyclerView.LayoutManager manager = this.layoutManager;
        Intrinsics.checkNotNull(manager);
        RecyclerView.LayoutManager lm = manager;
        // The layout manager's child views are removed and the adapter is detached from the
        // RecyclerView before the adapter is released and all three fields are cleared.
        lm.removeAllViews();
        RecyclerView listView = this.recyclerView;
        Intrinsics.checkNotNull(listView);
        listView.setAdapter((androidx.recyclerview.widget.RecyclerView.Adapter) null);
        StationListAdapter stationAdapter = this.adapter;
        if (stationAdapter != null) {
            stationAdapter = this.adapter;
            Intrinsics.checkNotNull(stationAdapter);
            stationAdapter.release();
        }

        this.adapter = null;
        this.recyclerView = null;
        this.layoutManager = null;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // Up navigation acts like back and consumes the event by returning true; other items go to
        // super.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
