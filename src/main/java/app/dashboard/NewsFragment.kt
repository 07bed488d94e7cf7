/*
 * Hosts a WebView that loads a fixed news page, and sends an analytics event each time a fragment
 * instance is created. The view is built and configured in onCreateView, and the page request is
 * issued from onViewCreated. The order matters because the cache, JavaScript and dark-mode
 * settings and PdfDownloadClient must be applied first. Lifecycle callbacks forward pause and
 * resume to the WebView, and onDestroyView stops, destroys and detaches it. The lateinit fields
 * are valid only while the view exists.
 */
package app.dashboard

import analytics.AnalyticsHolder
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import app.ui.listeners.PdfDownloadClient
import au.org.lorsarex.R
import compat.DarkModeHelper

class NewsFragment : Fragment() {
    lateinit var rootView: FrameLayout
    lateinit var mWebView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no analytics instance set, the ?. call skips the event.
        AnalyticsHolder.analytics?.logEvent("news", null)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_webview, container, false) as FrameLayout

        mWebView = rootView.findViewById<WebView>(R.id.web_webView_id)!!
        val settings = mWebView.settings
        // Caching is turned off, so every load fetches fresh content.
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        @Suppress("DEPRECATION")
        settings.pluginState = WebSettings.PluginState.ON
        settings.useWideViewPort = true
        settings.setSupportZoom(true)
        settings.builtInZoomControls = false
        settings.setSupportMultipleWindows(false)
        settings.domStorageEnabled = true
        settings.javaScriptEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true

        // Dark web content on API 29+ while the system night mode is on
        if (Build.VERSION.SDK_INT > 28 &&
                resources.configuration.uiMode
                and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES) {
            DarkModeHelper.applyForceDark(settings)
        }


        mWebView.isLongClickable = true
        mWebView.isScrollbarFadingEnabled = true
        mWebView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY

        val context = requireContext()

        // Navigation callbacks go to PdfDownloadClient, built from this fragment and the
        // application context.
        mWebView.webViewClient = PdfDownloadClient(this, context.applicationContext)

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Loading is stopped before destroy so no request is still running on a WebView that is
        // about to be discarded.
        mWebView.stopLoading()
        mWebView.webChromeClient = null
        mWebView.removeAllViews()
        mWebView.destroy()
        rootView.removeView(mWebView)
    }

    override fun onPause() {
        super.onPause()
        mWebView.onPause()
    }

    override fun onResume() {
        super.onResume()
        mWebView.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The load is issued after onCreateView, once the client and settings are in place.
        mWebView.loadUrl("https://portal.example/news/home.html")
    }
}
