package handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import au.org.lorsarex.activity.DeveloperActivity;

/**
 * Main-thread handler told apart by {@code kind}. Kind 2 serves DeveloperActivity: message 1
 * (sent 800 ms after creation) lets touches through again.
 */
public final class MessageHandler extends Handler {

    public final int kind;
    public final Object target;

    public MessageHandler(int kind, Object target) {
        super(Looper.getMainLooper());
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (kind) {
            case 2:
                if (msg.what == 1) {
                    ((DeveloperActivity) target).setTouchBlocked(false);
                }
                return;
            default:
                super.handleMessage(msg);
        }
    }
}
