/*
 * WebView client for three hosts, selected by the constructor used: WebActivity, FaqFragment or
 * NewsFragment. On every navigation, a URL whose file extension is pdf is opened in a custom tab
 * and the in-view load is cancelled. All other URLs go to BaseWebViewClient. For the WebActivity
 * host, a finished page also supplies the activity title when none was set.
 */
package app.ui.listeners;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;

import au.org.lorsarex.activity.WebActivity;

import kotlin.text.StringsKt;
import app.dashboard.FaqFragment;
import app.dashboard.NewsFragment;
import app.util.AppUtils;
import app.util.BaseWebViewClient;
import kotlin.jvm.internal.Intrinsics;

import java.text.SimpleDateFormat;

public final class PdfDownloadClient extends BaseWebViewClient {
    /**
     * Holds the constructor's first argument. The cast applied to it later is chosen by kind.
     */
    public final Object host;
    /**
     * 0 pairs with a WebActivity host, 1 with a FaqFragment and 2 with a NewsFragment. Each value
     * is fixed by the constructor that set it.
     */
    public final int kind;

    public PdfDownloadClient(WebActivity activity, Context context) {
        super();
        this.kind = 0;
        this.host = activity;
        // context is not declared in this class, so it is a field inherited from
        // BaseWebViewClient.
        this.context = context;
    }

    public PdfDownloadClient(FaqFragment faqFragment, Context context) {
        super();
        this.kind = 1;
        this.host = faqFragment;
        this.context = context;
    }

    public PdfDownloadClient(NewsFragment newsFragment, Context context) {
        super();
        this.kind = 2;
        this.host = newsFragment;
        this.context = context;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        switch(this.kind) {
            case 0:
                Intrinsics.checkParameterIsNotNull(view, "view");
                Intrinsics.checkParameterIsNotNull(url, "url");
                // The base handling runs first. For a WebActivity the page title is then used only
                // when no title was supplied, and a null webView results in a null title.
                super.onPageFinished(view, url);
                WebActivity webActivity = (WebActivity)this.host;
                if(TextUtils.isEmpty(webActivity.title)) {
                    WebView webView = webActivity.webView;
                    webActivity.setTitle((webView == null ? null : webView.getTitle()));
                }
                return;
            default:
                // Fragment hosts only need the base handling. They have no title to fill in.
                super.onPageFinished(view, url);
                return;
        }
    }

    @Override  // app.util.BaseWebViewClient
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Starts as true so the pdf branch can return it directly and cancel the WebView's own
        // load.
        boolean handled = true;
        Object owner = this.host;
        switch(this.kind) {
            case 0:
                Intrinsics.checkParameterIsNotNull(view, "view");
                Intrinsics.checkParameterIsNotNull(url, "url");
                // The extension is read from the URL path without the query, and the comparison
                // ignores case. For example, a path ending in report.PDF followed by ?v=2 gives
                // PDF, which matches pdf. A URL with no extension gives an empty string and falls
                // through to the base client.
                String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                if(!TextUtils.isEmpty(extension) && StringsKt.equals("pdf", extension, true)) {
                    SimpleDateFormat dateFormat = AppUtils.DATE_TIME_FORMAT;
                    Context appContext = ((WebActivity)owner).getApplicationContext();
                    Intrinsics.checkExpressionValueIsNotNull(appContext, "applicationContext");
                    AppUtils.openCustomTab(appContext, url);
                    return handled;
                }
                handled = super.shouldOverrideUrlLoading(view, url);
                return handled;
            case 1:
                Intrinsics.checkParameterIsNotNull(view, "view");
                Intrinsics.checkParameterIsNotNull(url, "url");
                String faqExtension = MimeTypeMap.getFileExtensionFromUrl(url);
                if(!TextUtils.isEmpty(faqExtension) && StringsKt.equals("pdf", faqExtension, true)) {
                    SimpleDateFormat dateFormat = AppUtils.DATE_TIME_FORMAT;
                    // requireContext throws if the fragment is not attached, so a pdf link reached
                    // after detaching fails here.
                    Context appContext = ((FaqFragment)owner).requireContext().getApplicationContext();
                    Intrinsics.checkExpressionValueIsNotNull(appContext, "requireContext().applicationContext");
                    AppUtils.openCustomTab(appContext, url);
                    return handled;
                }
                handled = super.shouldOverrideUrlLoading(view, url);
                return handled;
            default:
                Intrinsics.checkParameterIsNotNull(view, "view");
                Intrinsics.checkParameterIsNotNull(url, "url");
                String newsExtension = MimeTypeMap.getFileExtensionFromUrl(url);
                if(!TextUtils.isEmpty(newsExtension) && StringsKt.equals("pdf", newsExtension, true)) {
                    SimpleDateFormat dateFormat = AppUtils.DATE_TIME_FORMAT;
                    Context appContext = ((NewsFragment)owner).requireContext().getApplicationContext();
                    Intrinsics.checkExpressionValueIsNotNull(appContext, "requireContext().applicationContext");
                    AppUtils.openCustomTab(appContext, url);
                    return handled;
                }
                // Non-pdf URLs in the news fragment keep the base client's result.
                handled = super.shouldOverrideUrlLoading(view, url);
                return handled;
        }
    }
}
