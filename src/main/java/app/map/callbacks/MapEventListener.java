/*
 * Routes map events to the callback holders: each event wraps this listener in a new holder and
 * forwards the call, and the holder's base stub handles it, reaching manager through the listener.
 * The only state kept is manager.
 */
package app.map.callbacks;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import map.MapMarkerManager;

/**
 * The app's one listener on the map: marker clicks, info windows and camera rests all reach the
 * same manager, through the callbacks in app.map.internal.
 */
public final class MapEventListener implements GoogleMap.OnMarkerClickListener, GoogleMap.InfoWindowAdapter,
        GoogleMap.OnInfoWindowClickListener, GoogleMap.OnCameraIdleListener {
    public final MapMarkerManager manager;

    public MapEventListener(MapMarkerManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return new ClickHolder(this).onMarkerClick(marker);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return new InfoHolder(this).getInfoWindow(marker);
    }

    @Override
    public View getInfoContents(Marker marker) {
        return new InfoHolder(this).getInfoContents(marker);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        new MarkerClickHolder(this).onInfoWindowClick(marker);
    }

    @Override
    public void onCameraIdle() {
        // The position is read from the manager's map when the camera comes to rest, then passed
        // to the camera callback.
        new CameraHolder(this).onCameraChange(manager.googleMap.getCameraPosition());
    }
}
