/*
 * Lets the user drill down through nested place lists and returns the chosen place to the caller,
 * in one of two modes named by the ACTION extra, "rank" or "map". onCreate builds the root
 * PlaceListFragment from a placeholder Place. Each time a list reports a tapped place through
 * replacePlace, either a child list for that place is shown on top or the place is returned with
 * RESULT_OK and the activity finishes. fragmentStack mirrors the shown lists with the visible one
 * on top; showFragment pushes it and onBackPressed pops it before the fragment manager pops its
 * own back stack.
 */
package au.org.lorsarex.activity;

import app.ui.listeners.ProgressActivity;

import app.airquality.Place;

import kotlin.jvm.internal.Intrinsics;

import app.dashboard.PlaceListCallbacks;
import app.dashboard.PlaceListFragment;

import app.places.PlaceInfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import au.org.lorsarex.R;

import java.util.Stack;

public final class PlaceSelectionActivity extends ProgressActivity implements PlaceListCallbacks {

    public static final int ROOT_INDEX = 0;
    /**
     * Mode from the ACTION extra. Any value other than "rank" or "map", including null, makes
     * replacePlace do nothing.
     */
    public String action;
    /**
     * Lists in display order with the root at the bottom; showMessage uses its size as the depth.
     */
    public Stack fragmentStack = new Stack<>();

    @Override
    public final void replacePlace( Place place, Place region) {

        Intent intent;
        // Rank mode returns a place that is a country or has rank 2; anything else opens as a
        // child list. Before that, the tapped region's id and name are copied onto the place that
        // is handed to the new list.
        if (Intrinsics.areEqual( action, "rank")) {

            if (!Intrinsics.areEqual("country", place.type) && 2 != place.rank){

                if (region != null) {

                    place.region = region.placeId;
                    place.locality = region.name;
                }

                PlaceListFragment fragment = PlaceListFragment.createPlaceListFragment( place, false);
                showFragment( fragment, true);
            }
            else {

                intent = new Intent();
                intent.putExtra("PLACE", place);
                // RankFragment reads the chosen region by id and name.
                intent.putExtra("PLACE_ID", place.placeId);
                intent.putExtra("PLACE_NAME", place.name);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
        else if (Intrinsics.areEqual( action, "map")) {

            // Map mode returns only a station or a rank-2 place; other places open a child list in
            // the same way as above.
            if (!Intrinsics.areEqual("station", place.type) && 2 != place.rank) {

                if (region != null) {

                    place.region = region.placeId;
                    place.locality = region.name;
                }

                PlaceListFragment fragment = PlaceListFragment.createPlaceListFragment( place, false);
                showFragment( fragment, true);
            }
            else {

                intent = new Intent();
                intent.putExtra("PLACE", place);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public final PlaceInfo getPlaceSource() {

        PlaceInfo result = null;
        // Only rank mode supplies a PlaceInfo; map mode returns null.
        if (Intrinsics.areEqual( action, "rank")) {
            result = new PlaceInfo();
        }
        return result;
    }

    @Override
    public final boolean isFavourite( Place place) {

        // True for a null place, a place with a null or empty id, or the id "59ae3071" that
        // onCreate gives the map-mode root; false for any other place.
        boolean result = true;

        if (place != null) {

            if (!TextUtils.isEmpty(place.placeId) && !"59ae3071".equals(place.placeId)) {
                result = false;
            }
        }

        return result;
    }

    @Override
    public final boolean isPinned( Place place) {

        // Null always gives false. In rank mode every other place is pinned; in map mode a place
        // is pinned unless it is a continent or a country.
        boolean result = false;

        if (!Intrinsics.areEqual( action, "rank")) {

            if (place != null) {

                if (!Intrinsics.areEqual("continent", place.type) && !Intrinsics.areEqual("country", place.type)) {
                    result = true;
                }
            }
        }
        else {
            result = false;
            if (place != null) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public final void showMessage( String title) {

        Intrinsics.checkNotNull(fragmentStack);
        // At the root (stack size 0 or 1) the title is cleared; deeper lists show the given title.
        // For example, after one drill-down the stack holds 2 and the title is used.
        setTitle(fragmentStack.size() < 2 ? null : title);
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

        this.action = this.getIntent().getStringExtra("ACTION");
        String title;
        String placeId;
        int rankValue;
        String type;
        // Rank mode starts from a root with no id or type and rank 2. Other modes start from id
        // "59ae3071", type country and rank 3. This screen always sets DisplayAQI to false.
        if (Intrinsics.areEqual("rank", this.action)) {
            title = this.getString(R.string.title_activity_select_region);
            placeId = null;
            type = null;
            rankValue = 2;
        }
        else {
            title = this.getString(R.string.title_activity_select_place);
            placeId = "59ae3071";
            type = "country";
            rankValue = 3;
        }

        PlaceListFragment fragment = new PlaceListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("DisplayAQI", false);
        Place place = new Place();
        place.placeId = placeId;
        place.name = title;
        place.type = type;
        place.briefText = null;
        place.briefColor = 0;
        place.latitude = 0.0D;
        place.longitude = 0.0D;
        place.region = null;
        place.locality = null;
        place.rank = rankValue;
        bundle.putParcelable("PLACE", place);
        fragment.setArguments(bundle);
        // On a fresh start the root gets no back-stack entry, so back from the root finishes the
        // activity.
        if (savedInstanceState == null) {
            showFragment(fragment, false);
        } else {
            // The lists restored with the saved state are shown again; the stack takes them back,
            // root first.
            fragmentStack.addAll(getSupportFragmentManager().getFragments());
        }
    }

    /**
     * Hides the current top list and adds the new one above it in the container, so the hidden
     * list stays added. Passing the list already on top does nothing. The tag, also used as the
     * back-stack name, is the fragment's hash code. The stack is pushed before the commit.
     * commitAllowingStateLoss lets this run even after the state has been saved.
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
        Intrinsics.checkNotNull(fragmentStack);
        fragmentStack.push(fragment);
        if (addToBackStack) {
            trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            trans.addToBackStack(tag);
        }

        trans.commitAllowingStateLoss();
    }

    @Override
    public final void onBackPressed() {

        Intrinsics.checkNotNull(fragmentStack);
        if (!fragmentStack.isEmpty()) {
            Intrinsics.checkNotNull(fragmentStack);
            // Popping once per back press keeps the stack in step with the fragment manager, which
            // pops one back-stack entry; at the root there is no entry, so the activity finishes.
            fragmentStack.pop();
        }

        super.onBackPressed();
    }

    @Override
    public final void onDestroy() {

        super.onDestroy();

        Intrinsics.checkNotNull(fragmentStack);
        // Clears the stack and drops the references it held to the fragments.
        fragmentStack.clear();
        fragmentStack = null;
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
