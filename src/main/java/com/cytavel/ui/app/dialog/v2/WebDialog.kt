/*
 * Builds a dialog that shows a web page in a WebView. WebBuilder collects the URL, a user-agent
 * suffix and a resolved background color into WebParams, and it builds the dialog with the
 * HMUI_WebDialog style. createContentView inflates the WebView layout, applies its settings,
 * starts loading and returns a transparent wrapper. adjustLayout then paints the dialog root with
 * the chosen color, and with no URL there is no content view at all.
 */
package com.cytavel.ui.app.dialog.v2

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.annotation.ColorRes
import com.cytavel.ui.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

open class WebDialog : BaseDialogContent() {

    private val params: WebParams get() = alertParams as WebParams

    class WebParams : DialogParams() {
        var url: String? = null
        var userAgentSuffix: String? = null

        /**
         * This holds an ARGB color int, not a resource id, and stays white unless
         * backgroundColor() is called.
         */
        var backgroundColor: Int = Color.WHITE
    }

    class WebBuilder(context: Context) : DialogBuilder(context) {
        init {
            setOrientation(LinearLayout.HORIZONTAL)
        }

        fun url(url: String): WebBuilder {
            (params as WebParams).url = url
            return this
        }

        /**
         * The value is appended to the WebView's default user agent rather than replacing it, and
         * null adds nothing.
         */
        fun userAgent(userAgent: String?): WebBuilder {
            (params as WebParams).userAgentSuffix = userAgent
            return this
        }

        /**
         * The resource id is resolved immediately through the deprecated Resources.getColor(int),
         * which takes no theme. The suppression covers that call.
         */
        @Suppress("DEPRECATION")
        fun backgroundColor(@ColorRes backgroundColor: Int): WebBuilder {
            (params as WebParams).backgroundColor = context.resources.getColor(backgroundColor)
            return this
        }

        override fun createParams(): DialogParams = WebParams()

        override fun build(): HMUIAlertDialog {
            return HMUIAlertDialog(
                context,
                R.style.HMUI_WebDialog,
                WebDialog().also { it.alertParams = params })
        }
    }

    /**
     * The page is scaled to the screen width through wide viewport plus overview mode. Pinch zoom
     * is kept while the on-screen zoom buttons are hidden, and LOAD_NO_CACHE sends every load to
     * the network instead of the cache.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebView(context: Context, webView: WebView, userAgentSuffix: String?) {
        val settings = webView.settings
        settings.apply {
            loadWithOverviewMode = true
            useWideViewPort = true
            setSupportZoom(true) //支持缩放
            builtInZoomControls = true //设置内置的缩放控件
            displayZoomControls = false //隐藏原生的缩放控件
            javaScriptEnabled = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            javaScriptCanOpenWindowsAutomatically = true
            setNeedInitialFocus(false)
            cacheMode = WebSettings.LOAD_NO_CACHE
            savePassword = false
            domStorageEnabled = true
            // The application cache (setAppCacheMaxSize/Enabled/Path) is gone from WebView since API 33.
            allowFileAccess = true
            setGeolocationEnabled(true)
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            // A null suffix leaves the default user-agent string unchanged.
            userAgentString = userAgentString + (userAgentSuffix ?: "")
        }
    }

    override fun createContentView(context: Context): View? {
        // When there is no URL, no WebView is inflated, configured or loaded.
        if (params.url == null) {
            return null
        }

        // The layout is inflated without a parent, so its root layout params are dropped, and the
        // addView call below supplies MATCH_PARENT width and WRAP_CONTENT height.
        val webContent = LayoutInflater.from(context).inflate(R.layout.layout_hmui_webview_dialog, null)

        val webView = webContent.findViewById<WebView>(R.id.webView)!!.apply {
            tagView("tag_content_web_view")
            // Making both the WebView and the wrapper transparent lets the color that adjustLayout
            // puts on the dialog root show wherever the page paints nothing.
            setBackgroundColor(Color.TRANSPARENT)
            webChromeClient = WebChromeClient()
            // Setting a WebViewClient keeps link navigation inside this WebView.
            webViewClient = WebViewClient()
        }

        configureWebView(context, webView, params.userAgentSuffix)
        // The elvis operator is only needed because params is a computed getter, so the null check
        // above cannot smart-cast it. That check has already returned when the URL is null.
        val url = params.url ?: ""
        webView.loadUrl(url)
        // After loading starts, the same URL is also passed to the Sensors Data auto-track helper.
        SensorsDataAutoTrackHelper.loadUrl2(webView, url)

        val contentView = LinearLayout(context)
        contentView.orientation = LinearLayout.VERTICAL
        contentView.setBackgroundColor(Color.TRANSPARENT)

        contentView.addView(
            webContent,
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )

        return contentView
    }

    override fun adjustLayout(context: Context, layoutRoot: RelativeLayout, contentView: View?, titleView: View?, closeView: View?, bottomView: View?) {
        // The color is set after the base layout step, so it is the last background this method
        // writes to layoutRoot.
        super.adjustLayout(context, layoutRoot, contentView, titleView, closeView, bottomView)
        layoutRoot.setBackgroundColor(params.backgroundColor)
    }

}
