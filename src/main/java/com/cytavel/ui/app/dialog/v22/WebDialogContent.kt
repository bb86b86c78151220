/*
 * Shows a web page inside an alert dialog. WebBuilder stores a URL, a user-agent suffix and a
 * background color in WebParams, then creates an HMUIAlertDialog with the web dialog style.
 * createContentView inflates a layout with a WebView, configures the view, starts loading the URL
 * and wraps it in a transparent container. adjustLayout later paints the dialog root with the
 * chosen color, which shows through the transparent WebView.
 */
package com.cytavel.ui.app.dialog.v22

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.annotation.ColorRes
import com.cytavel.ui.R
import com.cytavel.ui.app.dialog.v2.HMUIAlertDialog
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

open class WebDialogContent : AbstractDialogContentProvider() {

    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebSettings(context: Context, webView: WebView, userAgent: String?) {
        webView.settings.apply {
            loadWithOverviewMode = true
            useWideViewPort = true
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false
            javaScriptEnabled = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            javaScriptCanOpenWindowsAutomatically = true
            setNeedInitialFocus(false)
            // Nothing is read from the cache, so every load goes to the network.
            cacheMode = WebSettings.LOAD_NO_CACHE
            savePassword = false
            domStorageEnabled = true
            // The application cache (setAppCacheMaxSize/Enabled/Path) is gone from WebView since API 33.
            allowFileAccess = true
            setGeolocationEnabled(true)
            // Pages loaded over HTTPS will not load HTTP sub-resources.
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            // userAgentString here is the WebView's current user agent, so the builder's value is
            // appended directly after it with no separator; a null value appends nothing.
            setUserAgentString("$userAgentString${userAgent ?: ""}")
        }
    }

    override fun createContentView(context: Context): View? {
        // Without a URL no content view is returned, so the dialog has no web area.
        data.url ?: return null

        val contentView = LayoutInflater.from(context).inflate(R.layout.layout_hmui_webview_dialog, null)
        val webView = contentView.findViewById<WebView>(R.id.webView)!!

        //设置 Tag
        webView.setViewTag("tag_content_web_view")

        // The WebView and its container are transparent so the root color set in adjustLayout
        // shows behind the page.
        webView.setBackgroundColor(Color.TRANSPARENT)
        webView.webChromeClient = WebChromeClient()
        webView.webViewClient = WebViewClient()
        configureWebSettings(context, webView, data.userAgent)

        val url = data.url ?: ""
        webView.loadUrl(url)
        SensorsDataAutoTrackHelper.loadUrl2(webView, url)

        val container = LinearLayout(context)
        container.orientation = LinearLayout.VERTICAL
        container.setBackgroundColor(Color.TRANSPARENT)

        container.addView(
            contentView,
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        return container
    }

    override fun adjustLayout(
        context: Context,
        rootView: RelativeLayout,
        titleView: View?,
        closeView: View?,
        contentView: View?,
        bottomView: View?
    ) {
        // Runs after the base layout adjustment, so this color is the one left on the root if the
        // base also sets a background.
        super.adjustLayout(context, rootView, titleView, closeView, contentView, bottomView)
        rootView.setBackgroundColor(data.backgroundColor)
    }

    private val data: WebParams
        get() = alertParams as WebParams


    class WebBuilder(context: Context) : ContentBuilder(context) {

        init {
            setOrientation(LinearLayout.HORIZONTAL)
        }

        override fun createAlertParams(): AlertParams = WebParams()

        override fun create(): HMUIAlertDialog {
            val content = WebDialogContent()
            content.alertParams = alertParams
            // Uses the dedicated web dialog style instead of the default used by the other
            // builders.
            return HMUIAlertDialog(context, style = R.style.HMUI_WebDialog, content = content)
        }

        fun withUserAgent(userAgent: String?): WebBuilder {
            (alertParams as WebParams).userAgent = userAgent
            return this
        }

        fun withUrl(url: String): WebBuilder {
            (alertParams as WebParams).url = url
            return this
        }

        /**
         * Resolves the color resource immediately with the builder's context and stores the
         * resulting ARGB int.
         */
        fun withBackgroundColor(@ColorRes color: Int): WebBuilder {
            (alertParams as WebParams).backgroundColor = context.getColor(color)
            return this
        }
    }

    class WebParams : AlertParams() {
        var userAgent: String? = null
        var url: String? = null

        /**
         * Defaults to white, which adjustLayout applies to the dialog root.
         */
        var backgroundColor: Int = Color.WHITE
    }
}
