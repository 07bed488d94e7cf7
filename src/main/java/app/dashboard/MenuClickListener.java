/*
 * Handles clicks on the map screen's popup menus for a MapFragment. Action 0 uses the clicked
 * item's order as an index into the fragment's readings, stores that reading as selected, shows
 * its name on the reading button, redraws the overlay and legend, and logs a "map_readings" event.
 * Any other action switches map layers by item id, setting the fragment's showPlaces or showLegend
 * flag or clearing and redrawing the map. It then flips the item's checked state.
 */
package app.dashboard;

import helpers.IteratorHelper;

import core.AppHolder;
import api.EventClient;

import com.google.android.gms.maps.GoogleMap;

import kotlin.jvm.internal.Intrinsics;

import app.airquality.AirReading;

import androidx.appcompat.widget.PopupMenu;

import app.util.AppUtils;

import map.MapMarkerManager;

import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import au.org.lorsarex.App;
import au.org.lorsarex.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public final class MenuClickListener implements PopupMenu.OnMenuItemClickListener {
    /**
     * Selects the handler: 0 picks a reading from the readings menu, and every other value toggles
     * layers.
     */
    public final int action;
    public final MapFragment fragment;

    public MenuClickListener(MapFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        int i = this.action;
        MapFragment mapFragment = this.fragment;
        // Both branches act directly on the fragment's public fields, so the fragment's views and
        // mapController must already exist when a menu is clicked.
        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(menuItem, "item");
                // The item's order, not its id, is the index into readings, so the readings menu
                // must list items in the same order as the list. For example, with three readings,
                // the item at order 2 selects readings.get(2).
                int order = menuItem.getOrder();
                SimpleDateFormat simpleDateFormat = AppUtils.DATE_TIME_FORMAT;
                // When AppUtils.isIndexOutOfBounds reports the order as outside readings, nothing
                // changes and the click is still reported as not handled.
                if (!AppUtils.isIndexOutOfBounds(order, mapFragment.readings)) {
                    ArrayList arrayList = mapFragment.readings;
                    Intrinsics.checkNotNull(arrayList);
                    AirReading airReading = (AirReading) arrayList.get(order);
                    // The selection is stored before drawOverlay and updateLegend run, and the
                    // kind is read back from selectedReading after them.
                    mapFragment.selectedReading = airReading;
                    TextView textView = mapFragment.readingButton;
                    Intrinsics.checkNotNull(textView);
                    Intrinsics.checkNotNull(airReading);
                    textView.setText(airReading.name);
                    MapFragment.drawOverlay(mapFragment);
                    MapFragment.updateLegend(mapFragment);
                    AirReading airReading2 = mapFragment.selectedReading;
                    Intrinsics.checkNotNull(airReading2);
                    String str = airReading2.kind;
                    // The analytics event carries only the reading's kind, so a reading with no
                    // kind is selected and drawn but not logged.
                    if (str != null) {
                        HashMap hashMap = new HashMap();
                        hashMap.put("kind", str);
                        AppHolder appHolder = EventClient.Companion;
                        App app = App.instance;
                        IteratorHelper.logEvent(appHolder, "map_readings", hashMap);
                    }
                }
                // Returning false leaves the click unconsumed for the readings menu.
                return false;
            default:
                Intrinsics.checkNotNullParameter(menuItem, "item");
                // isChecked is the state before this click; every case below works from its
                // inverse, which becomes the item's new state at the end.
                boolean isChecked = menuItem.isChecked();
                switch (menuItem.getItemId()) {
                    case R.id.menu_layer_area:
                        // The area layer does work only when it is being unchecked. Checking it
                        // just flips the check mark.
                        if (!isChecked) {
                            break;
                        }
                        MapMarkerManager mapMarkerManager = mapFragment.mapController;
                        Intrinsics.checkNotNull(mapMarkerManager);
                        mapMarkerManager.clearOverlays();
                        MapMarkerManager mapMarkerManager2 = mapFragment.mapController;
                        Intrinsics.checkNotNull(mapMarkerManager2);
                        // Overlays, markers and then the whole GoogleMap are cleared before
                        // drawOverlay runs again. Without the clearing, the redraw would be added
                        // on top of the old shapes.
                        mapMarkerManager2.clearMarkers();
                        MapMarkerManager mapMarkerManager3 = mapFragment.mapController;
                        Intrinsics.checkNotNull(mapMarkerManager3);
                        // The map may not be ready yet, so clearing it is skipped when googleMap
                        // is null.
                        GoogleMap googleMap = mapMarkerManager3.googleMap;
                        if (googleMap != null) {
                            googleMap.clear();
                        }
                        MapFragment.drawOverlay(mapFragment);
                        break;
                    case R.id.menu_layer_leaving_places:
                        // Deliberate assignment: showPlaces takes the new checked state; turning on
                        // redraws, and turning off only clears markers.
                        if (mapFragment.showPlaces = !isChecked) {
                            MapFragment.drawOverlay(mapFragment);
                            break;
                        }
                        MapMarkerManager mapMarkerManager4 = mapFragment.mapController;
                        Intrinsics.checkNotNull(mapMarkerManager4);
                        mapMarkerManager4.clearMarkers();
                        break;
                    case R.id.menu_key:
                        // Deliberate assignment: showLegend takes the new checked state, showing
                        // the legend or hiding it.
                        if (mapFragment.showLegend = !isChecked) {
                            View view2 = mapFragment.legend;
                            Intrinsics.checkNotNull(view2);
                            view2.setVisibility(View.VISIBLE);
                            break;
                        }
                        View view = mapFragment.legend;
                        Intrinsics.checkNotNull(view);
                        view.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
                // The check mark is flipped for every item id, including ids no case handles, and
                // true marks the click as consumed.
                menuItem.setChecked(!isChecked);
                return true;
        }
    }
}
