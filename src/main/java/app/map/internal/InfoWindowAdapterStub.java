package app.map.internal;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.Gravity;
import android.widget.TextView;

import androidx.fragment.app.v_2;

import app.map.base.BaseMapManager;
import app.map.binder.BinderStub;
import app.map.callbacks.InfoHolder;
import app.map.callbacks.MapEventListener;
import app.map.common.Validation;
import app.map.dynamic.WrappedObject;
import map.MapMarkerManager;
import app.map.model.MarkerBinder;
import app.map.model.MarkerDelegate;
import app.map.model.MarkerDelegateStub;
import app.map.model.ParcelWriter;

import au.org.lorsarex.R;

/**
 * Binder stub that supplies a text label view for a marker (code 1) and an empty
 * wrapper for code 2.
 */
public abstract class InfoWindowAdapterStub extends BinderStub {

	/**
	 * Code 2 replies with a wrapper around null, and code 1 with the shared label view. Other
	 * codes return false.
	 */
	@Override
	public final boolean onTransact(int code, Parcel data, Parcel reply) {
		switch (code) {
			case 2: {
				// The marker is read and checked even though this reply ignores it, so the
				// incoming data is consumed in full.
				final MarkerDelegate marker = MarkerDelegateStub.asInterface(data.readStrongBinder());

				ParcelWriter.enforceNoDataAvail(data);
				InfoHolder holderInfo = (InfoHolder) this;

				Validation.checkNotNull(marker);
				holderInfo.listener.getClass();
				WrappedObject binders = new WrappedObject(null);
				reply.writeNoException();
				ParcelWriter.writeStrongInterface(reply, binders);
				return true;
			}
			case 1: {
				final MarkerDelegate marker = MarkerDelegateStub.asInterface(data.readStrongBinder());

				ParcelWriter.enforceNoDataAvail(data);
				final InfoHolder holder = (InfoHolder) this;
				String placeTitle;
				TextView placeLabel;

				Validation.checkNotNull(marker);

				final MapEventListener listener = (MapEventListener) holder.listener;
				final BaseMapManager manager = (MapMarkerManager) listener.manager;
				// The title is fetched before the label is touched, so a failed remote read leaves
				// the view unchanged.
				try {
					Parcel p = ((MarkerBinder) marker).transactForReply(((MarkerBinder) marker).obtainData(), 6);
					placeTitle = p.readString();
					p.recycle();
				} catch (RemoteException e) {
					throw new v_2(e);
				}

				// The label view is created once and reused
				if (manager.label == null) {
					final Resources resources = manager.resources;
					// The left padding is reused for the right and bottom edges; only the top
					// padding differs.
					int left = resources.getDimensionPixelSize(R.dimen.lorsarex_lr_map_info_window_text_left_padding);
					int top = resources.getDimensionPixelSize(R.dimen.lorsarex_lr_map_info_window_text_top_padding);
					manager.label = new TextView(manager.context);
					manager.label.setPadding(left, top, left, left);
					manager.label.setTextColor(Color.BLACK);
					manager.label.setBackgroundResource(R.drawable.lorsarex_ind_map_info_window_background);
					manager.label.setGravity(Gravity.CENTER);
				}

				// One view serves every marker, so each call overwrites the text shown for the
				// previous marker.
				manager.label.setText(placeTitle);

				placeLabel = manager.label;
				WrappedObject binders = new WrappedObject(placeLabel);
				// The wrapper must be written after the exception header, matching the order the
				// caller reads.
				reply.writeNoException();
				ParcelWriter.writeStrongInterface(reply, binders);
				return true;
			}
		}
		return false;
	}

	public InfoWindowAdapterStub(String descriptor, int version) {
		super(descriptor, version);
	}
}
