/*
 * Asks the remote map service for three delegate objects through binder transactions and turns
 * each returned binder into a typed interface. Each method sends a request parcel with its own
 * transaction code and reads one strong binder from the reply. It then prefers an object already
 * living in this process over a new proxy. The reply parcel is recycled before the result is
 * returned, so it must not be read afterwards.
 */
package app.map.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.map.dynamic.WrappedObject;
import app.map.model.BitmapDescriptorFactoryBinder;
import app.map.model.BitmapDescriptorFactoryHandle;
import app.map.model.BitmapDescriptorFactoryStub;
import app.map.model.ParcelWriter;
import app.map.remote.RemoteBinder;

import com.google.android.gms.maps.GoogleMapOptions;

/**
 * Client-side proxy that hands out the camera update factory, map view and
 * bitmap descriptor factory delegates of the remote map service.
 */
public final class MapsInitializerProxy extends RemoteBinder {

	public MapsInitializerProxy(IBinder iBinder, String descriptor, int version) {
		super(iBinder, descriptor, version);
	}

	public final CameraUpdateFactoryProxy getCameraUpdateFactoryDelegate() throws RemoteException {
		// The request carries only what obtainData writes; a reply without a binder yields null
		// rather than an error.
		Parcel p = transactForReply(obtainData(), 4);
		IBinder b = p.readStrongBinder();
		CameraUpdateFactoryProxy c;
		if (b == null) {
			c = null;
		} else {
			// queryLocalInterface returns the local object only when the binder lives in this
			// process and matches the descriptor; otherwise a proxy is built around the raw
			// binder.
			IInterface i = b.queryLocalInterface("com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
			if (i instanceof CameraUpdateFactoryProxy) {
				c = (CameraUpdateFactoryProxy) i;
			} else {
				c = new CameraUpdateFactoryProxy(b, "com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate", 2);
			}
		}
		p.recycle();
		return c;
	}

	public final MapViewProxy newMapViewDelegate(WrappedObject wrappedObject, GoogleMapOptions options) throws RemoteException {
		Parcel o = obtainData();
		// The map view wrapper is written before the options, and the service must read them in
		// the same order.
		ParcelWriter.writeStrongInterface(o, wrappedObject);
		ParcelWriter.writeParcelable(o, options);

		Parcel p = transactForReply(o, 3);
		IBinder b = p.readStrongBinder();

		MapViewProxy c;
		if (b == null) {
			c = null;
		} else {
			IInterface i = b.queryLocalInterface("com.google.android.gms.maps.internal.IMapViewDelegate");
			if (i instanceof MapViewProxy) {
				c = (MapViewProxy) i;
			} else {
				c = new MapViewProxy(b, "com.google.android.gms.maps.internal.IMapViewDelegate", 2);
			}
		}
		p.recycle();
		return c;
	}

	public final BitmapDescriptorFactoryHandle getBitmapDescriptorFactoryDelegate() throws RemoteException {
		Parcel p = transactForReply(obtainData(), 5);
		IBinder b = p.readStrongBinder();
		int state = BitmapDescriptorFactoryStub.STATE;
		BitmapDescriptorFactoryHandle c;
		if (b == null) {
			c = null;
		} else {
			IInterface i = b.queryLocalInterface("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
			if (i instanceof BitmapDescriptorFactoryHandle) {
				c = (BitmapDescriptorFactoryHandle) i;
			} else {
				// Without a matching local object, the binder is wrapped in a
				// BitmapDescriptorFactoryBinder bound to the delegate descriptor.
				c = new BitmapDescriptorFactoryBinder(b, "com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate", 2);
			}
		}
		p.recycle();
		return c;
	}
}
