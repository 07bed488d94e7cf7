package app.ui.listeners;

import app.core.AppHelper;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import au.org.lorsarex.activity.AboutActivity;
import au.org.lorsarex.activity.WebActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Click span that opens the privacy policy or the terms of use.
 */
public final class PolicyLinkSpan extends ClickableSpan {

    public final int kind;
    public final AboutActivity activity;
    public final int color;

    /**
     * Param {@code kind} identifies which page the span opens.
     *
     * @param activity hosting AboutActivity instance
     * @param color    link color
     * @param kind     page selector
     *                 <p>
     *                 Kind {@code 0} represents privacy policy span.
     *                 <p>
     *                 Any other kind represents terms of use span.
     */
    public PolicyLinkSpan(AboutActivity activity, int color, int kind) {
        // The kind value only selects the page. Drawing is the same for every kind.
        super();

        this.kind = kind;
        this.activity = activity;
        this.color = color;
    }

    /**
     * Opens the page selected by {@code kind}.
     *
     * @param view clicked widget
     */
    @Override
    public final void onClick(View view) {
        switch (this.kind) {

            case 0: {
                // A null view is rejected even though the click does not use it.
                Intrinsics.checkNotNullParameter(view, "widget");

                int flags = WebActivity.DEFAULT_FLAGS;
                String targetUrl = "https://app.provider.example/en/privacy_policy.html";

                // Both pages go in the second argument with null as the third, unlike
                // ExternalLinkSpan, which passes its url third.
                AppHelper.openWebPage(this.activity, targetUrl, null, true);

                break;
            }

            default: {
                Intrinsics.checkNotNullParameter(view, "widget");

                int flags = WebActivity.DEFAULT_FLAGS;
                String targetUrl = "https://app.provider.example/en/terms_of_use.html";

                AppHelper.openWebPage(this.activity, targetUrl, null, true);
            }
        }
    }

    @Override
    public final void updateDrawState(TextPaint ds) {

        // Both branches draw alike: the constructor's colour with an underline.
        switch (this.kind) {

            case 0: {
                Intrinsics.checkNotNullParameter(ds, "ds");
                ds.setColor(this.color);
                ds.setUnderlineText(true);

                break;
            }

            default: {
                Intrinsics.checkNotNullParameter(ds, "ds");
                ds.setColor(this.color);
                ds.setUnderlineText(true);
            }
        }
    }

}
