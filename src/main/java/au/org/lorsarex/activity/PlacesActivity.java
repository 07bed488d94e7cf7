/*
 * Lets the user browse nested place lists, add a chosen station or rank-2 place to the saved
 * places table t_place, and return its id to the caller. onCreate makes the root
 * PlaceListFragment, keeps it in rootFragment and gets the shared DatabaseHelper. replacePlace
 * either shows a child list on top or writes the place, announces the change and finishes.
 * fragmentStack tracks the shown lists: showFragment pushes after its commit, and onBackPressed
 * pops before the fragment manager does. replacePlace relies on this to step back to the root
 * before finishing.
 */
package au.org.lorsarex.activity;

import app.ui.listeners.ProgressActivity;

import app.airquality.Place;

import app.core.AppHelper;

import kotlin.jvm.internal.Intrinsics;

import app.dashboard.PlaceListCallbacks;
import app.dashboard.PlaceListFragment;

import app.alerts.DatabaseHelper;

import app.places.PlaceInfo;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import au.org.lorsarex.R;

import java.util.Stack;

import app.parcel.DatabaseCloser;

public final class PlacesActivity extends ProgressActivity implements PlaceListCallbacks {

    public static final int ROOT_INDEX = 0;
    public DatabaseHelper database;
    /**
     * Bottom list of the stack; replacePlace presses back until this list is on top, so it must
     * always point at the root.
     */
    public PlaceListFragment rootFragment;
    public Stack fragmentStack = new Stack<>();

