/*
 * Dialog button handler that ends the app by finishing the DeveloperActivity's task affinity and
 * then killing the current process.
 */
package app.ui.listeners;

import android.content.DialogInterface;
import android.os.Process;

import au.org.lorsarex.activity.DeveloperActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ExitOnClickListener implements DialogInterface.OnClickListener {

    public final DeveloperActivity activity;

    public ExitOnClickListener(DeveloperActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, final int i) {
        final DeveloperActivity developerActivity = activity;
        DeveloperActivity.Companion companion = DeveloperActivity.Companion;
        Intrinsics.checkParameterIsNotNull(developerActivity, "this$0");
        // The button index i is ignored, so every button wired to this listener exits. Activities
        // are finished before the process is killed.
        developerActivity.finishAffinity();
        Process.killProcess(Process.myPid());
    }
}
