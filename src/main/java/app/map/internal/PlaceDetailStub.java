package app.map.internal;

import com.google.android.gms.maps.model.Marker;

import analytics.AnalyticsHolder;
import kotlin.jvm.internal.Intrinsics;
import app.map.binder.BinderStub;
import app.map.callbacks.MapEventListener;
import app.map.callbacks.MarkerClickHolder;
import com.google.android.gms.common.internal.Preconditions;
import map.MapMarkerManager;
import app.dashboard.FragmentRef;

import au.org.lorsarex.App;
import au.org.lorsarex.activity.PlaceDetailActivity;

import java.util.HashMap;

/**
 * Opens the place detail screen for the given marker and logs the event.
 */
public abstract class PlaceDetailStub extends BinderStub {

	/**
	 * Called when the info window of a marker is tapped.
	 */
	public final void onInfoWindowClick(Marker marker) {
		final MarkerClickHolder holder = (MarkerClickHolder) this;

		Preconditions.checkNotNull(marker);
		final MapEventListener listener = (MapEventListener) holder.listener;
		String placeId;
		String placeTitle;

		listener.getClass();

		marker.hideInfoWindow();

		// The marker's snippet holds the place id, its title the place name
		placeId = marker.getSnippet();

		placeTitle = marker.getTitle();

		final FragmentRef screen = ((MapMarkerManager) listener.manager).fragmentRef;
		screen.getClass();
		// Both values are read before either is checked, so the screen opens only when both id
		// and title are present.
		Intrinsics.checkNotNullParameter(placeId, "id");
		Intrinsics.checkNotNullParameter(placeTitle, "title");
		PlaceDetailActivity.Companion.openPlaceDetail(screen.fragment.requireContext(), placeId, placeTitle);

		// The analytics event carries the same id and title that were passed to the detail
		// screen.
		HashMap map = new HashMap<>();
		map.put("place_id", placeId);
		map.put("name", placeTitle);
		App app = App.instance;
		AnalyticsHolder.trackEvent("map_detail", map);
	}

	public PlaceDetailStub(String descriptor, int version) {
		super(descriptor, version);
	}
}
