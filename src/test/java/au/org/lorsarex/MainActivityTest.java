/*
 * Robolectric tests drive the main screen and its entry points against a stub server started for
 * the application before each test. Each test starts from cleared preferences, so the welcome
 * pager shows unless welcomeDone marks it finished before the activity is built. The tests then
 * check which fragment is current, which activities get started and what survives recreation.
 * Started activities are read through nextStarted, which drains the application's started-activity
 * queue until it finds one for the wanted class, so calls must follow the order in which the
 * screen starts activities. idle runs posted main-looper work after clicks and tab changes so
 * fragment transactions land before the assertions.
 */
package au.org.lorsarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.dashboard.DashboardFragment;
import app.dashboard.FaqFragment;
import app.dashboard.MapFragment;
import app.dashboard.NewsFragment;
import app.dashboard.RankFragment;
import app.dashboard.WelcomeFragment;

import au.org.lorsarex.activity.PlaceDetailActivity;
import au.org.lorsarex.activity.SettingActivity;
import au.org.lorsarex.activity.WebActivity;
import au.org.lorsarex.activity.WebNoticeActivity;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import java.util.HashSet;
import java.util.Set;

import map.MapMarkerManager;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The Robolectric application, used for string resources, the content resolver and the queue
     * of started activities.
     */
    private Application app;
    /**
     * Kept so the map test can compare the markers with the places the stub server holds in its
     * data.
     */
    private StubServer stub;

    @Before
    public void setUp() throws Exception {
        // The application is fetched first because the resolver, the preferences and the stub
        // server below all hang off it.
        app = RuntimeEnvironment.getApplication();
        // a device has an ANDROID_ID; Robolectric's starts empty
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "5e1f0a2b3c4d5e6f");
        // the settings object outlives one test's application: start each test as a first start
        App.instance.getPreferences().preferences.edit().clear().commit();
        // Started after the preferences are cleared, so every test talks to a fresh stub bound to
        // this test's application.
        stub = StubServer.startForApp(app);
    }

    /**
     * Stores the same WelcomeVer value that skip stores (checked as 1 in
     * skipFinishesFromTheFirstPage), so a main screen built afterwards opens on the dashboard.
     */
    private void welcomeDone() {
        App.instance.getPreferences().preferences.edit().putInt("WelcomeVer", 1).commit();
    }

    /**
     * Runs the tasks already posted to the main looper, such as committed fragment transactions
     * and page changes, without moving the clock forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity started by anyone, skipping the main screen's own restarts. */
    private Intent nextStarted(Class<?> target) {
        // Each getNextStartedActivity call removes one intent from the queue, so intents for other
        // classes are discarded here and a later call cannot see them.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(target.getName())) {
                return i;
            }
        }
        // Null once the queue is empty, which the tests use to prove that no such activity was
        // started.
        return null;
    }

    @Test
    public void firstStartShowsWelcomePagesAndFinishingShowsDashboardForGood() {
        // setup takes the activity through create, start and resume, so the welcome fragment is
        // already added.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Fragment welcome = activity.getSupportFragmentManager().findFragmentByTag("WelcomePages");
        assertTrue(welcome instanceof WelcomeFragment);
        assertEquals(View.GONE, activity.bottomNavigation.getVisibility());
        ViewPager pager = activity.findViewById(R.id.welcome_view_pager);
        // The welcome pager holds five pages, indexes 0 to 4.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("Welcome", ((TextView) pager.getChildAt(0).findViewById(R.id.welcome_adapter_title)).getText().toString());

        // page 1 asks for location; any answer moves on to page 2
        Button next = activity.findViewById(R.id.welcome_next);
        // Jumping without smooth scrolling changes the page at once, so the button's label and
        // visibility can be read straight away.
        pager.setCurrentItem(1, false);
        assertEquals(View.VISIBLE, next.getVisibility());
        assertEquals(app.getString(R.string.Allow_Location), next.getText().toString());
        next.performClick();
        // Empty permission and result arrays mean nothing was granted; the test expects the pager
        // to move on regardless.
        welcome.onRequestPermissionsResult(1, new String[0], new int[0]);
        idle();
        assertEquals(2, pager.getCurrentItem());
        // Page 2 has no button action, so the button is hidden while keeping its space.
        assertEquals(View.INVISIBLE, next.getVisibility());

        // the last page's button finishes
        pager.setCurrentItem(4, false);
        // Index 4 is the last of the five pages, where the button reads as the start label.
        assertEquals(app.getString(R.string.Welcome_Start), next.getText().toString());
        next.performClick();
        idle();
        assertTrue(activity.currentFragment instanceof DashboardFragment);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("WelcomePages"));
        assertEquals(View.VISIBLE, activity.bottomNavigation.getVisibility());
        assertEquals(View.VISIBLE, activity.toolbar.getVisibility());
        // The first activity is torn down completely before the second build, which must read the
        // welcome state from stored preferences alone.
        controller.pause().stop().destroy();

        // Preferences are not cleared between the two builds, so a finished welcome stays
        // finished.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(again.getSupportFragmentManager().findFragmentByTag("WelcomePages"));
        assertNotNull(again.getSupportFragmentManager().findFragmentByTag("Dashboard"));
    }

    @Test
    public void skipFinishesFromTheFirstPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Skip is pressed on page 0, without any page change first.
        activity.findViewById(R.id.welcome_skip).performClick();
        idle();
        assertSame(activity.dashboardFragment, activity.currentFragment);
        // The default of 0 is returned when nothing was stored, so reading 1 proves skip wrote the
        // flag.
        assertEquals(1, App.instance.getPreferences().preferences.getInt("WelcomeVer", 0));
    }

    @Test
    public void eachBottomTabShowsItsFragment() {
        welcomeDone();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.currentFragment instanceof DashboardFragment);
        // The two arrays line up by index; the order ends on the dashboard tab so the loop
        // finishes where it began.
        int[] tabs = {R.id.nav_rank, R.id.nav_map, R.id.nav_news, R.id.nav_faq, R.id.nav_dashboard};
        Class<?>[] shown = {RankFragment.class, MapFragment.class, NewsFragment.class, FaqFragment.class, DashboardFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            activity.bottomNavigation.setSelectedItemId(tabs[i]);
            idle();
            assertTrue(shown[i].isInstance(activity.currentFragment));
            assertTrue(activity.currentFragment.isVisible());
        }
        // the dashboard stays added while another tab shows, and it is hidden meanwhile
        activity.bottomNavigation.setSelectedItemId(R.id.nav_news);
        idle();
        assertTrue(activity.dashboardFragment.isHidden());
        // Only the hidden dashboard and the news fragment remain, so the fragment of an earlier
        // non-dashboard tab is not kept once another tab shows.
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void deepLinksOpenPlaceDetailOrTheBrowser() {
        welcomeDone();
        // A PLACE_ID extra at launch makes the main screen start the place detail for that id.
        Intent byId = new Intent(app, MainActivity.class).putExtra("PLACE_ID", "p1").putExtra("PLACE_NAME", "Harbour");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, byId).setup().get();
        Intent detail = nextStarted(PlaceDetailActivity.class);
        assertEquals("p1", detail.getStringExtra("PLACE_ID"));

        // The URL extra wins over the PLACE_ID extra: the id p2 comes from the link's last path
        // segment, not the p1 passed alongside.
        activity.onNewIntent(new Intent().putExtra("URL", "https://site.vendor.example/detail/place/p2").putExtra("PLACE_ID", "p1"));
        assertEquals("p2", nextStarted(PlaceDetailActivity.class).getStringExtra("PLACE_ID"));

        // An app-scheme link with a place path is handled the same way as the web link.
        activity.onNewIntent(new Intent().putExtra("URL", "vendorapp://open/place/p3"));
        assertEquals("p3", nextStarted(PlaceDetailActivity.class).getStringExtra("PLACE_ID"));

        // A link without a place path opens the in-app browser with the unchanged URL.
        activity.onNewIntent(new Intent().putExtra("URL", "https://news.example/a.html"));
        assertEquals("https://news.example/a.html", nextStarted(WebActivity.class).getStringExtra("URL"));
        // The queue was drained through the WebActivity intent above, so null here means no detail
        // was started for this link.
        assertNull(nextStarted(PlaceDetailActivity.class));
    }

    @Test
    public void recreatingKeepsTheRestoredDashboardAndDoesNotOpenTheLinkAgain() {
        welcomeDone();
        Intent byId = new Intent(app, MainActivity.class).putExtra("PLACE_ID", "p1");
        // The controller keeps the launch intent, so recreate hands the same PLACE_ID to the new
        // instance.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, byId).setup();
        assertEquals("p1", nextStarted(PlaceDetailActivity.class).getStringExtra("PLACE_ID"));
        controller.get().bottomNavigation.setSelectedItemId(R.id.nav_news);
        idle();

        // Recreation happens while the news tab is current, to test what the restored state keeps.
        controller.recreate();
        idle();
        MainActivity again = controller.get();
        // The recreated screen does not start the detail a second time even though its intent
        // still carries PLACE_ID.
        assertNull(nextStarted(PlaceDetailActivity.class));
        Fragment restored = again.getSupportFragmentManager().findFragmentByTag("Dashboard");
        assertSame(restored, again.dashboardFragment);
        assertSame(restored, again.currentFragment);
        // the restored news tab gives way to it
        assertEquals(1, again.getSupportFragmentManager().getFragments().size());
        assertTrue(restored.isVisible());
        // a tab shown afterwards hides it
        again.bottomNavigation.setSelectedItemId(R.id.nav_faq);
        idle();
        assertTrue(restored.isHidden());
        // Two fragments: the hidden dashboard and the FAQ tab.
        assertEquals(2, again.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void recreatingOnTheWelcomePagesShowsOnePager() {
        // No welcomeDone here, so the screen is recreated while the welcome pages show.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.recreate();
        idle();
        // A single fragment shows that the restored pager is not joined by a second new one.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
        assertTrue(controller.get().currentFragment instanceof WelcomeFragment);
    }

    @Test
    public void notificationTapGoesThroughStartupWhenTheMainScreenIsClosed() {
        // App keeps this flag; with it false the tap must go through the main screen's startup.
        App.instance.mainActivityVisible = false;
        Intent tap = new Intent(app, TrampolineActivity.class).putExtra("PLACE_ID", "p4").putExtra("PLACE_NAME", "Bay");
        Robolectric.buildActivity(TrampolineActivity.class, tap).setup();
        // The PLACE_ID and PLACE_NAME extras are expected to be forwarded to the main screen's
        // intent.
        Intent main = nextStarted(MainActivity.class);
        assertEquals("p4", main.getStringExtra("PLACE_ID"));
        assertEquals("Bay", main.getStringExtra("PLACE_NAME"));

        // With the main screen marked visible, the same tap goes straight to the place detail.
        App.instance.mainActivityVisible = true;
        Robolectric.buildActivity(TrampolineActivity.class, tap).setup();
        assertEquals("p4", nextStarted(PlaceDetailActivity.class).getStringExtra("PLACE_ID"));
    }

    @Test
    public void widgetOpenBroadcastStartsTheMainScreenWithItsExtras() {
        Bundle extras = new Bundle();
        extras.putString("URL", "https://app.vendor.example/place/p5");
        // The receiver is called directly with the widget-open action and its extras bundle.
        new AppBroadcastReceiver().onReceive(app, new Intent("au.org.lorsarex.APPWIDGET_OPEN").putExtras(extras));
        assertEquals("https://app.vendor.example/place/p5", nextStarted(MainActivity.class).getStringExtra("URL"));

        // The notification-opened action carries no extras yet still starts the main screen.
        new AppBroadcastReceiver().onReceive(app, new Intent("au.org.lorsarex.NOTIFICATION_OPENED"));
        assertNotNull(nextStarted(MainActivity.class));
    }

    @Test
    public void settingsAboutRowOpensTheAboutNoticeWhichCloses() {
        welcomeDone();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The shadow dispatches the settings item as if it were chosen from the options menu.
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        // The settings screen is built from the very intent the main screen started.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, nextStarted(SettingActivity.class)).setup().get();
        settings.findViewById(R.id.tv_about_url).performClick();
        Intent about = nextStarted(WebNoticeActivity.class);
        // The notice page is named after the about section's title string.
        assertEquals(settings.getString(R.string.about_section_title), about.getStringExtra("PAGE_NAME"));
        WebNoticeActivity notice = Robolectric.buildActivity(WebNoticeActivity.class, about).setup().get();
        // The shadow records the last URL handed to the web view, so no page is actually fetched.
        assertEquals("https://info.app.example/en/about.html", shadowOf(notice.webView).getLastLoadedUrl());
        notice.closeButton.performClick();
        assertTrue(notice.isFinishing());
    }

    /**
     * The marker list fills from a background load, so the loop below polls until it is non-empty.
     */
    @Test
    public void theMapTabsFirstViewCrossesThe180LineAndHasAMarkerForEachPlaceItHolds() throws Exception {
        welcomeDone();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.bottomNavigation.setSelectedItemId(R.id.nav_map);
        MapMarkerManager map = ((MapFragment) activity.currentFragment).mapController;
        // Up to 500 rounds of 10 ms sleep plus an idle, about five seconds, before the checks run
        // anyway.
        for (int i = 0; i < 500 && map.markers.isEmpty(); i++) {
            Thread.sleep(10);
            idle();
        }
        LatLngBounds box = map.googleMap.getProjection().getVisibleRegion().latLngBounds;
        // A southwest longitude above the northeast one means the box wraps the antimeridian, for
        // example southwest 100 and northeast -170.
        assertTrue(box.southwest.longitude > box.northeast.longitude);
        Set<String> held = new HashSet<>();
        // The stub server's data holds every place it serves, each with a place_id.
        JSONArray places = stub.data.getJSONArray("places");
        for (int i = 0; i < places.length(); i++) {
            held.add(places.getJSONObject(i).getString("place_id"));
        }
        Set<String> shown = new HashSet<>();
        for (Object marker : map.markers) {
            // Each marker's snippet carries its place id.
            shown.add(((Marker) marker).getSnippet());
        }
        // Set equality requires a marker for every held place and none for any other id; duplicate
        // ids collapse on both sides.
        assertEquals(held, shown);
    }
}
