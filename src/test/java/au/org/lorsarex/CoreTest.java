/*
 * Robolectric tests that start the App on chosen stored preferences and check the language,
 * country, units, environment and version it derives, then exercise DatabaseHelper's response
 * cache and saved-place queries, plus two library view classes on their own. The App tests share
 * the "AppPreferences" file, which start() clears and rewrites before each launch. The AppSettings
 * and DatabaseHelper singletons are reset before use, so each test builds them on the current base
 * context.
 */
package au.org.lorsarex;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import app.airquality.PlaceRow;
import app.alerts.AppSettings;
import app.alerts.DatabaseHelper;
import appbar.AppBarLayout;
import appbar.CoordinatorLayout;
import carousel.CarouselDebugDecoration;
import carousel.CarouselLayoutManager;
import carousel.CarouselOffsetProvider;
import carousel.SectionViewHolder;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    /**
     * Every test uses the application's base context, so preferences and the database written here
     * are the same ones the App and DatabaseHelper read.
     */
    private static Context base() {
        return RuntimeEnvironment.getApplication().getBaseContext();
    }

    /** Starts a fresh App the way the system does, on the stored preferences. */
    private static App start(String language, String unitSystem) {
        // Clearing first means no key from an earlier start survives, and a null argument leaves
        // its key absent so the App falls back to its default.
        SharedPreferences.Editor editor = base().getSharedPreferences("AppPreferences", 0).edit().clear();
        if (language != null) editor.putString("LanguageCode", language);
        if (unitSystem != null) editor.putString("UnitSystem", unitSystem);
        // commit() writes synchronously, so the values are stored before onCreate reads them a few
        // lines later.
        editor.commit();
        // Without this reset the App would reuse settings built on an earlier application rather
        // than the preferences just written.
        AppSettings.instance = null;
        App app = new App();
        // The base context is attached before onCreate, the order the system uses, so onCreate can
        // reach preferences through it.
        app.attachBaseContext(base());
        app.onCreate();
        return app;
    }

    @Test
    public void startReadsLanguageFromSettings() {
        // The stored code "zh-TW" is expected to come out as the script form "zh-Hant", with its
        // region kept apart as country "TW".
        App app = start("zh-TW", null);
        assertEquals("zh-Hant", app.language);
        assertEquals("TW", app.countryCode);
        assertEquals("zh-Hans", start("zh-CN", null).language);
        app = start("in", null);
        assertEquals("id", app.language);
        // a language without a country falls back to AU
        assertEquals("AU", app.countryCode);
        // A region on a plain language is dropped: "en-GB" leaves just "en".
        assertEquals("en", start("en-GB", null).language);
    }

    @Test
    public void startReadsUnitsEnvironmentAndVersion() {
        // With neither key stored, the defaults under test are metric units and the Production
        // environment.
        App app = start(null, null);
        assertTrue(app.useMetric);
        assertEquals("Production", app.environment);
        // first start: no previous version, and the current one is stored for the next start
        assertNull(app.previousVersion);
        assertEquals("2.0.1", base().getSharedPreferences("AppPreferences", 0).getString("PreviousVersion", null));
        assertFalse(start(null, "Imperial").useMetric);
        assertTrue(start(null, "Metric").useMetric);
    }

    @Test
    public void requestCacheRoundTrip() {
        DatabaseHelper.instance = null;   // an earlier test's database outlives its application
        DatabaseHelper db = DatabaseHelper.Companion.getInstance(base());
        String url = "https://data.service.example/conf?lang=en";
        assertNull(db.getCachedResponse(url));
        // The body holds the non-ASCII "é", so the round trip also checks that such characters
        // come back unchanged.
        db.putCachedResponse(url, "{\"conf\":{\"name\":\"é\"}}");
        assertEquals("{\"conf\":{\"name\":\"é\"}}", db.getCachedResponse(url));
        // a second put replaces the entry for the same URL
        db.putCachedResponse(url, "{}");
        assertEquals("{}", db.getCachedResponse(url));
        // Lookups match the whole URL; another path on the same host misses and gives null.
        assertNull(db.getCachedResponse("https://data.service.example/other"));
    }

    @Test
    public void savedPlacesListedInOrder() {
        DatabaseHelper.instance = null;   // an earlier test's database outlives its application
        DatabaseHelper db = DatabaseHelper.Companion.getInstance(base());
        SQLiteDatabase sql = db.getWritableDatabase();
        // Sydney is inserted first with order_index 2 and Melbourne second with 1, so the expected
        // order can only come from order_index, not insertion order.
        sql.execSQL("INSERT INTO t_place (place_id, place_name, type, subscription, order_index) VALUES (?,?,?,?,?)",
                new Object[] {"p-syd", "Sydney", "locality", "Y", 2});
        sql.execSQL("INSERT INTO t_place (place_id, place_name, type, subscription, order_index) VALUES (?,?,?,?,?)",
                new Object[] {"p-mel", "Melbourne", "locality", "N", 1});
        // the ids ApiClient.savedPlaceIds sends, in the user's order
        assertEquals(Arrays.asList("p-mel", "p-syd"), db.getPlaceIds());
        // the rows AppService and the alert screens list: place id as title, subscription as selected
        ArrayList places = db.getPlaceList();
        PlaceRow first = (PlaceRow) places.get(0);
        PlaceRow second = (PlaceRow) places.get(1);
        assertEquals("p-mel", first.title);
        // Melbourne's subscription "N" is expected as unselected and Sydney's "Y" as selected.
        assertFalse(first.selected);
        assertEquals("p-syd", second.title);
        assertTrue(second.selected);
    }

    // Merged library internals that no screen reaches yet, run on their own.

    @Test
    public void headerDragLeavesAMoveWithinTheTouchSlopToTheChildren() {
        // Both offset overrides return 0, so the header never moves and only the touch decisions
        // are tested.
        AppBarLayout.BaseBehavior behavior = new AppBarLayout.BaseBehavior() {
            @Override
            public int applyHeaderOffset(CoordinatorLayout parent, View view, int offset, int minOffset, int maxOffset) {
                return 0;
            }

            @Override
            public int getHeaderOffset() {
                return 0;
            }
        };
        CoordinatorLayout parent = new CoordinatorLayout(base());
        AppBarLayout header = new AppBarLayout(base());
        // A 320 by 100 header puts the touch at (50, 50) inside it.
        header.layout(0, 0, 320, 100);

        assertFalse(behavior.g(parent, header, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0)));
        assertTrue(behavior.isBeingDragged);
        // one pixel is a shaking finger, not a drag of the header
        assertFalse(behavior.g(parent, header, MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 51, 0)));
        // The second move lands touchSlop + 1 pixels below the down point at y 50, just past the
        // slop, and is the only event expected to return true.
        assertTrue(behavior.g(parent, header, MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 50, 50 + behavior.touchSlop + 1, 0)));
    }

    @Test
    public void carouselDebugDecorationDrawsALineForEachItemItIsGiven() {
        RecyclerView list = new RecyclerView(base());
        CarouselLayoutManager manager = new CarouselLayoutManager();
        manager.q = new CarouselOffsetProvider(RecyclerView.HORIZONTAL, manager, 0);
        manager.containerEnd = 300;
        list.setLayoutManager(manager);
        // A one-element array lets the anonymous Canvas bump a count that the test reads
        // afterwards.
        int[] lines = new int[1];
        Canvas canvas = new Canvas() {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                lines[0]++;
            }
        };
        CarouselDebugDecoration decoration = new CarouselDebugDecoration();

        decoration.setItems(Arrays.asList(new SectionViewHolder(), new SectionViewHolder()));
        decoration.onDraw(canvas, list);
        // The list has no adapter and no children, so the two lines can only come from the two
        // holders handed to setItems.
        assertEquals(2, lines[0]);
    }
}
