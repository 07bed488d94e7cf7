// Compile-only stand-in for a library internal (GUIDE §5, §8): the Maps SDK's client side of the
// bitmap descriptor factory.
package app.map.model;

import android.os.IBinder;

import app.map.remote.RemoteBinder;

public final class BitmapDescriptorFactoryBinder extends RemoteBinder implements BitmapDescriptorFactoryHandle {
    public BitmapDescriptorFactoryBinder(IBinder remote, String descriptor, int version) {
        super(remote, descriptor, version);
    }
}
