/*
 * Shows one web page in a WebView, taking the address, toolbar title and a force-dark flag from
 * the URL, TITLE and force_dark extras that start puts on the intent. onCreate configures the
 * WebView with no caching, JavaScript and DOM storage, hands page events to PdfDownloadClient and
 * TitleChromeClient, and then loads the address if one was given. The menu offers refresh, share
 * and copy only for non-file addresses, and back steps through the page history before leaving.
 * Pause, resume and destroy are forwarded to the WebView so it stops working along with the
 * screen.
 */
package au.org.lorsarex.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import app.ui.listeners.PdfDownloadClient
import app.ui.listeners.ProgressActivity
import app.ui.listeners.TitleChromeClient
import app.util.AppUtils
import au.org.lorsarex.R
import compat.DarkModeHelper

class WebActivity : ProgressActivity() {
    @JvmField
    var webView: WebView? = null
    private var container: LinearLayout? = null

    private var webClient: PdfDownloadClient? = null

    /**
     * Null when the intent carried no URL; in that case nothing loads and the menu stays empty.
     */
    private var url: String? = null
    @JvmField
    var title: String? = null
    private var forceDark = false

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        url = getIntent().getStringExtra("URL")

        title = getIntent().getStringExtra("TITLE")
        forceDark = getIntent().getBooleanExtra("force_dark", false)
        setContentView(R.layout.activity_web_client)

        container = findViewById(R.id.web_container)
        val mToolbar: Toolbar =
            findViewById<Toolbar>(R.id.web_toolbar_id)!!
        setSupportActionBar(mToolbar)
        val ab = supportActionBar!!
        ab.setDisplayHomeAsUpEnabled(true)
        ab.show()
        setTitle(title)

        webView = findViewById(R.id.webview)
        val webSettings = webView!!.getSettings()
        // LOAD_NO_CACHE makes every load go to the network, including a reload from the menu.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE)
        webSettings.setPluginState(WebSettings.PluginState.ON)
        webSettings.setUseWideViewPort(true)
        webSettings.setSupportZoom(true)
        webSettings.setBuiltInZoomControls(false)
        webSettings.setSupportMultipleWindows(
            false
        )
        webSettings.setDomStorageEnabled(true)
        webSettings.setJavaScriptEnabled(true)
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true)

        // Forced dark needs all three conditions: the caller asked for it, the API level is above
        // P, and the system is in night mode. For example, force_dark true on API 28 keeps the
        // page light.
        if (forceDark && Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            val nightMode =
                resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            if (nightMode == Configuration.UI_MODE_NIGHT_YES) {
                DarkModeHelper.applyForceDark(webSettings)
            }
        }

        webView!!.setLongClickable(true)
        webView!!.setScrollbarFadingEnabled(true)
        webView!!.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)

        // Set web view client
        webClient = PdfDownloadClient(this, applicationContext)
        // The client is also kept in a field so that onDestroy can drop it.
        webView!!.setWebViewClient(webClient!!)
        webView!!.setWebChromeClient(TitleChromeClient(this))
        if (url != null && webView != null) {
            webView!!.loadUrl(url!!)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // URLs containing "file:" get no refresh, share or copy actions.
        // Neither does a missing URL.
        if (url != null && !url!!.contains("file:")) {
            menuInflater.inflate(R.menu.menu_web_client, menu)

            // Tint the refresh icon with the theme's control colour
            val reloadItem = menu.findItem(R.id.item_refresh)
            val reloadIcon = reloadItem.getIcon()
            if (reloadIcon != null) {
                // colorControlNormal is resolved from the current theme, and the icon is tinted
                // transparent if it does not resolve. The typed array must be recycled after it is
                // read.
                val attrs =
                    obtainStyledAttributes(intArrayOf(androidx.appcompat.R.attr.colorControlNormal))
                val menuColor = attrs.getColor(0, Color.TRANSPARENT)
                attrs.recycle()

                reloadIcon.setTint(menuColor)
            }
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.getItemId()

        if (id == R.id.item_refresh) {
            if (webView != null) webView!!.reload()
        } else if (id == R.id.item_share) {
            // Share and copy both use the address the screen was opened with, not whatever page is
            // shown after in-page navigation.
            AppUtils.openCustomTab(applicationContext, url)
        } else if (id == R.id.item_copy) {
            val clipboard = getApplicationContext().getSystemService(CLIPBOARD_SERVICE)
            val clip = ClipData.newPlainText("BravoTia", url)
            (clipboard as ClipboardManager).setPrimaryClip(clip)
        } else if (id == android.R.id.home) {
            // Up finishes the screen at once, unlike back, which first walks the page history.
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    @SuppressLint("NewApi")
    override fun onBackPressed() {
        if (webView!!.canGoBack()) {
            if (webView != null) {
                webView!!.goBack()
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Teardown order: stop loading, detach the chrome client and child views, take the WebView
        // out of its container, and only then destroy it once it is detached.
        if (webView != null) {
            webView!!.stopLoading()
        }
        if (webView != null) {
            webView!!.setWebChromeClient(null)
        }
        if (webView != null) {
            webView!!.removeAllViews()
        }
        container!!.removeView(webView)

        if (webView != null) {
            webView!!.destroy()
        }
        container!!.removeAllViews()

        webClient = null
        webView = null
        container = null
    }

    override fun onPause() {
        super.onPause()
        // Pausing the WebView along with the activity halts its processing while the screen is not
        // in front, and onResume restarts it.
        if (webView != null) {
            webView!!.onPause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (webView != null) {
            webView!!.onResume()
        }
    }

    companion object {
        /** Read (and unused) by callers just before they open a page through AppHelper. */
        const val DEFAULT_FLAGS = 0

        /** Opens [url] in this screen; a context that is not an activity starts it in a new task. */
        fun start(context: Context, url: String?, title: String?, forceDark: Boolean) {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("URL", url)
            intent.putExtra("TITLE", title)
            intent.putExtra("force_dark", forceDark)
            // Starting an activity from a context that is not an activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
