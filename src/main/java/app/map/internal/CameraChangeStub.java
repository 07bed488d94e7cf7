/*
 * Reacts to the camera coming to rest by tearing down the current map state and starting a fresh
 * place load for the area now on screen. The holder's listener leads to a MapMarkerManager, whose
 * fragment reference gives the MapFragment that owns the controller, progress bar, play button and
 * load task.
 */
package app.map.internal;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import app.dashboard.FragmentRef;
import app.dashboard.PlaceLoadTask;
import app.map.binder.BinderStub;
import app.map.callbacks.CameraHolder;
import app.map.callbacks.MapEventListener;
import map.MapMarkerManager;
import app.dashboard.MapFragment;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import io.bravotia.widget.PlayButton;

import java.util.HashMap;

/**
 * Binder stub that reloads data for the visible map bounds once the camera
 * rests on a non-zero target.
 */
public abstract class CameraChangeStub extends BinderStub {

	/**
	 * Called with the camera position once the camera comes to rest.
	 */
	public final void onCameraChange(CameraPosition cameraPosition) {
		// The cast assumes the concrete stub is also a CameraHolder; any other subclass fails here
		// with a ClassCastException.
		final CameraHolder holder = (CameraHolder) this;
		final MapMarkerManager manager;
		final double currentLat;

		final MapEventListener listener = (MapEventListener) holder.listener;
		// Throws a NullPointerException when the holder has no listener, before any map state is
		// touched.
		listener.getClass();

		final LatLng target = cameraPosition.target;
		// A target of exactly 0,0 skips the reload.
		if (target.latitude != 0.0 || target.longitude != 0.0) {
			manager = (MapMarkerManager) listener.manager;
			// Markers are cleared first so old pins don't stay over the new area while it loads.
			manager.clearMarkers();
			final FragmentRef screen = manager.fragmentRef;
			currentLat = cameraPosition.target.latitude;
			screen.getClass();
			final MapFragment fragment = screen.fragment;
			// Loading and rendering are stopped only when a controller exists.
			MapMarkerManager clearedManager = fragment.mapController;
			if (clearedManager != null) {
				clearedManager.stopLoading();
			}
			MapMarkerManager resetManager = fragment.mapController;
			if (resetManager != null) {
				resetManager.stopRendering();
			}
			MapMarkerManager visibleManager = fragment.mapController;
			// If the controller was null, the two stops above were skipped and this check throws,
			// so a controller must exist by the time the camera comes to rest.
			Intrinsics.checkNotNull(visibleManager);

			// Corners of the visible area: south-west lat/lng, then north-east lat/lng
			LatLngBounds bounds = visibleManager.googleMap.getProjection().getVisibleRegion().latLngBounds;
			LatLng southwest = bounds.southwest;
			double south = southwest.latitude;
			LatLng northeast = bounds.northeast;
			double north = northeast.latitude;
			double east = northeast.longitude;
			// For example, a south-west corner of (-34.0, 150.5) and a north-east corner of
			// (-33.5, 151.2) give {-34.0, 150.5, -33.5, 151.2}.
			double[] corners = {south, southwest.longitude, north, east};

			HashMap cache = fragment.pendingFeatures;
			// Pending features from the previous area are dropped and the field is reset to null
			// so the new load starts without them.
			if (cache != null) {
				cache.clear();
				fragment.pendingFeatures = null;
			}
			View loadingView = fragment.progressBar;
			// The progress bar must already exist; it is shown before the new task starts.
			Intrinsics.checkNotNull(loadingView);
			loadingView.setVisibility(View.VISIBLE);
			fragment.resetPlayback();
			PlayButton playButton = fragment.playButton;
			// The play button is optional; when present it is set back to not playing along with
			// the playback reset.
			if (playButton != null) {
				playButton.setPlay(false);
			}
			(fragment.placesTask = new PlaceLoadTask(fragment, corners, 1)).execute(new Void[0]);
		}
	}

	public CameraChangeStub(String descriptor, int version) {
		super(descriptor, version);
	}
}
