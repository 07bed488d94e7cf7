package app.map.callbacks;

import app.map.internal.PlaceDetailStub;

/**
 * Holds the app's map listener for the callback in PlaceDetailStub.
 */
public final class MarkerClickHolder extends PlaceDetailStub {
    public final MapEventListener listener;

    public MarkerClickHolder(MapEventListener listener) {
        super("com.google.android.gms.maps.internal.IOnInfoWindowClickListener", 1);
        this.listener = listener;
    }
}
