/*
 * Tests the map screen opened as AirMapActivity at Sydney's coordinates, reaching its MapFragment
 * through the container and the fragment's MapMarkerManager. Markers load off the main thread, so
 * setup and most tests wait with waitFor, which advances the main looper's clock by 10 ms and
 * sleeps 10 ms per round for up to 400 rounds, about four seconds, then asserts the condition.
 * Markers are told apart by their snippet, which holds the place id. The tests cover markers in
 * view, choosing a reading, the info window, playback frames, the area layer, a rebuilt view and
 * search results.
 */
package au.org.lorsarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.view.menu.MenuBuilder;

import app.airquality.Place;
import app.dashboard.MapFragment;
import au.org.lorsarex.activity.AirMapActivity;
import au.org.lorsarex.activity.PlaceDetailActivity;
import map.MapMarkerManager;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubserver.StubServer;

/** The map: markers for the visible area, the reading choice, the info window, playback, layers and search. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {
    /**
     * Rebuilt before each test by openSydney.
     */
    private AirMapActivity activity;
    private MapFragment fragment;
    /**
     * Replaced in the rebuilt-view test, since the fragment then holds a new controller.
     */
    private MapMarkerManager map;

    @Before
    public void openSydney() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        StubServer.startForApp(app);
        // LAT and LON extras set the initial camera centre.
        Intent intent = new Intent(app, AirMapActivity.class).putExtra("LAT", -33.8688).putExtra("LON", 151.2093);
        activity = Robolectric.buildActivity(AirMapActivity.class, intent).setup().get();
        // The fragment sits in the activity's map container.
        fragment = (MapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.air_map_container);
        map = fragment.mapController;
        // Every test starts with the first markers already drawn.
        waitFor(() -> !map.markers.isEmpty());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            // idleFor also moves the looper's clock forward, so delayed posts such as playback
            // steps run too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // The final check fails the test when the condition never held within the rounds.
        assertTrue(done.getAsBoolean());
    }

    /**
     * A new list of the same marker objects, so a later redraw that changes map.markers leaves
     * this snapshot unchanged.
     */
    private List<Marker> markers() {
        List<Marker> list = new ArrayList<>();
        for (Object marker : map.markers) list.add((Marker) marker);
        return list;
    }

    /**
     * Snippets are place ids; repeated ids collapse into one entry.
     */
    private Set<String> placeIds() {
        Set<String> ids = new HashSet<>();
        for (Marker marker : markers()) ids.add(marker.getSnippet());
        return ids;
    }

    @Test
    public void openingTheMapAddsAMarkerPerPlaceInTheVisibleArea() {
        LatLngBounds bounds = map.googleMap.getProjection().getVisibleRegion().latLngBounds;
        // Sydney, North Sydney and the CBD station are in view; Newcastle and Melbourne are not.
        assertEquals(Set.of("syd00001", "nsyd0001", "sydst001"), placeIds());
        assertEquals(3, markers().size());
        for (Marker marker : markers()) assertTrue(bounds.contains(marker.getPosition()));
        assertEquals(View.VISIBLE, fragment.readingButton.getVisibility());
        // The reading button starts on the first reading's name.
        assertEquals(fragment.readings.get(0).name, fragment.readingButton.getText().toString());
        assertEquals(View.GONE, fragment.progressBar.getVisibility());
    }

    @Test
    public void choosingAnotherReadingRedrawsTheMarkers() throws Exception {
        // Snapshot taken before the switch, to tell old markers from redrawn ones.
        List<Marker> before = markers();
        fragment.readingButton.performClick();
        Menu menu = fragment.getReadingMenu().getMenu();
        // The reading menu has one item per reading, in the same order.
        assertEquals(fragment.readings.size(), menu.size());
        ((MenuBuilder) menu).performItemAction(menu.getItem(1), 0);

        // Item index 1 selects the reading at index 1.
        assertEquals(fragment.readings.get(1), fragment.selectedReading);
        assertEquals(fragment.readings.get(1).name, fragment.readingButton.getText().toString());
        // Waits until new markers exist and the first old one is gone; the loop below then
        // requires every old marker object to be gone, not updated in place.
        waitFor(() -> !map.markers.isEmpty() && !map.markers.contains(before.get(0)));
        for (Marker old : before) assertFalse(map.markers.contains(old));
        assertFalse(placeIds().isEmpty());
    }

    @Test
    public void clickingAMarkersInfoWindowOpensThatPlacesDetail() {
        Marker marker = markers().get(0);
        // The map shadow simulates a tap on the marker, which opens its info window.
        map.googleMap.performMarkerClick(marker);
        assertTrue(marker.isInfoWindowShown());
        // The info window's label shows the marker's title.
        assertEquals(marker.getTitle(), map.label.getText().toString());

        map.label.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlaceDetailActivity.class.getName(), started.getComponent().getClassName());
        // Only checks that the extras' text mentions the place id, not under which key.
        assertTrue(started.getExtras().toString().contains(marker.getSnippet()));
        assertFalse(marker.isInfoWindowShown());
    }

    @Test
    public void startingPlaybackAsksForHistoryAndShowsTheFirstFrameTime() throws Exception {
        // No history frames are held before playback starts.
        assertNull(fragment.pendingOverlays);
        fragment.playButton.performClick();
        // The time label turns visible once the first frame is shown.
        waitFor(() -> fragment.timeText.getVisibility() == View.VISIBLE);

        // pendingOverlays maps a reading kind to a map from frame time to that frame's overlays;
        // the first key in iteration order is the time expected on screen.
        Map frames = (Map) fragment.pendingOverlays.get(fragment.selectedReading.kind);
        String first = (String) frames.keySet().iterator().next();
        assertEquals(first, fragment.timeText.getText().toString());
        // The map draws exactly as many overlays as the first frame lists.
        assertEquals(((List) frames.get(first)).size(), map.overlays.size());
    }

    @Test
    public void turningTheAreaLayerOffClearsTheFrameAndTheMarkersThenRedraws() throws Exception {
        // Playback runs until at least one overlay is drawn; the second click on the same button
        // follows before the marker snapshot.
        fragment.playButton.performClick();
        waitFor(() -> !map.overlays.isEmpty());
        fragment.playButton.performClick();
        List<Marker> before = markers();

        // The options button opens the menu that holds the layer switches.
        activity.findViewById(R.id.map_options).performClick();
        Menu menu = fragment.getOptionMenu().getMenu();
        ((MenuBuilder) menu).performItemAction(menu.findItem(R.id.menu_layer_area), 0);

        // The overlays are cleared synchronously by the menu action, before any waiting.
        assertTrue(map.overlays.isEmpty());
        assertFalse(menu.findItem(R.id.menu_layer_area).isChecked());
        waitFor(() -> !map.markers.isEmpty());
        for (Marker old : before) assertFalse(map.markers.contains(old));
        // The redraw yields new marker objects, the same number as before.
        assertEquals(before.size(), map.markers.size());
    }

    /** The view is made again while the fragment lives (detach, attach): the old map goes, the popup drops below the new button. */
    @Test
    public void aViewMadeAgainTearsDownTheOldMapAndAnchorsTheReadingPopupToTheNewButton() throws Exception {
        // The reading popup is shown and dismissed once so it already exists before the view is
        // rebuilt.
        fragment.readingButton.performClick();
        fragment.getReadingMenu().dismiss();
        // Detach then attach, each committed at once, destroys and recreates the fragment's view
        // while the fragment itself lives on.
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        // The old controller dropped its map when the view went.
        assertNull(map.googleMap);
        map = fragment.mapController;
        waitFor(() -> map.googleMap != null);
        // Moving the camera on the new map makes it load markers for Sydney at zoom 10.
        map.moveCamera(-33.8688, 151.2093, 10f);
        // A non-zero button height means layout ran, so the button's screen position is real.
        waitFor(() -> !map.markers.isEmpty() && fragment.readingButton.getHeight() > 0);

        fragment.readingButton.performClick();
        int[] button = new int[2];
        fragment.readingButton.getLocationOnScreen(button);
        WindowManager.LayoutParams popup = null;
        // The window manager shadow lists every added window; the popup is the sub-panel type, and
        // the last one found is kept.
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            if (params.type == WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL) popup = params;
        }
        assertNotNull(popup);
        // The popup's left edge lines up with the button's, and its top is at or below the
        // button's bottom edge.
        assertEquals(button[0], popup.x);
        assertTrue(popup.y + " below " + button[1], popup.y >= button[1] + fragment.readingButton.getHeight());
    }

    @Test
    public void aSearchResultOpensItsMarkerOrMovesTheCamera() {
        Place sydney = new Place();
        sydney.placeId = "syd00001";
        sydney.type = "locality";
        sydney.latitude = -33.8688;
        sydney.longitude = 151.2093;
        // Request code 10 with RESULT_OK delivers a search result; a locality with a drawn marker
        // opens that marker's info window.
        fragment.onActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("PLACE", sydney));
        Marker shown = null;
        for (Marker marker : markers()) if (marker.isInfoWindowShown()) shown = marker;
        assertNotNull(shown);
        assertEquals("syd00001", shown.getSnippet());

        Place australia = new Place();
        australia.placeId = "59ae3071";
        australia.type = "country";
        australia.latitude = -25.27;
        australia.longitude = 133.77;
        // A country result has no marker here, so the camera moves instead.
        fragment.onActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("PLACE", australia));
        assertEquals(3f, map.googleMap.getCameraPosition().zoom, 0f);
        // The controller's camera position array holds the longitude at index 1, checked within
        // 1e-9.
        assertEquals(133.77, map.getCameraPosition()[1], 1e-9);
    }
}
