// Compile-only stand-in for a library internal: the Maps SDK's client side of the
// camera update factory.
package app.map.internal;

import android.os.IBinder;

import app.map.remote.RemoteBinder;

public final class CameraUpdateFactoryProxy extends RemoteBinder {
    public CameraUpdateFactoryProxy(IBinder remote, String descriptor, int version) {
        super(remote, descriptor, version);
    }
}
