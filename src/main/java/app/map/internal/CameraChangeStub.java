package app.map.internal;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import app.checks.NullChecks;
import app.map.base.BaseMapManager;
import app.map.binder.BinderStub;
import app.map.callbacks.CameraHolder;
import app.map.callbacks.MapEventListener;
import map.MapMarkerManager;
import app.map.model.ParcelWriter;
import app.map.ui.BoundsLoadTask;
import app.dashboard.MapFragment;
import app.map.ui.MapScreen;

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
	 * Code 1 carries the camera position as a presence int followed by the parcelable.
	 */
	@Override
	public final boolean onTransact(int code, Parcel data, Parcel reply) {
		switch (code) {
			case 1: {
				final Parcelable.Creator<CameraPosition> creator = CameraPosition.CREATOR;
				int parcelState = ParcelWriter.STATE;
				// A presence flag of 0 means no position was sent.
				final CameraPosition cameraPosition = data.readInt() == 0 ? null : creator.createFromParcel(data);
				ParcelWriter.enforceNoDataAvail(data);
				final CameraHolder holder = (CameraHolder) this;
				final MapMarkerManager manager;
				final double currentLat;

				final MapEventListener listener = (MapEventListener) holder.listener;
				listener.getClass();

				final LatLng target = cameraPosition.target;
				// A target of exactly 0,0 skips the reload, but the reply still reports success.
				if (target.latitude != 0.0 || target.longitude != 0.0) {
					manager = (MapMarkerManager) listener.manager;
					// Existing markers are removed before the new bounds are loaded.
					manager.clearMarkers();
					final MapScreen screen = manager.screen;
					currentLat = cameraPosition.target.latitude;
					screen.getClass();
					int fragmentState = MapFragment.STATE;
					final MapFragment fragment = screen.fragment;
					// The fragment's manager is cleared and reset before its visible region is
					// read.
					BaseMapManager clearedManager = fragment.mapManager;
					if (clearedManager != null) {
						clearedManager.clear();
					}
					BaseMapManager resetManager = fragment.mapManager;
					if (resetManager != null) {
						resetManager.reset();
					}
					MapMarkerManager visibleManager = fragment.mapManager;
					NullChecks.checkNotNull(visibleManager);

					// Corners of the visible area: south-west lat/lng, then north-east lat/lng
					LatLngBounds bounds = visibleManager.googleMap.getProjection().getVisibleRegion().latLngBounds;
					LatLng southwest = bounds.southwest;
					double south = southwest.latitude;
					LatLng northeast = bounds.northeast;
					double north = northeast.latitude;
					double east = northeast.longitude;
					// Order is south, west, north, east. For example, SW (-34.0, 150.9) and NE
					// (-33.7, 151.3) give {-34.0, 150.9, -33.7, 151.3}.
					double[] corners = {south, southwest.longitude, north, east};

					// The cache is emptied and detached before the new load task starts.
					HashMap cache = fragment.cache;
					if (cache != null) {
						cache.clear();
						fragment.cache = null;
					}
					View loadingView = fragment.loadingView;
					NullChecks.checkNotNull(loadingView);
					// The loading view is shown and playback is stopped before the bounds task is
					// started.
					loadingView.setVisibility(View.VISIBLE);
					fragment.resetPlayback();
					PlayButton playButton = fragment.playButton;
					if (playButton != null) {
						playButton.setPlay(false);
					}
					(fragment.loadTask = new BoundsLoadTask(fragment, corners, 1)).execute(new Void[0]);
				}

				reply.writeNoException();
				return true;
			}
		}
		return false;
	}

	public CameraChangeStub(String descriptor, int version) {
		super(descriptor, version);
	}
}
