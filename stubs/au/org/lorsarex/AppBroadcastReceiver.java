package au.org.lorsarex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Compile-only placeholder: WorkWidgetHelper.setOpenIntent names this receiver as the target of a
 * widget tap, while the real AppBroadcastReceiver.kt (issue of branch main5) is not yet in the
 * build. Delete this file when src/main/java/au/org/lorsarex/AppBroadcastReceiver.kt comes in.
 */
public final class AppBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        throw new UnsupportedOperationException("placeholder");
    }
}
