/*
 * Opens a fixed URL when a dialog button is pressed. It ignores which button and which dialog, and
 * passes the fragment's context, the URL, no extra value and false to AppHelper.openWebPage.
 */
package app.dashboard;

import android.content.DialogInterface;

import app.core.AppHelper;

import kotlin.jvm.internal.Intrinsics;

public final class UrlClickListener implements DialogInterface.OnClickListener {
    public final DashboardFragment fragment;
    public final String url;

    public UrlClickListener(DashboardFragment dashboardFragment, String url) {
        this.fragment = dashboardFragment;
        this.url = url;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        DashboardFragment dashboardFragment = this.fragment;
        Intrinsics.checkNotNullParameter(dashboardFragment, "this$0");
        String str = this.url;
        Intrinsics.checkNotNullParameter(str, "$url");
        // requireContext throws if the fragment is no longer attached when the button is pressed.
        AppHelper.openWebPage(dashboardFragment.requireContext(), str, null, false);
    }
}
