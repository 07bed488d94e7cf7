package app.map.internal;

import map.MapMarkerReady;

/**
 * Holds the ready callback for the set-up in MapDelegateStub.
 */
public final class CameraBinder extends MapDelegateStub {
    public final MapMarkerReady map;

    public CameraBinder(MapMarkerReady map) {
        super("com.google.android.gms.maps.internal.IOnMapReadyCallback", 1);
        this.map = map;
    }
}
