/*
 * Copies an app-info string to the clipboard when a view is tapped. The copy is delegated to the
 * owning InfoFragment, which is captured at construction together with the text.
 */
package app.ui.listeners;

import android.view.View;

import au.org.lorsarex.activity.DeveloperActivity;

import kotlin.jvm.internal.Intrinsics;

public final class AppInfoClickListener implements View.OnClickListener {

    public final DeveloperActivity.InfoFragment owner;
    public final String appInfo;

    public AppInfoClickListener(DeveloperActivity.InfoFragment owner, String appInfo) {
        this.owner = owner;
        this.appInfo = appInfo;
    }

    @Override
    public final void onClick(View view) {
        DeveloperActivity.InfoFragment infoFragment = owner;
        // Both captured values are null-checked on every tap, so a listener built with a null
        // owner or text fails there rather than copying.
        Intrinsics.checkParameterIsNotNull(infoFragment, "this$0");
        String str = appInfo;
        Intrinsics.checkParameterIsNotNull(str, "$appInfo");
        infoFragment.copyToClipboard(str);
    }
}
