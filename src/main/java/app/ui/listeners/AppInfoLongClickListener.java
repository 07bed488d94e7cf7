/*
 * Long-press variant of the tap handler: the fragment captured at construction copies the stored
 * app-info string to the clipboard.
 */
package app.ui.listeners;

import android.view.View;

import au.org.lorsarex.activity.DeveloperActivity;

import kotlin.jvm.internal.Intrinsics;

public final class AppInfoLongClickListener implements View.OnLongClickListener {

    public final DeveloperActivity.InfoFragment owner;
    public final String appInfo;

    public AppInfoLongClickListener(DeveloperActivity.InfoFragment owner, String appInfo) {
        this.owner = owner;
        this.appInfo = appInfo;
    }

    @Override
    public final boolean onLongClick(View view) {
        DeveloperActivity.InfoFragment infoFragment = owner;
        Intrinsics.checkParameterIsNotNull(infoFragment, "this$0");
        String str = appInfo;
        Intrinsics.checkParameterIsNotNull(str, "$appInfo");
        infoFragment.copyToClipboard(str);
        // Returning true marks the long press as consumed, so the view does no further long-click
        // handling for this gesture.
        return true;
    }
}
