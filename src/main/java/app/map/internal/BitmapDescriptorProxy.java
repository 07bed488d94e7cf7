package app.map.internal;

import android.os.IBinder;

import app.map.remote.RemoteBinder;

/**
 * Client-side proxy for a remote map service interface.
 */
public final class BitmapDescriptorProxy extends RemoteBinder {

	/**
	 * Passes the binder, descriptor and version unchanged to RemoteBinder.
	 */
	public BitmapDescriptorProxy(IBinder iBinder, String descriptor, int version) {
		super(iBinder, descriptor, version);
	}
}
