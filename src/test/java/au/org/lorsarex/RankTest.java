/*
 * Robolectric tests for the rank tab of MainActivity, run against a stub server. setUp empties the
 * preferences, starts the stub, opens the dashboard and switches to the rank tab. It then waits
 * until the fragment's loadTask goes back to null, and every later reload is awaited the same way
 * through waitForLoad. The tests cover the ranking order, row taps and presses, the period and
 * field popups, and the region picker round trip: the tab starts the picker for a result, and
 * chosen hands that result back. The last test covers a failed load, and tearDown drops the two
 * singletons that a test can leave changed.
 */
package au.org.lorsarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.airquality.Place;
import app.airquality.RankEntry;
import app.dashboard.PlaceListFragment;
import app.dashboard.RankFragment;

import au.org.lorsarex.activity.PlaceDetailActivity;
import au.org.lorsarex.activity.PlaceSelectionActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RankTest {
    /**
     * Rebuilt for each test by setUp, so no test sees another's activity.
     */
    private MainActivity main;
    /**
     * The tab's fragment taken from main once the rank item has been selected.
     */
    private RankFragment rank;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each test starts from emptied preferences that hold only these two keys, so values such
        // as RankCountry don't carry over from an earlier test.
        App.instance.getPreferences().preferences.edit().clear().putInt("WelcomeVer", 1).putString("IDFV", "rank-test").commit();
        // The stub must be running before the activity is built, because the first ranking load
        // starts during setup.
        StubServer.startForApp(app);
        // the dashboard shown first asks for the permissions it lacks; its request would take the picker result
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.POST_NOTIFICATIONS);
        // setup() takes the activity through create, start and resume, so its views and fragments
        // exist on return.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Calls the navigation handler directly, as a tap on the rank item would; the idle that
        // follows commits the fragment switch before rankFragment is read.
        main.onNavigationItemSelected(main.bottomNavigation.getMenu().findItem(R.id.nav_rank));
        idle();
        rank = main.rankFragment;
        // The tab's first load starts as it is shown; every test begins once that load has
        // finished.
        waitForLoad();
    }

    /** The dashboard shown first saves default places, and one case points the client at a dead port. */
    @After
    public void tearDown() {
        app.alerts.DatabaseHelper.instance = null;
        api.ApiClient.instance = null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The load runs on AsyncTask's pool; its result comes back through the main looper. */
    private void waitForLoad() throws InterruptedException {
        // Gives the load ten seconds, polling every 20 ms, which is about 500 rounds at most.
        long end = SystemClock.uptimeMillis() + 10000;
        idle();
        // Sleeping lets the pool thread finish; idling runs the result it posts to the main
        // looper, which clears loadTask.
        while (rank.loadTask != null && SystemClock.uptimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        // Fails the test if the load is still running at the deadline.
        assertEquals(null, rank.loadTask);
        // Runs anything the result posted after clearing loadTask, such as list updates.
        idle();
    }

    /**
     * Returns the place names in the adapter's order; the cast expects every item to be a
     * RankEntry.
     */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (Object item : rank.adapter.items) {
            names.add(((RankEntry) item).place.name);
        }
        return names;
    }

    @Test
    public void ranksInServerOrderForWorstAndReversedForBest() throws Exception {
        // best is the default order; the first field the server offers becomes the query
        assertEquals("best", rank.order);
        assertEquals("AQI", ((TextView) rank.getView().findViewById(R.id.text_filter)).getText().toString());
        List<String> best = names();
        // This is the stub server's ranking under best order, so worst must give exactly its
        // reverse.
        assertEquals(List.of("North Sydney", "Sydney", "Melbourne", "Newcastle"), best);
        RecyclerView list = rank.getView().findViewById(R.id.list);
        // Reads bound rows, not only adapter data, so the list has really been laid out.
        assertEquals("North Sydney", ((TextView) list.getChildAt(0).findViewById(R.id.rank_item_city)).getText().toString());
        assertEquals("38", ((TextView) list.getChildAt(0).findViewById(R.id.rank_item_value)).getText().toString());

        RadioGroup group = rank.getView().findViewById(R.id.filter);
        // Checking the pollution button switches the order to worst and starts a reload, which is
        // awaited before the check.
        group.check(R.id.pollution);
        waitForLoad();
        assertEquals("worst", rank.order);
        assertEquals(List.of("Newcastle", "Melbourne", "Sydney", "North Sydney"), names());
    }

    @Test
    public void tappingARowOpensItsPlace() {
        RecyclerView list = rank.getView().findViewById(R.id.list);
        android.view.View row = list.getChildAt(1);
        // The vertical middle of the second row, so the tap lands on Sydney.
        float y = row.getTop() + row.getHeight() / 2f;
        // DOWN and UP 100 ms apart at one point make a short tap, which should open the detail
        // screen for the row's place.
        list.dispatchTouchEvent(MotionEvent.obtain(1000, 1000, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(1000, 1100, MotionEvent.ACTION_UP, 10, y, 0));
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(PlaceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Sydney", ((Place) detail.getParcelableExtra("PLACE")).name);
    }

    @Test
    public void aCancelledPressLeavesNoLongPressPending() {
        RecyclerView list = rank.getView().findViewById(R.id.list);
        float y = list.getChildAt(1).getTop() + 5f;
        list.dispatchTouchEvent(MotionEvent.obtain(1000, 1000, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Right after DOWN, the touch listener's handler holds a message with what 1, which the
        // test name treats as the pending long press; CANCEL must remove it.
        assertTrue(rank.getTouchListener().handler.hasMessages(1));
        list.dispatchTouchEvent(MotionEvent.obtain(1000, 1100, MotionEvent.ACTION_CANCEL, 10, y, 0));
        assertFalse(rank.getTouchListener().handler.hasMessages(1));
    }

    @Test
    public void choosingAnotherPeriodReloadsWithThatRange() throws Exception {
        // Keeps the old list object, so the later identity check proves the reload replaced it.
        Object before = rank.adapter.items;
        TextView period = rank.getView().findViewById(R.id.text_period);
        period.performClick();
        assertNotNull(rank.getPeriodMenu());
        // Choosing the menu item sets range and starts loadTask at once, before any idling.
        rank.getPeriodMenu().getMenu().performIdentifierAction(R.id.range_30days, 0);
        assertEquals("30days", rank.range);
        assertNotNull(rank.loadTask);
        waitForLoad();
        assertEquals("Last 30 days", period.getText().toString());
        // Compares references: the same list object would mean no new result was applied.
        assertTrue(before != rank.adapter.items);
        // North Sydney's mean over its last 30 days of history, where the last hour gave its current 38
        RecyclerView list = rank.getView().findViewById(R.id.list);
        assertEquals("37", ((TextView) list.getChildAt(0).findViewById(R.id.rank_item_value)).getText().toString());

        // the field popup lists the server's fields; choosing one ranks by it
        TextView field = rank.getView().findViewById(R.id.text_filter);
        field.performClick();
        // The stub server offers six fields, and the third one is PM10.
        assertEquals(6, rank.getFilterMenu().getMenu().size());
        assertEquals("PM10", rank.getFilterMenu().getMenu().getItem(2).getTitle().toString());
        ((androidx.appcompat.view.menu.MenuBuilder) rank.getFilterMenu().getMenu()).performItemAction(rank.getFilterMenu().getMenu().getItem(2), 0);
        waitForLoad();
        // The query keeps the field's lowercase kind, while the label shows its uppercase title.
        assertEquals("pm10", rank.query.kind);
        assertEquals("PM10", field.getText().toString());
    }

    @Test
    public void theRegionItemShowsOnceARegionIsSetAndItsPickerReloadsForTheChosenRegionOrTheRoot() throws Exception {
        // Hidden at first, because the emptied preferences hold no region.
        assertFalse(rank.placeMenuItem.isVisible());
        // The favorite item sets a region, here Australia, and the tab reloads for it.
        shadowOf(main).clickMenuItem(R.id.favoriteItem);
        waitForLoad();
        assertTrue(rank.placeMenuItem.isVisible());
        assertEquals("Australia", rank.placeMenuItem.getTitle().toString());

        PlaceSelectionActivity picker = openPicker();
        // Opens Oceania as a nested list; the idle lets that list show before New Zealand is
        // looked up in it.
        Place region = pick(picker, "Oceania");
        picker.replacePlace(region, null);
        idle();
        // Picking a place inside an opened region finishes the picker with a result.
        picker.replacePlace(pick(picker, "New Zealand"), region);
        chosen(picker);
        assertEquals("nz000001", rank.placeId);
        assertEquals(List.of("Auckland"), names());
        assertEquals("New Zealand", rank.placeMenuItem.getTitle().toString());
        // The chosen region is stored as its name and id, joined by a tab character.
        assertEquals("New Zealand\tnz000001", App.instance.getPreferences().preferences.getString("RankCountry", null));

        // the pinned root row has no id: the global ranking
        picker = openPicker();
        // The pinned root row is found by its title string; picking it sends back no place id.
        picker.replacePlace(pick(picker, picker.getString(R.string.title_activity_select_region)), null);
        chosen(picker);
        assertNull(rank.placeId);
        // With no region, the ranking includes Auckland as well as the Australian places.
        assertEquals(List.of("Auckland", "North Sydney", "Sydney", "Melbourne", "Newcastle"), names());
    }

    @Test
    public void thePickerKeepsItsListsAcrossARecreation() throws Exception {
        // Keeps the controller, because only the controller can recreate the activity.
        ActivityController<PlaceSelectionActivity> controller = pickerController();
        controller.get().replacePlace(pick(controller.get(), "Oceania"), null);
        idle();
        // a rotation recreates the picker from its saved state
        PlaceSelectionActivity picker = controller.recreate().get();
        idle();
        // Two fragments after recreation: the root list and the Oceania list.
        assertEquals(2, picker.getSupportFragmentManager().getFragments().size());
        assertEquals(2, picker.fragmentStack.size());
        assertEquals("Oceania", picker.getTitle().toString());

        // back leaves the restored list for the root, still in the picker
        picker.onBackPressed();
        idle();
        assertEquals(1, picker.fragmentStack.size());
        assertFalse(picker.isFinishing());
        assertFalse(((PlaceListFragment) picker.fragmentStack.peek()).isHidden());
    }

    /** Opens the region picker through the rank tab's region item, as the app starts it. */
    private PlaceSelectionActivity openPicker() {
        return pickerController().get();
    }

    private ActivityController<PlaceSelectionActivity> pickerController() {
        // Goes through the tab's own menu handler, which starts the picker for a result from main.
        rank.onOptionsItemSelected(rank.placeMenuItem);
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(PlaceSelectionActivity.class.getName(), request.getComponent().getClassName());
        assertEquals("rank", request.getStringExtra("ACTION"));
        // Builds the picker from the captured intent, so it gets the same extras the app sends.
        return Robolectric.buildActivity(PlaceSelectionActivity.class, request).setup();
    }

    /** Hands the finished picker's result to the rank tab and waits for the reload. */
    private void chosen(PlaceSelectionActivity picker) throws InterruptedException {
        // The picker must have finished after a pick; otherwise it has no result to hand back.
        assertTrue(picker.isFinishing());
        // A new intent with the same target matches the request main started, so receiveResult can
        // deliver to it.
        Intent request = new Intent(main, PlaceSelectionActivity.class);
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        idle();
        waitForLoad();
    }

    /** Waits for the picker's top list and returns its place of that name. */
    private Place pick(PlaceSelectionActivity picker, String name) throws InterruptedException {
        // Searches only the list on top of the stack, polling for up to ten seconds until that
        // list has loaded a place with the exact name.
        PlaceListFragment top = (PlaceListFragment) picker.fragmentStack.peek();
        long end = SystemClock.uptimeMillis() + 10000;
        while (SystemClock.uptimeMillis() < end) {
            idle();
            if (top.places != null) {
                for (Place place : top.places) {
                    if (name.equals(place.name)) {
                        return place;
                    }
                }
            }
            Thread.sleep(20);
        }
        // Fails when no place with that name shows up before the deadline.
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void failedLoadShowsTheToast() throws Exception {
        // Nothing listens on port 1 of the loopback address, so the request fails and the tab
        // shows its failure toast.
        api.ApiClient.Companion.get(App.instance).dataBaseUrl = "http://127.0.0.1:1";
        rank.loadRanking();
        waitForLoad();
        assertEquals("Loading failed", ShadowToast.getTextOfLatestToast());
    }
}
