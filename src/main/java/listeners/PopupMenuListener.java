package listeners;

import android.content.Context;

import app.core.AppHelper;

import au.org.lorsarex.App;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import kotlin.jvm.internal.Intrinsics;

/**
 * Completion listener told apart by {@code kind}. Kind 2 receives the push token that MainActivity
 * asks for at launch: the token is stored first, then the registration with the push host runs.
 */
public final class PopupMenuListener implements OnCompleteListener<String> {
    public final int kind;
    public final Object host;

    public PopupMenuListener(int kind, Object host) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onComplete(Task<String> task) {
        Intrinsics.checkNotNullParameter(task, "task");
        switch (kind) {
            case 2:
                // A failed request stores nothing; the token also arrives later through
                // FCMService.onNewToken.
                if (!task.isSuccessful() || task.getResult() == null) {
                    return;
                }
                App.instance.getPreferences().setFcmToken(task.getResult());
                AppHelper.registerNotifications(((Context) host).getApplicationContext());
                return;
            default:
                throw new IllegalStateException("no onComplete for kind " + kind);
        }
    }
}
