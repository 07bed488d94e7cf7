package app.map.internal;

import android.os.Parcel;
import android.os.RemoteException;

import androidx.fragment.app.v_2;

import app.map.binder.BinderStub;
import app.map.callbacks.ClickHolder;
import app.map.callbacks.MapEventListener;
import app.map.common.Validation;
import app.map.model.MarkerBinder;
import app.map.model.MarkerDelegate;
import app.map.model.MarkerDelegateStub;
import app.map.model.ParcelWriter;

/**
 * Binder stub for marker clicks. It calls code 11 on the marker and tells the caller the click was
 * handled.
 */
public abstract class ClickListenerStub extends BinderStub {

	@Override
	public final boolean onTransact(int code, Parcel data, Parcel reply) {
		switch (code) {
			case 1: {
				final MarkerDelegate marker = MarkerDelegateStub.asInterface(data.readStrongBinder());
				ParcelWriter.enforceNoDataAvail(data);
				final ClickHolder holder = (ClickHolder) this;

				Validation.checkNotNull(marker);
				final MapEventListener listener = (MapEventListener) holder.listener;

				// A null listener fails here, before any remote call is made.
				listener.getClass();
				try {
					((MarkerBinder) marker).transactVoid(((MarkerBinder) marker).obtainData(), 11);
				} catch (RemoteException e) {
					throw new v_2(e);
				}

				// The exception header must come before the result int, because the caller reads
				// them in that order.
				reply.writeNoException();
				// Report the click as handled
				reply.writeInt(1);
				return true;
			}
		}
		return false;
	}

	public ClickListenerStub(String descriptor, int version) {
		super(descriptor, version);
	}
}
