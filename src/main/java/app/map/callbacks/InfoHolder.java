package app.map.callbacks;

import app.map.internal.InfoWindowAdapterStub;

/**
 * Holds the app's map listener for the callback in InfoWindowAdapterStub.
 */
public final class InfoHolder extends InfoWindowAdapterStub {
    public final MapEventListener listener;

    public InfoHolder(MapEventListener listener) {
        super("com.google.android.gms.maps.internal.IInfoWindowAdapter", 1);
        this.listener = listener;
    }
}
