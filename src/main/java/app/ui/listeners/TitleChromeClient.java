/*
 * Fills in a WebActivity's title from the loaded page once loading reaches 100 percent, but only
 * when the activity has no title of its own.
 */
package app.ui.listeners;

import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import au.org.lorsarex.activity.WebActivity;

import kotlin.jvm.internal.Intrinsics;

public final class TitleChromeClient extends WebChromeClient {
    
    public final WebActivity activity;
    
    public TitleChromeClient(WebActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void onProgressChanged(WebView view, int progress) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        // Progress values below 100 are ignored. A non-empty activity title is never overwritten,
        // and a null webView sets a null title.
        if(progress == 100 && TextUtils.isEmpty(this.activity.title)) {
            WebView webView = this.activity.webView;
            this.activity.setTitle((webView == null ? null : webView.getTitle()));
        }
    }
}
