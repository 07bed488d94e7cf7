// Compile-only stand-in for a library internal: the Maps SDK's client side of the
// bitmap descriptor factory.
package app.map.model;

import android.os.IBinder;

import app.map.remote.RemoteBinder;

public final class BitmapDescriptorFactoryBinder extends RemoteBinder implements BitmapDescriptorFactoryHandle {
    public BitmapDescriptorFactoryBinder(IBinder remote, String descriptor, int version) {
        super(remote, descriptor, version);
    }
}
