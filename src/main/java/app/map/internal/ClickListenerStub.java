package app.map.internal;

import com.google.android.gms.maps.model.Marker;

import app.map.binder.BinderStub;
import app.map.callbacks.ClickHolder;
import app.map.callbacks.MapEventListener;
import com.google.android.gms.common.internal.Preconditions;

/**
 * Marker clicks: opens the marker's info window and tells the map the click was handled.
 */
public abstract class ClickListenerStub extends BinderStub {

	public final boolean onMarkerClick(Marker marker) {
		final ClickHolder holder = (ClickHolder) this;

		Preconditions.checkNotNull(marker);
		final MapEventListener listener = (MapEventListener) holder.listener;

		// A null listener fails here, before the info window opens.
		listener.getClass();
		marker.showInfoWindow();

		// Report the click as handled
		return true;
	}

	public ClickListenerStub(String descriptor, int version) {
		super(descriptor, version);
	}
}
