package app.map.internal;

import android.os.Parcel;
import android.os.RemoteException;

import androidx.fragment.app.v_2;

import app.analytics.Analytics;
import app.checks.NullChecks;
import app.core.AppGlobals;
import app.map.binder.BinderStub;
import app.map.callbacks.MapEventListener;
import app.map.callbacks.MarkerClickHolder;
import app.map.common.Validation;
import map.MapMarkerManager;
import app.map.model.MarkerBinder;
import app.map.model.MarkerDelegate;
import app.map.model.MarkerDelegateStub;
import app.map.model.ParcelWriter;
import app.map.ui.MapScreen;

import au.org.lorsarex.App;
import au.org.lorsarex.activity.PlaceDetailActivity;

import java.util.HashMap;

/**
 * Binder stub that opens the place detail screen for the given marker and logs the event.
 */
public abstract class PlaceDetailStub extends BinderStub {

	/**
	 * Only transaction code 1 is handled; any other code returns false.
	 */
	@Override
	public final boolean onTransact(int code, Parcel data, Parcel reply) {
		switch (code) {
			case 1: {
				final MarkerDelegate marker = MarkerDelegateStub.asInterface(data.readStrongBinder());
				// Runs after the marker binder is read, so nothing else may follow it in data.
				ParcelWriter.enforceNoDataAvail(data);
				final MarkerClickHolder holder = (MarkerClickHolder) this;

				Validation.checkNotNull(marker);
				final MapEventListener listener = (MapEventListener) holder.listener;
				String placeId;
				String placeTitle;

				listener.getClass();

				try {
					((MarkerBinder) marker).transactVoid(((MarkerBinder) marker).obtainData(), 12);
				} catch (RemoteException e) {
					// The overriding onTransact declares no checked exceptions, so remote failures
					// are rethrown unchecked.
					throw new v_2(e);
				}

				// The marker's string at code 8 holds the place id, the one at code 6 its title
				try {
					Parcel p = ((MarkerBinder) marker).transactForReply(((MarkerBinder) marker).obtainData(), 8);
					placeId = p.readString();
					p.recycle();
				} catch (RemoteException e) {
					throw new v_2(e);
				}

				try {
					Parcel p = ((MarkerBinder) marker).transactForReply(((MarkerBinder) marker).obtainData(), 6);
					placeTitle = p.readString();
					p.recycle();
				} catch (RemoteException e) {
					throw new v_2(e);
				}

				final MapScreen screen = ((MapMarkerManager) listener.manager).screen;
				screen.getClass();
				// Both remote reads finish before either value is checked, so the screen opens
				// only when both id and title are present.
				NullChecks.checkParameter(placeId, "id");
				NullChecks.checkParameter(placeTitle, "title");
				PlaceDetailActivity.Companion.start(screen.fragment.hostContext(), placeId, placeTitle);

				// The analytics event carries the same id and title that were passed to the detail
				// screen.
				HashMap map = new HashMap<>();
				map.put("place_id", placeId);
				map.put("name", placeTitle);
				Analytics analytics = AppGlobals.analytics;
				App app = App.instance;
				analytics.with(Analytics.current()).logEvent("map_detail", map);

				reply.writeNoException();
				return true;
			}
		}
		return false;
	}

	public PlaceDetailStub(String descriptor, int version) {
		super(descriptor, version);
	}
}
