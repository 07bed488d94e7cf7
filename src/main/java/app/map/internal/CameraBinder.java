package app.map.internal;

import map.MapMarkerReady;

/**
 * Holds the ready callback for the set-up in MapDelegateStub.
 */
public final class CameraBinder extends MapDelegateStub {
    public final MapMarkerReady callback;

    public CameraBinder(MapMarkerReady callback) {
        super("com.google.android.gms.maps.internal.IOnMapReadyCallback", 1);
        this.callback = callback;
    }
}
