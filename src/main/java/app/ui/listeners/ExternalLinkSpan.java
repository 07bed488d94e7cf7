/*
 * Makes a span of text act as a link. A click passes the fixed provider address and the span's url
 * to AppHelper.openWebPage with the hosting AboutActivity, and drawing shows the span underlined
 * in the given colour.
 */
package app.ui.listeners;

import app.core.AppHelper;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import au.org.lorsarex.activity.AboutActivity;
import au.org.lorsarex.activity.WebActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Click span that opens a web page.
 */
public final class ExternalLinkSpan extends ClickableSpan {

    public final AboutActivity activity;
    public final String url;
    public final int color;

    public ExternalLinkSpan(AboutActivity activity, String url, int color) {
        super();

        this.activity = activity;
        this.url = url;
        this.color = color;
    }

    @Override
    public final void onClick(View widget) {
        Intrinsics.checkNotNullParameter(widget, "widget");

        int flags = WebActivity.DEFAULT_FLAGS;
        String providerUrl = "https://provider.example";

        String targetUrl = url;

        // The provider address goes as the second argument and the span's url as the third.
        AppHelper.openWebPage(activity, providerUrl, targetUrl, true);
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        Intrinsics.checkNotNullParameter(ds, "ds");

        ds.setColor(color);
        ds.setUnderlineText(true);
    }
}
