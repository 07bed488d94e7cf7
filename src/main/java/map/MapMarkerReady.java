package map;

import app.map.internal.CameraBinder;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

/**
 * Joins the map to its manager once the map view hands it over (the set-up is in
 * MapDelegateStub).
 */
public final class MapMarkerReady implements OnMapReadyCallback {
    public final MapMarkerManager manager;

    public MapMarkerReady(MapMarkerManager manager) {
        this.manager = manager;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        new CameraBinder(this).onMapReady(googleMap);
    }
}
