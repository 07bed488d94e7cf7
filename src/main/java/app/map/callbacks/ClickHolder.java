package app.map.callbacks;

import app.map.internal.ClickListenerStub;

/**
 * Holds the app's map listener for the callback in ClickListenerStub.
 */
public final class ClickHolder extends ClickListenerStub {
    public final MapEventListener listener;

    public ClickHolder(MapEventListener listener) {
        super("com.google.android.gms.maps.internal.IOnMarkerClickListener", 1);
        this.listener = listener;
    }
}
