package callbacks;

import android.os.Handler;
import android.os.Message;

/** Compile-only stand-in for a library internal (an R8-merged Handler.Callback) that an unreached branch of app.core.RequestManager names. */
public final class HandlerCallback implements Handler.Callback {
    public HandlerCallback(int kind, Object owner) {
    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }
}
