package handlers;

import android.os.Handler;
import android.os.Looper;

import app.dashboard.PlaceLongPressListener;

/**
 * Main-thread handler of a PlaceLongPressListener: the listener posts message 1 at down time plus
 * the long-press timeout and removes it on a move or an up. Message 1 has no action.
 */
public final class LongPressHandler extends Handler {
    public final PlaceLongPressListener listener;

    public LongPressHandler(PlaceLongPressListener listener) {
        super(Looper.getMainLooper());
        this.listener = listener;
    }
}
