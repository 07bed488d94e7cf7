package app.map.internal;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

import app.map.binder.BinderStub;
import app.map.callbacks.InfoHolder;
import app.map.callbacks.MapEventListener;
import com.google.android.gms.common.internal.Preconditions;
import map.MapMarkerManager;

import au.org.lorsarex.R;

/**
 * Supplies a text label view for a marker's info window, and no view for its contents.
 */
public abstract class InfoWindowAdapterStub extends BinderStub {

	/**
	 * The marker is checked even though this reply ignores it; the map then draws its own frame
	 * only if getInfoWindow gave no view.
	 */
	public final View getInfoContents(Marker marker) {
		InfoHolder holderInfo = (InfoHolder) this;

		Preconditions.checkNotNull(marker);
		holderInfo.listener.getClass();
		return null;
	}

	/**
	 * Returns the shared label view showing the marker's title.
	 */
	public final View getInfoWindow(Marker marker) {
		final InfoHolder holder = (InfoHolder) this;
		String placeTitle;
		TextView placeLabel;

		Preconditions.checkNotNull(marker);

		final MapEventListener listener = (MapEventListener) holder.listener;
		final MapMarkerManager manager = (MapMarkerManager) listener.manager;
		placeTitle = marker.getTitle();

		// The label view is created once and reused
		if (manager.label == null) {
			final Resources resources = manager.resources;
			// The left padding is reused for the right and bottom edges; only the top
			// padding differs.
			int left = resources.getDimensionPixelSize(R.dimen.lorsarex_lr_map_info_window_text_left_padding);
			int top = resources.getDimensionPixelSize(R.dimen.lorsarex_lr_map_info_window_text_top_padding);
			manager.label = new TextView(manager.ctx);
			manager.label.setPadding(left, top, left, left);
			manager.label.setTextColor(Color.BLACK);
			manager.label.setBackgroundResource(R.drawable.lorsarex_ind_map_info_window_background);
			manager.label.setGravity(Gravity.CENTER);
		}

		// One view serves every marker, so each call overwrites the text shown for the
		// previous marker.
		manager.label.setText(placeTitle);

		placeLabel = manager.label;
		return placeLabel;
	}

	public InfoWindowAdapterStub(String descriptor, int version) {
		super(descriptor, version);
	}
}
