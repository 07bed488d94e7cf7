package app.map.internal;

import android.os.IBinder;

import app.map.remote.RemoteBinder;

/**
 * Client-side proxy for the remote map view delegate.
 */
public final class MapViewProxy extends RemoteBinder {

	public MapViewProxy(IBinder iBinder, String descriptor, int version) {
		super(iBinder, descriptor, version);
	}
}
