/*
 * Intercepts navigation inside an in-app WebView hosted by one of two activity types. Any link
 * click finishes the host activity. A link to the fixed close URL only finishes it, and any other
 * URL is reopened through AppUtils.openCustomTab. The kind passed at construction selects which
 * activity class the host is cast to.
 */
package app.ui.listeners;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import au.org.lorsarex.activity.DimWebActivity;
import au.org.lorsarex.activity.WebNoticeActivity;

import kotlin.text.StringsKt;
import app.util.AppUtils;
import kotlin.jvm.internal.Intrinsics;

import java.text.SimpleDateFormat;
import java.util.Arrays;

public final class InternalUrlClient extends WebViewClient {
    
    /**
     * 0 means the host is a DimWebActivity and any other value means a WebNoticeActivity. A
     * mismatched pair fails with a ClassCastException on the first navigation.
     */
    public final int kind;
    public final ProgressActivity host;
    
    public InternalUrlClient(ProgressActivity host, int kind) {
        super();
        this.kind = kind;
        this.host = host;
    }
    
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean shouldClose;
        switch(this.kind) {
            case 0:
                Intrinsics.checkParameterIsNotNull(view, "view");
                Intrinsics.checkParameterIsNotNull(url, "url");
                DimWebActivity dimWebActivity = (DimWebActivity) this.host;
                String localClassName = dimWebActivity.getLocalClassName();
                Intrinsics.checkExpressionValueIsNotNull(localClassName, "localClassName");
                String.format("shouldOverrideUrlLoading(%s)", Arrays.copyOf(new Object[]{url}, 1));
                // Matching ignores case, so the close URL written in upper case still counts as a
                // close request.
                shouldClose = StringsKt.equals(url, "dirtybeijing://internal_web/close", true);
                // The host finishes on every navigation. The application context is used for the
                // follow-up tab because it remains valid after the activity has finished.
                dimWebActivity.finish();
                if(!shouldClose) {
                    SimpleDateFormat dateFormat = AppUtils.DATE_TIME_FORMAT;
                    Context appContext = dimWebActivity.getApplicationContext();
                    Intrinsics.checkExpressionValueIsNotNull(appContext, "applicationContext");
                    AppUtils.openCustomTab(appContext, url);
                }
                // True stops the WebView from loading the URL itself, so no page ever loads inside
                // this view after the first one.
                return true;
        default:
                Intrinsics.checkParameterIsNotNull(view, "view");
                Intrinsics.checkParameterIsNotNull(url, "url");
                // Same flow as kind 0 for a WebNoticeActivity host: match the close URL, finish
                // the activity, then open any other URL in a custom tab.
                shouldClose = StringsKt.equals(url, "dirtybeijing://internal_web/close", true);
                WebNoticeActivity webNoticeActivity = (WebNoticeActivity) this.host;
                webNoticeActivity.finish();
                if(!shouldClose) {
                    SimpleDateFormat dateFormat = AppUtils.DATE_TIME_FORMAT;
                    Context appContext = webNoticeActivity.getApplicationContext();
                    Intrinsics.checkExpressionValueIsNotNull(appContext, "applicationContext");
                    AppUtils.openCustomTab(appContext, url);
                }
                return true;
        }
    }
}
