/*
 * Web page viewer that loads the address from the URL intent extra. On this screen the back key
 * does nothing, and the close button finishes it. onCreate sets up the WebView with no cache,
 * JavaScript and DOM storage on and zoom off, and routes navigation through an InternalUrlClient.
 * onPause and onResume pass the lifecycle on to the WebView, and onDestroy stops, detaches and
 * destroys it before clearing every field.
 */
package au.org.lorsarex.activity;

import app.ui.listeners.InternalUrlClient;
import app.ui.listeners.ProgressActivity;

import kotlin.jvm.internal.Intrinsics;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;

import au.org.lorsarex.R;

public final class WebNoticeActivity extends ProgressActivity implements View.OnClickListener {

    public ConstraintLayout rootLayout;
    public View closeButton;
    public WebView webView;
    /**
     * Created together with the activity, so it already exists when onCreate hands it to the
     * WebView; onDestroy sets it to null.
     */
    public InternalUrlClient webViewClient = new InternalUrlClient(this, 1);

    /**
     * The back key returns false without calling super, so the default back handling never starts
     * from here. Every other key keeps the default behaviour.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // The back key is ignored here.
        return keyCode == KeyEvent.KEYCODE_BACK ? false : super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_webnotice_layout);
        this.rootLayout = (ConstraintLayout)this.findViewById(R.id.layout_root);
        this.closeButton = this.findViewById(R.id.close_button);
        View button = this.closeButton;
        Intrinsics.checkNotNull(button);
        button.setOnClickListener((View.OnClickListener)this);
        this.webView = (WebView)this.findViewById(R.id.webview_id);
        WebView view = this.webView;
        Intrinsics.checkNotNull(view);
        WebSettings settings = view.getSettings();
        Intrinsics.checkNotNullExpressionValue(settings, "mWebView!!.settings");
        WebSettings webSettings = settings;
        // LOAD_NO_CACHE makes the page load from the network each time instead of from the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);
        // Zoom is off for both gestures and the built-in controls.
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        view = this.webView;
        Intrinsics.checkNotNull(view);
        InternalUrlClient client = this.webViewClient;
        Intrinsics.checkNotNull(client);
        view.setWebViewClient(client);
        Intent intent = this.getIntent();
        String url = intent.getStringExtra("URL");
        String pageName = intent.getStringExtra("PAGE_NAME");
        // Both PAGE_NAME and URL must be present in the intent: checkNotNull throws when either
        // extra is missing, even though only URL is loaded.
        Intrinsics.checkNotNull(pageName);
        view = this.webView;
        Intrinsics.checkNotNull(view);
        Intrinsics.checkNotNull(url);
        view.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        if (v.getId() == R.id.close_button) {
            this.finish();
        }

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        WebView view = this.webView;
        Intrinsics.checkNotNull(view);
        view.stopLoading();
        view = this.webView;
        Intrinsics.checkNotNull(view);
        view.setWebChromeClient((WebChromeClient) null);
        view = this.webView;
        Intrinsics.checkNotNull(view);
        ((ViewGroup) view).removeAllViews();
        ViewGroup root = this.rootLayout;
        Intrinsics.checkNotNull(root);
        root.removeView(this.webView);
        view = this.webView;
        Intrinsics.checkNotNull(view);
        view.destroy();
        root = this.rootLayout;
        Intrinsics.checkNotNull(root);
        root.removeAllViews();
        View button = this.closeButton;
        Intrinsics.checkNotNull(button);
        button.setOnClickListener((View.OnClickListener) null);
        this.closeButton = null;
        this.webViewClient = null;
        this.webView = null;
        this.rootLayout = null;
    }

    @Override
    public final void onPause() {
        super.onPause();
        WebView view = this.webView;
        Intrinsics.checkNotNull(view);
        // Passes the pause on so the WebView suspends its page processing while the activity is in
        // the background; onResume resumes it.
        view.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        WebView view = this.webView;
        Intrinsics.checkNotNull(view);
        view.onResume();
    }
}
