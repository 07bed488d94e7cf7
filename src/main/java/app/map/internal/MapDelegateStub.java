package app.map.internal;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import app.map.binder.BinderStub;
import app.map.internal.CameraBinder;
import app.map.callbacks.MapEventListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import map.MapMarkerManager;

import com.google.android.gms.maps.model.LatLng;

/**
 * Sets up the map once it arrives: wires the listeners and positions the camera.
 */
public abstract class MapDelegateStub extends BinderStub {
	/**
	 * Receives the map, hands it to the manager, wires the listeners and positions the camera.
	 */
	public final void onMapReady(GoogleMap googleMap) {
		final CameraBinder cameraBinder = (CameraBinder) this;

		// The new map replaces whatever map the manager held before.
		Preconditions.checkNotNull(googleMap);
		MapMarkerManager manager = cameraBinder.callback.manager;
		manager.googleMap = googleMap;

		// The my-location button is turned off
		UiSettings uiSettings;
		uiSettings = googleMap.getUiSettings();
		uiSettings.getClass();
		uiSettings.setMyLocationButtonEnabled(false);

		// One listener serves all four callbacks, so clicks, info windows and camera idle
		// events all reach the same manager.
		MapEventListener listener = new MapEventListener(manager);
		manager.googleMap.setOnMarkerClickListener(listener);
		manager.googleMap.setInfoWindowAdapter(listener);
		manager.googleMap.setOnInfoWindowClickListener(listener);
		manager.googleMap.setOnCameraIdleListener(listener);

		// A stored position of exactly 0,0 counts as none. For example, (0.0, 0.0) takes
		// the zoom-only branch, while (0.0, 151.2) moves the camera.
		if (manager.latitude != 0.0 || manager.longitude != 0.0) {
			manager.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(manager.latitude, manager.longitude), manager.zoom));
		} else {
			// No stored position: only enable location if permitted, then apply the zoom level
			Context context = manager.ctx;
			// Either coarse or fine location permission is enough to send this call.
			if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
					|| ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				GoogleMap map = manager.googleMap;
				map.getClass();
				map.setMyLocationEnabled(true);
			}
			// The zoom update runs whether or not permission was granted; only the call
			// above depends on it.
			GoogleMap map = manager.googleMap;
			float zoom = manager.zoom;
			map.getClass();
			map.moveCamera(CameraUpdateFactory.zoomTo(zoom));
		}
	}

	public MapDelegateStub(String descriptor, int version) {
		super(descriptor, version);
	}
}
