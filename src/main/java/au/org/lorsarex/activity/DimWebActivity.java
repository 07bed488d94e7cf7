package au.org.lorsarex.activity;

import app.ui.listeners.InternalUrlClient;
import app.ui.listeners.ProgressActivity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Page from the "URL" extra over a dimmed background. Any link closes it, and links other than the
 * close URL open in a custom tab (InternalUrlClient kind 0).
 */
public final class DimWebActivity extends ProgressActivity {

    public WebView webView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.webView = new WebView(this);
        // Translucent black behind the page content.
        this.webView.setBackgroundColor(0x99000000);
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        this.webView.setWebViewClient(new InternalUrlClient(this, 0));
        this.setContentView(this.webView);
        String url = this.getIntent().getStringExtra("URL");
        if (url != null) {
            this.webView.loadUrl(url);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.webView.destroy();
        this.webView = null;
    }
}
