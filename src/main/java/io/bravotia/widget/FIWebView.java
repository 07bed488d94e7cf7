/*
 * Configures a WebView at construction: JavaScript, DOM storage and wide viewport are on, while
 * zoom and multiple windows are off. On API levels above 28 in night mode, the settings are passed
 * to DarkModeHelper.applyForceDark. Touch events are refused, so the view only displays content.
 */
package io.bravotia.widget;

import compat.DarkModeHelper;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class FIWebView extends WebView {

    public FIWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Masks uiMode down to its night-mode bits.
        int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        WebSettings settings = getSettings();
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setSupportMultipleWindows(false);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        if (Build.VERSION.SDK_INT > 28 && currentNightMode == Configuration.UI_MODE_NIGHT_YES) {
            DarkModeHelper.applyForceDark(settings);
        }

        setLongClickable(false);
        setScrollbarFadingEnabled(true);
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient());
        setFocusable(false);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
