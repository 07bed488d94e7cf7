package app.map.callbacks;

import app.map.internal.CameraChangeStub;

/**
 * Holds the app's map listener for the callback in CameraChangeStub.
 */
public final class CameraHolder extends CameraChangeStub {
    public final MapEventListener listener;

    public CameraHolder(MapEventListener listener) {
        super("com.google.android.gms.maps.internal.IOnCameraIdleListener", 1);
        this.listener = listener;
    }
}