    @Override
    public final void replacePlace( Place place, Place region) {

        Intent intent;
        // Any place that is neither rank 2 nor a station is a region to drill into. The tapped
        // region's id and name are copied onto it first.
        if (2 != place.rank && !Intrinsics.areEqual("station", place.type)) {

            if (region != null) {
                place.region = region.placeId;
                place.locality = region.name;
            }

            PlaceListFragment fragment = PlaceListFragment.createPlaceListFragment( place, true);
            showFragment( fragment, true);
        }
        else {

            Intrinsics.checkNotNull(database);
            // All reads and writes run in one transaction. setTransactionSuccessful is only
            // reached if nothing threw. An exception is printed and the method returns without a
            // place id.
            try {

                database.openDatabase();

                int count = 0;
                SQLiteDatabase db = database.database;
                Intrinsics.checkNotNull(db);
                db.beginTransaction();

                db = database.database;
                Intrinsics.checkNotNull(db);

                // Looks up an existing row with this id; count stays 0 when none is found.
                Cursor cursor = db.rawQuery("SELECT place_id FROM t_place WHERE place_id=?", new String[]{place.placeId});

                if (cursor.moveToFirst()) {
                    count = cursor.getCount();
                }

                cursor.close();

                // A place already saved has only its name and type refreshed; its coordinates and
                // order_index are kept.
                if (count > 0) {
                    db = database.database;
                    Intrinsics.checkNotNull(db);
                    db.execSQL("UPDATE t_place SET place_name=?, type=? WHERE place_id=?"
                            , new Object[]{place.name, place.type, place.placeId});
                }
                else {

                    db = database.database;
                    Intrinsics.checkNotNull(db);
                    cursor = db.rawQuery("SELECT MIN(ORDER_INDEX) FROM T_PLACE", null);

                    // A new row gets one less than the smallest order_index, so its index is below
                    // every existing row's. For example, with values 5, 7 and 9, MIN gives 5 and
                    // the new row gets 4. The default of 100 applies only if the query yields no
                    // row.
                    int index = 100;
                    if (cursor.moveToFirst()) {
                        index = cursor.getInt(0);
                    }

                    cursor.close();

                    db = database.database;
                    Intrinsics.checkNotNull(db);
                    // Coordinates are bound as longitude then latitude, matching the lon, lat
                    // order of the column list.
                    db.execSQL("INSERT INTO t_place (place_id, place_name, lon, lat, type, order_index) VALUES(?,?,?,?,?,?)"
                            , new Object[]{place.placeId, place.name, place.longitude, place.latitude, place.type, --index});
                }

                db = database.database;
                Intrinsics.checkNotNull(db);
                db.setTransactionSuccessful();
            }
            catch (Exception e) {
                e.printStackTrace();
                return;
            }
            finally {
                // Runs on both paths, including the early return after an exception, so the helper
                // is closed whether or not the write succeeded.
                DatabaseCloser.closeDatabase( database.database, database);
            }

            // clear backstack
            Intrinsics.checkNotNull(fragmentStack);
            // Each onBackPressed pops fragmentStack once. For example, from [root, A, B] it runs
            // twice and leaves [root]; if the root is already on top it does not run.
            while (fragmentStack.peek() != rootFragment) {
                onBackPressed();
            }

            // The dashboard's loader listens for changes to the saved places.
            sendBroadcast(new Intent("au.org.lorsarex.PLACES_CHANGED").setPackage(getPackageName()));
            // The caller receives only the place id, not the whole Place.
            intent = new Intent();
            intent.putExtra("PLACE_ID", place.placeId);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public final PlaceInfo getPlaceSource() {
        // These lists get no PlaceInfo source.
        return null;
    }

    @Override
    public final boolean isFavourite( Place place) {

        // True for a null place or the root id "59ae3071". Any other id, including null or empty,
        // gives false, unlike the selection screen, which also accepts empty ids.
        boolean result = true;

        if (place != null) {

            if (!"59ae3071".equals(place.placeId)) {
                result = false;
            }
        }
        return result;
    }

    @Override
    public final boolean isPinned( Place place) {

        // Pinned unless the place is null, a continent or a country.
        boolean result = false;

        if (place != null) {

            if (!Intrinsics.areEqual("continent", place.type) && !Intrinsics.areEqual("country", place.type)) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public final void showMessage( String title) {

        // A null title falls back to the edit-list title; any other title is shown at every depth,
        // including the root.
        if (title == null)
            setTitle(R.string.title_activity_edit_list);
        else
            setTitle(title);
    }

    @Override
    public final void onCreate( Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_selection);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar_id);
        Intrinsics.checkNotNullExpressionValue(toolbar, "findViewById(R.id.toolbar_id)");
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        Intrinsics.checkNotNull(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.show();

        String title = this.getString(R.string.title_activity_select_place);

        PlaceListFragment fragment = new PlaceListFragment();
        Bundle bundle = new Bundle();
        // Same root placeholder as the selection screen's map mode (id "59ae3071", country, rank
        // 3), but with DisplayAQI on.
        bundle.putBoolean("DisplayAQI", true);
        Place place = new Place();
        place.placeId = "59ae3071";
        place.name = title;
        place.type = "country";
        place.briefText = null;
        place.briefColor = 0;
        place.latitude = 0.0D;
        place.longitude = 0.0D;
        place.region = null;
        place.locality = null;
        place.rank = 3;
        bundle.putParcelable("PLACE", place);
        fragment.setArguments(bundle);
        // rootFragment is set on both paths; on restore it is the first element the stack
        // received.
        if (savedInstanceState == null) {
            rootFragment = fragment;
            showFragment(fragment, false);
        } else {
            // The lists restored with the saved state are shown again; the stack takes them back,
            // root first.
            fragmentStack.addAll(getSupportFragmentManager().getFragments());
            rootFragment = (PlaceListFragment) fragmentStack.firstElement();
        }

        AppHelper appHelper = DatabaseHelper.Companion;
        Context context = this.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(context, "applicationContext");
        // Used only by replacePlace, which opens and closes the database around each write.
        database = appHelper.getInstance(context);
    }

    /**
     * Works like the selection screen's showFragment: it hides the top list, adds the new one
     * tagged with its hash code, and does nothing if that list is already on top. Here the stack
     * is pushed after the commit call.
     */
    public final void showFragment(PlaceListFragment fragment, boolean addToBackStack) {

        Fragment current = null;
        int notEmpty = 0;

        Intrinsics.checkNotNull(fragmentStack);
        if (!fragmentStack.isEmpty()) {
            notEmpty = 1;
        }

        if (notEmpty != 0) {
            Intrinsics.checkNotNull(fragmentStack);
            current = (Fragment)fragmentStack.peek();
            if (current == fragment) {
                return;
            }
        }

        FragmentManager fm = getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(fm, "supportFragmentManager");
        FragmentTransaction trans = fm.beginTransaction();
        String tag = String.valueOf(((Object)fragment).hashCode());
        if (notEmpty != 0) {
            trans.hide(current);
        }

        trans.add(R.id.fragment_container, fragment, tag);

        if (addToBackStack) {

            trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            trans.addToBackStack(tag);
        }

        trans.commitAllowingStateLoss();
        Intrinsics.checkNotNull(fragmentStack);
        fragmentStack.push(fragment);
    }

    @Override
    public final void onBackPressed() {

        Intrinsics.checkNotNull(fragmentStack);
        if (!fragmentStack.isEmpty()) {
            Intrinsics.checkNotNull(fragmentStack);
            // Keeps the stack in step with the fragment manager's one-entry pop; the loop in
            // replacePlace depends on this.
            fragmentStack.pop();
        }

        super.onBackPressed();
    }

    @Override
    public final void onDestroy() {

        super.onDestroy();

        Intrinsics.checkNotNull(fragmentStack);
        fragmentStack.clear();
        fragmentStack = null;

        // Dropped with the stack, so nothing refers to the fragments after destroy.
        rootFragment = null;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        Intrinsics.checkNotNullParameter(item, "item");
        // The up arrow acts as back, going up one list level, and reports the item as handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
