/*
 * Robolectric tests that drive DashboardFragment, MainActivity and PlacesActivity against the stub
 * server: a first load, folding cards, sharing, adding, searching and swiping places, bulletin
 * icons and a failed load. setUp resets the singletons, starts the stub, grants permissions and
 * supplies a fresh location fix; each test then builds a screen and polls with waitFor until
 * loaded() holds. Results are read two ways: rows() walks the fragment's adapter, and
 * savedPlaceIds() queries t_place directly. The final test measures a ReadingView on its own.
 */
package au.org.lorsarex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import adapter.DashboardAdapter;
import api.ApiClient;
import app.airquality.AirReading;
import app.airquality.AppConfig;
import app.airquality.ListItem;
import app.airquality.PlaceSummary;
import app.airquality.StandardsConfig;
import app.alerts.AppSettings;
import app.alerts.DatabaseHelper;
import app.alerts.LocationFetcher;
import app.dashboard.DashboardFragment;
import app.dashboard.PlaceListFragment;
import app.image.ImageLoader;
import app.image.MemoryCache;
import au.org.lorsarex.activity.PlacesActivity;
import au.org.lorsarex.widget.ReadingView;
import decoration.SlideCallback;
import io.bravotia.widget.recycler.SlideRecyclerView;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

/** The dashboard tab against the stub server: load, add a place, swipe one away, a failed load. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    /**
     * Set by showDashboard or showMainDashboard; loaded(), rows() and card() read fragment, so one
     * of those must run first.
     */
    private App app;
    private AppCompatActivity host;
    private DashboardFragment fragment;

    @Before
    public void setUp() throws Exception {
        app = (App) RuntimeEnvironment.getApplication();
        // A fixed secure device id, so anything the app reads from ANDROID_ID is the same on every
        // run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0a2b3c4d5e6f");
        // Singletons built on an earlier test's application are dropped.
        AppSettings.instance = null;
        // The fresh settings are put on the app itself, so code reading app.mPreferences sees this
        // test's preferences.
        app.mPreferences = AppSettings.Companion.getSettings(app);
        DatabaseHelper.instance = null;
        AppConfig.instance = null;
        StandardsConfig.instance = null;
        LocationFetcher.instance = null;
        ApiClient.instance = null;
        // Started before any screen is built, so the first requests a fragment makes have a server
        // to answer them.
        StubServer.startForApp(app);
        // Location and notifications are granted by default; the permission test denies them again
        // before showing its screen.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setLocationEnabled(true);
        // A fix near Sydney taken a minute ago is recent enough for the nearby load.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-33.86);
        here.setLongitude(151.21);
        here.setTime(System.currentTimeMillis() - 60000);
        app.location = here;
    }

    private void showDashboard() {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fragment = new DashboardFragment();
        // commitNow() runs the transaction at once, so the fragment's views exist and its load has
        // begun when this returns; a test can then check the spinner straight away.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    /** MainActivity past its welcome pages, on its dashboard tab. */
    private void showMainDashboard() {
        // commit() stores the value synchronously, before MainActivity is built and set up on the
        // next line.
        app.getPreferences().preferences.edit().putInt("WelcomeVer", 1).commit();
        host = Robolectric.buildActivity(MainActivity.class).setup().get();
        fragment = ((MainActivity) host).dashboardFragment;
    }

    /**
     * The condition is polled for up to 15 seconds. Each round drains the main looper, so results
     * posted by background work reach the UI, then sleeps 20 ms to let that work progress. The
     * last idle runs anything posted by the step that met the condition.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean loaded() {
        // Both presenter tasks must be cleared and the spinner stopped; the failed-load test
        // checks only the tasks, because its spinner never stops.
        return fragment.dashboardPresenter.dashboardTask == null && fragment.dashboardPresenter.nearbyTask == null
                && !fragment.getRefreshLayout().getRefreshing();
    }

    /** "kind:name" for each place card and "kind" for every other row, in list order. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        DashboardAdapter adapter = fragment.adapter;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ListItem item = (ListItem) adapter.getItemAt(i);
            // For example, "2:Sydney" is a kind 2 card in the nearby section and "3:Sydney" a kind
            // 3 saved card; the kind 1 row at position 1 reads "Nearby".
            rows.add(item instanceof PlaceSummary ? item.kind + ":" + ((PlaceSummary) item).place.name : String.valueOf(item.kind));
        }
        return rows;
    }

    private List<String> savedPlaceIds() {
        List<String> ids = new ArrayList<>();
        DatabaseHelper database = DatabaseHelper.Companion.getInstance(app);
        // The database is opened and closed around the query, and the ids come straight from
        // t_place in order_index order, independent of what the adapter shows.
        database.openDatabase();
        Cursor cursor = database.database.rawQuery("SELECT place_id FROM t_place ORDER BY order_index", null);
        while (cursor.moveToNext()) {
            ids.add(cursor.getString(0));
        }
        cursor.close();
        database.closeDatabase();
        return ids;
    }

    private View card(int position) {
        RecyclerView recycler = fragment.getRecyclerView();
        // Scrolling and draining the looper binds a holder even for a position that was off
        // screen; without that findViewHolderForAdapterPosition returns null and the assertion
        // fails.
        recycler.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        return holder.itemView;
    }

    @Test
    public void firstStartSeedsDefaultPlacesAndListsNearbyThenSavedCards() throws Exception {
        showDashboard();
        assertTrue(fragment.getRefreshLayout().getRefreshing());
        waitFor(this::loaded);

        // /conf's default places went into t_place; the promo card (order 1) leads the nearby section.
        assertEquals(List.of("syd00001", "mel00001"), savedPlaceIds());
        // Rows 0 and 1 come first, then the nearby section (Sydney, North Sydney), another kind 1
        // row, and the saved section in t_place order.
        assertEquals(List.of("5", "1", "2:Sydney", "2:North Sydney", "1", "3:Sydney", "3:Melbourne"), rows());
        View melbourne = card(6);
        assertEquals("Melbourne", ((TextView) melbourne.findViewById(R.id.dashboard_name)).getText().toString());
        assertEquals("Nearby", ((TextView) card(1)).getText().toString());

        // Saved cards start folded; the arrow unfolds one to show its bulletins, and folds it again.
        View sydney = card(5);
        assertEquals(View.GONE, sydney.findViewById(R.id.dashboard_bulletin_layout).getVisibility());
        sydney.findViewById(R.id.dashboard_arrow).performClick();
        // The card is fetched again after the click because the row is rebound, and the earlier
        // view may no longer show the position.
        View unfolded = card(5);
        assertEquals(View.VISIBLE, unfolded.findViewById(R.id.dashboard_bulletin_layout).getVisibility());
        assertTrue(((android.view.ViewGroup) unfolded.findViewById(R.id.dashboard_bulletin_layout)).getChildCount() > 0);
        unfolded.findViewById(R.id.dashboard_arrow).performClick();
        assertEquals(View.GONE, card(5).findViewById(R.id.dashboard_bulletin_layout).getVisibility());

        // A card opens place detail with the place and its latest readings.
        card(6).performClick();
        // The detail screen is started as an activity on the host, carrying the Place parcel and
        // the latest readings as extras.
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals("au.org.lorsarex.activity.PlaceDetailActivity", detail.getComponent().getClassName());
        assertEquals("mel00001", ((app.airquality.Place) detail.getParcelableExtra("PLACE")).placeId);
        assertNotNull(detail.getParcelableExtra("LATEST"));
    }

    @Test
    public void shareSendsThePlacesTextAndAnImageOfTheCards() throws Exception {
        showDashboard();
        waitFor(this::loaded);
        // Binds the list's first card before sharing, so the list has card views on screen when
        // the image is made.
        card(0);
        // The shared JPEG is written under the external cache directory, which needs mounted
        // storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(fragment.onOptionsItemSelected(new RoboMenuItem(R.id.action_share)));

        // The started intent wraps the actual send intent in EXTRA_INTENT, so the text and stream
        // are read from the inner one.
        Intent send = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The text opens with the first saved place, Sydney, whose line holds two spaces before
        // "AQI".
        assertTrue(text, text.startsWith("Sydney:  AQI ") && text.contains("Melbourne: "));
        android.net.Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", image.getScheme());
        // A content URI whose authority is the package name, so the receiving app reads the image
        // through a provider.
        assertEquals("au.org.lorsarex", image.getAuthority());
        assertTrue(image.getPath().endsWith(".jpg"));
    }

    /** On a screen wider than the paper drawable (1440 px) the shared image is still paper up to its right edge. */
    @Test
    @Config(qualifiers = "w1600dp-h900dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sharedImageIsPaperAcrossItsWholeWidth() throws Exception {
        showDashboard();
        waitFor(this::loaded);
        card(0);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // NATIVE graphics mode makes the drawing real pixels, so the decoded JPEG below has
        // colours to check.
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        Intent send = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        android.net.Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file name is the URI's last path segment inside the external cache directory.
        byte[] jpeg = java.nio.file.Files.readAllBytes(new java.io.File(app.getExternalCacheDir(), image.getLastPathSegment()).toPath());
        Bitmap shared = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(fragment.getRecyclerView().getWidth(), shared.getWidth());
        // The paper is #EEF1F4; undrawn pixels come out black in a JPEG.
        int edge = shared.getPixel(shared.getWidth() - 2, 2);
        assertTrue(Integer.toHexString(edge), Color.red(edge) > 200 && Color.green(edge) > 200 && Color.blue(edge) > 200);
    }

    @Test
    public void placeAddedThroughPlacesActivityShowsAfterReturn() throws Exception {
        showDashboard();
        waitFor(this::loaded);
        // The add action starts PlacesActivity for a result, so the request is taken with
        // getNextStartedActivityForResult.
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(PlacesActivity.class.getName(), request.intent.getComponent().getClassName());

        // Australia -> New South Wales -> Newcastle, whose list starts with Newcastle itself.
        ActivityController<PlacesActivity> places = Robolectric.buildActivity(PlacesActivity.class, request.intent).setup();
        // "Newcastle" is clicked twice: once on the region in the New South Wales list, then on
        // the place of that name in the list it opens.
        for (String name : new String[]{"New South Wales", "Newcastle", "Newcastle"}) {
            waitFor(() -> row(places.get(), name) != null);
            row(places.get(), name).performClick();
        }
        assertTrue(places.get().isFinishing());
        ShadowActivity placesShadow = shadowOf(places.get());
        assertEquals(Activity.RESULT_OK, placesShadow.getResultCode());
        assertEquals("new00001", placesShadow.getResultIntent().getStringExtra("PLACE_ID"));

        // Feeding the result back to the host hands PLACE_ID new00001 to the dashboard, which
        // saves it and reloads.
        shadowOf(host).receiveResult(request.intent, Activity.RESULT_OK, placesShadow.getResultIntent());
        waitFor(() -> loaded() && rows().contains("3:Newcastle"));
        // A new place goes before the others.
        assertEquals(List.of("new00001", "syd00001", "mel00001"), savedPlaceIds());
        assertEquals(List.of("5", "1", "2:Sydney", "2:North Sydney", "1", "3:Newcastle", "3:Sydney", "3:Melbourne"), rows());
    }

    @Test
    public void placesActivityKeepsItsListsAcrossARecreation() throws Exception {
        // Built without an intent, as the recreation test needs only the list screens.
        ActivityController<PlacesActivity> places = Robolectric.buildActivity(PlacesActivity.class).setup();
        waitFor(() -> row(places.get(), "New South Wales") != null);
        row(places.get(), "New South Wales").performClick();
        // a rotation recreates the screen from its saved state, on the state's list
        places.recreate();
        // Both list fragments, the top list and the New South Wales one opened before the
        // recreation, come back on the fragment manager.
        assertEquals(2, places.get().getSupportFragmentManager().getFragments().size());
        for (String name : new String[]{"Newcastle", "Newcastle"}) {
            waitFor(() -> row(places.get(), name) != null);
            row(places.get(), name).performClick();
        }
        assertTrue(places.get().isFinishing());
        assertEquals("new00001", shadowOf(places.get()).getResultIntent().getStringExtra("PLACE_ID"));
    }

    /** The typed text goes to the server as one value: "Melbourne" finds its two places, "Melbourne & Sydney" none. */
    @Test
    public void placeSearchSendsTheTypedTextWhole() throws Exception {
        ActivityController<PlacesActivity> places = Robolectric.buildActivity(PlacesActivity.class).setup();
        waitFor(() -> row(places.get(), "New South Wales") != null);
        // The fragment on top of the stack is the list the search runs in.
        PlaceListFragment list = (PlaceListFragment) places.get().fragmentStack.peek();
        // Passing true submits the query, which starts loadTask; waiting for it to clear means the
        // results have arrived.
        list.getSearchView().setQuery("Melbourne", true);
        waitFor(() -> list.loadTask == null);
        assertEquals(2, list.pendingPlaces.size());
        // If the text were not sent whole, the "&" would end the value after "Melbourne " and the
        // two Melbourne places would show again; an empty result rules that out.
        list.getSearchView().setQuery("Melbourne & Sydney", true);
        waitFor(() -> list.loadTask == null);
        assertTrue(list.pendingPlaces.isEmpty());
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
    }

    /**
     * Returns null while the list has no recycler or adapter, or while refreshTask runs, so
     * waitFor keeps polling until the rows are real. Only attached children are searched, so the
     * name must be on screen.
     */
    private static View row(PlacesActivity activity, String name) {
        PlaceListFragment list = (PlaceListFragment) activity.fragmentStack.peek();
        if (list.getRecyclerView() == null || list.getPlaceAdapter() == null || list.refreshTask != null) {
            return null;
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getRecyclerView().getChildCount(); i++) {
            View child = list.getRecyclerView().getChildAt(i);
            if (name.equals(((TextView) child.findViewById(R.id.place_item_name)).getText().toString())) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void swipingASavedCardRemovesThePlace() throws Exception {
        showDashboard();
        waitFor(this::loaded);
        SlideRecyclerView recycler = fragment.getRecyclerView();
        card(6);
        RecyclerView.ViewHolder melbourne = recycler.findViewHolderForAdapterPosition(6);

        // onSwiped is called directly, skipping the touch gesture, so this checks only what a
        // completed swipe does; swipe() below drives a real gesture.
        new SlideCallback(recycler).onSwiped(melbourne, ItemTouchHelper.LEFT);

        assertEquals(List.of("syd00001"), savedPlaceIds());
        assertFalse(rows().contains("3:Melbourne"));
        // Removing a saved place starts the service with action RegisterNotification.
        assertEquals("RegisterNotification", shadowOf(app).getNextStartedService().getAction());
        // A spacer slid away stays in the list.
        int count = fragment.adapter.getItemCount();
        card(1);
        new SlideCallback(recycler).onSwiped(recycler.findViewHolderForAdapterPosition(1), ItemTouchHelper.LEFT);
        assertEquals(count, fragment.adapter.getItemCount());
    }

    /** A finger drags the card at position across most of the list's width and lets go. */
    private void swipe(int position) {
        View card = card(position);
        RecyclerView recycler = fragment.getRecyclerView();
        float y = card.getTop() + card.getHeight() / 2f;
        // Ten moves of width/12 carry the finger from x 1 to 1 + 10/12 of the width; on a 1200 px
        // list that is steps of 100 px ending at x 1001.
        float step = recycler.getWidth() / 12f;
        long t = SystemClock.uptimeMillis();
        recycler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Each move is 20 ms after the last, and the release at 220 ms follows the tenth move
            // at 200 ms.
            recycler.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 1 + step * i, y, 0));
        }
        recycler.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 1 + step * 10, y, 0));
        // A second of looper time lets the swipe animation finish and any removal run before the
        // caller checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void onlySavedCardsSwipeAway() throws Exception {
        showMainDashboard();
        waitFor(this::loaded);
        // Position 2 is the nearby Sydney card, which is expected to stay; position 6 below is
        // saved Melbourne, which is expected to go.
        swipe(2);
        // The nearby Sydney card stays, and so do both saved places.
        assertEquals(List.of("syd00001", "mel00001"), savedPlaceIds());
        assertEquals(List.of("5", "1", "2:Sydney", "2:North Sydney", "1", "3:Sydney", "3:Melbourne"), rows());
        swipe(6);
        assertEquals(List.of("syd00001"), savedPlaceIds());
        assertFalse(rows().contains("3:Melbourne"));
    }

    /** Sydney's two bulletins (the smoke icon and the health advice) each show once, however often its card is bound. */
    @Test
    public void everyBulletinOfACardShowsOnce() throws Exception {
        showDashboard();
        waitFor(this::loaded);
        // Sydney's nearby card shows two bulletins; after notifyItemChanged rebinds it, two rather
        // than four shows they are not appended again.
        assertEquals(2, ((ViewGroup) card(2).findViewById(R.id.dashboard_bulletin_layout)).getChildCount());
        fragment.adapter.notifyItemChanged(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, ((ViewGroup) card(2).findViewById(R.id.dashboard_bulletin_layout)).getChildCount());
    }

    /** Location granted with notifications denied in the same request still loads the nearby places. */
    @Test
    public void grantingLocationButNotNotificationsLoadsNearbyPlaces() throws Exception {
        // Everything is denied before the screen is built, so the first load has no nearby cards.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        showDashboard();
        waitFor(this::loaded);
        assertFalse(rows().contains("2:Sydney"));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        fragment.onRequestPermissionsResult(2, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS}, new int[]{0, 0, -1});
        waitFor(() -> loaded() && rows().contains("2:Sydney"));
    }

    @Test
    public void iconBulletinShowsTheImageTheStubServes() throws Exception {
        showMainDashboard();
        waitFor(this::loaded);
        // Sydney's smoke bulletin on its nearby card; the stub ships a 48 px square for it.
        waitFor(() -> ((ImageView) card(2).findViewById(R.id.dashboard_bulletin_icon)).getDrawable() != null);
        ImageView icon = card(2).findViewById(R.id.dashboard_bulletin_icon);
        // The stub's icon is 48 px wide, so a drawable of that width came from the served image.
        assertEquals(48, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
    }

    // A side file left half-written beside the icon's cache file (an earlier run ended mid-download).
    @Test
    public void iconBulletinIsCachedWholePastALeftoverSideFile() throws Exception {
        // Starting the stub again yields its base URL, from which the icon URL, and so its cache
        // file name, is built.
        String url = StubServer.startForApp(app).url() + "/img/smoke.png";
        byte[] image = Files.readAllBytes(Paths.get("stubs/stubserver/img/smoke.png"));
        // The cache file is named by the hex MD5 of the icon URL; the side file is that name plus
        // ".temp".
        File cache = new File(app.getExternalCacheDir(), ImageLoader.toHex(MessageDigest.getInstance("MD5").digest(url.getBytes())));
        // Deleting the cache file leaves only the half-length side file, so the loader must
        // download the icon again.
        cache.delete();
        Files.write(Paths.get(cache.getPath() + ".temp"), Arrays.copyOf(image, image.length / 2));
        // Clearing both singletons keeps an earlier test's loader or memory cache from serving the
        // icon without touching the disk.
        ImageLoader.instance = null;
        MemoryCache.instance = null;
        showMainDashboard();
        waitFor(this::loaded);
        waitFor(() -> ((ImageView) card(2).findViewById(R.id.dashboard_bulletin_icon)).getDrawable() != null);

        // The cache file must match the stub's file byte for byte, not the half-length leftover.
        assertArrayEquals(image, Files.readAllBytes(cache.toPath()));
    }

    @Test
    public void failedLoadKeepsTheSpinnerAndAnEmptyList() throws Exception {
        int port;
        // Binding port 0 gets a free port; closing the socket leaves nothing listening, so
        // connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        ApiClient client = ApiClient.Companion.get(app);
        // ApiClient was reset in setUp, so this get() builds a fresh client whose data URL now
        // points at the dead port.
        client.dataBaseUrl = "http://127.0.0.1:" + port;
        showDashboard();
        // loaded() cannot be used here, since the spinner stays on after the failure.
        waitFor(() -> fragment.dashboardPresenter.dashboardTask == null && fragment.dashboardPresenter.nearbyTask == null);

        assertTrue(fragment.getRefreshLayout().getRefreshing());
        assertEquals(0, fragment.adapter.getItemCount());
        assertTrue(savedPlaceIds().isEmpty());
        // The first-run seeding is left for the next start.
        AppSettings settings = app.getPreferences();
        // The placesInitializedKey flag is still false, so the seeding is retried on a later
        // start.
        assertFalse(settings.preferences.getBoolean(settings.placesInitializedKey, false));
    }

    // A card's reading rows laid out as wrap_content take the width their parent offers.
    @Test
    public void wrappedReadingRowsTakeTheOfferedWidth() throws Exception {
        // Built without attributes; the single PM2.5 reading gives it a row to measure.
        ReadingView rows = new ReadingView(app, null);
        ArrayList<AirReading> readings = new ArrayList<>();
        readings.add(new AirReading(new JSONObject("{\"name\":\"PM2.5\",\"value\":\"12\",\"color\":\"#8CC63F\"}")));
        rows.setReadings(readings);
        FrameLayout parent = new FrameLayout(app);
        parent.addView(rows, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The parent is 300 px wide exactly and unbounded in height, so the wrap_content row may
        // take up to 300 px.
        parent.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(300, rows.getMeasuredWidth());
        // contentWidth is expected to follow the measured width, 300 px.
        assertEquals(300, rows.contentWidth);
    }
}
