/*
 * Shows a 3DS redirect page in a WebView built at runtime and reports the outcome through one
 * static callback. A caller passes a Redirect3dsEntity and a callback to start, which stores the
 * callback in the companion object and launches the activity. onCreate reads the entity from the
 * intent, builds and configures the WebView, and then loads the URL either directly or as a POST,
 * depending on loadMode. Every intercepted navigation is checked against the entity's returnUrl: a
 * match ends the flow as a success, leaving through the back actions ends it as canceled, and bad
 * parameters end it as an error.
 */
package com.cytavel.overseas.allpay.hb3ds.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.overseas.allpay.common.utils.LogUtils
import com.cytavel.overseas.allpay.hb3ds.R
import com.cytavel.overseas.allpay.hb3ds.model.entity.Redirect3dsEntity
import app.web2.LoadingWebViewClient
import app.web2.ProgressChromeClient

class Redirect3dsActivity : AppCompatActivity() {

    /**
     * Result of one redirect flow: onSuccess gets the URL that matched returnUrl, onCanceled
     * follows the back icon or a back press with no web history left, and onError carries a
     * message about unusable parameters.
     */
    interface RedirectCallback {
        fun onSuccess(url: String)
        fun onCanceled()
        fun onError(message: String)
    }

    private val titleBar by lazy { findViewById<View>(R.id.title_layer) }
    private val tvTitle by lazy { findViewById<TextView>(R.id.tvTitle) }
    private val backIv by lazy { findViewById<View>(R.id.backIv) }
    private val progressView by lazy { findViewById<View>(R.id.progressView) }
    private val webLayout by lazy { findViewById<ViewGroup>(R.id.webLayout) }
    private val errorLayer by lazy { findViewById<View>(R.id.errorLayer) }
    private val errorReloadTxt by lazy { findViewById<View>(R.id.errorReloadTxt) }

    private var statusBar: ImmersionBar? = null
    /**
     * Created in initWebView and set to null in onDestroy, so every use goes through a null-safe
     * call.
     */
    private var webView: WebView? = null

    private var redirectEntity: Redirect3dsEntity? = null

    // 下载链接交给系统处理
    private val downloadListener = DownloadListener { url, _, _, _, _ ->
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            startActivity(intent)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private val webViewCallback = object : LoadingWebViewClient.LoadingListener {
        override fun onLoadingUrl(url: String?) {}
        // Goes back one history step if it can, then swaps the WebView for the error layer. The
        // reload handler is installed again on each error and restores the WebView before
        // reloading.
        override fun onLoadingError() {
            val safeWebView = webView ?: return
            safeWebView.stopLoading()
            if (safeWebView.canGoBack()) safeWebView.goBack()
            //将webview 隐藏，显示错误提示
            safeWebView.visibility = View.GONE
            errorLayer.visibility = View.VISIBLE
            errorReloadTxt.setOnClickListener {
                //将错误提示隐藏，用户重新加载webview
                webView?.visibility = View.VISIBLE
                errorLayer.visibility = View.GONE
                applyBaseSettings()
                webView?.reload()
            }
        }

        // Returns true only after checkReturnUrl has already reported success and called finish.
        override fun shouldInterceptUrl(url: String?): Boolean {
            LogUtils.log("3DS认证 重定向Url=$url")
            return checkReturnUrl(url)
        }

        override fun onLoadingSuccess(view: WebView?, url: String?) {
            webView?.visibility = View.VISIBLE
            errorLayer.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_redirect_3ds)

        setupStatusBar()

        // The safe cast gives null both when the extra is missing and when it has another type, so
        // both cases fail the flow.
        redirectEntity = intent?.getSerializableExtra(EXTRA_REDIRECT_PARAMS) as? Redirect3dsEntity
        if (redirectEntity == null) {
            failAndFinish("redirect3ds web params is null")
            return
        }

        // initWebView must run first, because setupWebView only acts on a non-null webView and
        // would otherwise skip every setting without any error.
        initWebView()
        setupWebView()

        // loadMode is compared exactly and with case, so a value such as "url" falls into the
        // error branch.
        when (redirectEntity?.loadMode) {
            "URL" -> webView?.run {
                val url = redirectEntity?.url ?: ""
                loadUrl(url)
            }
            "POST" -> webView?.run {
                val url = redirectEntity?.url ?: ""
                val postData = redirectEntity?.postData

                // A null postData is sent as an empty body rather than failing.
                val safeData = postData ?: byteArrayOf()
                postUrl(url, safeData)
            }
            else -> {
                // The return skips the back-icon setup, since the activity is already finishing.
                failAndFinish("redirect3ds web not support loadMode=${redirectEntity?.loadMode}")
                return
            }
        }

        backIv.setOnClickListener {
            cancelAndFinish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Clears the callback without calling it, so a destroy that does not come from the
            // finish helpers gives the caller no result.
            pendingCallback = null
            webLayout.removeAllViews()
            webView?.stopLoading()
            webView?.destroy()
            webView = null
            statusBar?.destroy()
            statusBar = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPause() {
        super.onPause()
        webView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
    }

    override fun onBackPressed() {
        when {
            // A back press first steps through web history and cancels only once none is left.
            webView?.canGoBack() == true -> webView?.goBack()
            else -> cancelAndFinish()
        }
    }

    private fun cancelAndFinish() {
        pendingCallback?.onCanceled()
        pendingCallback = null
        finish()
    }

    private fun failAndFinish(message: String) {
        pendingCallback?.onError(message)
        pendingCallback = null
        finish()
    }

    private fun succeedAndFinish(url: String) {
        pendingCallback?.onSuccess(url)
        pendingCallback = null
        finish()
    }

    // 跳转到以returnUrl开头的地址时视为认证结束
    private fun checkReturnUrl(url: String?): Boolean {
        // Without a returnUrl, or with an empty one, no URL can end the flow.
        val returnUrl = redirectEntity?.returnUrl ?: return false
        if (url != null && returnUrl.isNotEmpty() && matchesReturnUrl(url, returnUrl)) {
            succeedAndFinish(url)
            return true
        }
        return false
    }

    /**
     * Takes the URL as a case-insensitive prefix match that must end at a boundary. For a
     * returnUrl R ending in "/done": R itself, R+"?id=1" and R+"/x" match, but R+"x" does not. If
     * R already ends in / ? & or #, any continuation matches.
     */
    private fun matchesReturnUrl(url: String, returnUrl: String): Boolean {
        if (!url.startsWith(returnUrl, true)) return false
        if (url.length == returnUrl.length) return true
        val last = returnUrl[returnUrl.length - 1]
        if (last == '/' || last == '?' || last == '&' || last == '#') return true
        return url[returnUrl.length] in "/?#&"
    }

    private fun setupStatusBar() {
        statusBar = ImmersionBar.with(this).transparentStatusBar().titleBar(titleBar).keyboardEnable(true).navigationBarColor(R.color.oap_white)
        statusBar?.init()
    }

    private fun setupWebView() {
        applyBaseSettings()
        webView?.settings?.run {
            //不允许http,https混合使用
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            // Enable Local Storage
            domStorageEnabled = true
            allowFileAccess = true
            setGeolocationEnabled(true)
        }

        // Third-party cookies are enabled only for this WebView instance, not for WebViews in
        // general.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
    }

    private fun applyBaseSettings() {
        webView?.settings?.run {

            // 缩放操作
            setSupportZoom(true) // 支持缩放，默认为true。是下面那个的前提。
            builtInZoomControls = true //显示原生的放大缩小控件
            displayZoomControls = false //不显示webView缩放按钮
            // 是否支持 javascript
            javaScriptEnabled = true // 设置支持Javascript
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL

            javaScriptCanOpenWindowsAutomatically = true
            setNeedInitialFocus(false)
            // With LOAD_NO_CACHE, each load and each reload from the error layer fetches from the
            // network.
            setCacheMode(WebSettings.LOAD_NO_CACHE)
            setSavePassword(false)

            loadWithOverviewMode = true

            //支持内容重新布局
            useWideViewPort = true
        }
    }

    private fun initWebView() {
        // The chrome client drives progressView and also delivers page titles to the listener set
        // below.
        val progressChromeClient = ProgressChromeClient(progressView)
        webView = WebView(this).also {
            it.layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        webLayout.addView(webView)
        webView?.setDownloadListener(downloadListener)
        webView?.webChromeClient = progressChromeClient

        val mWebViewClient = LoadingWebViewClient()
        mWebViewClient.setLoadingListener(webViewCallback)
        webView?.webViewClient = mWebViewClient

        progressChromeClient.setTitleListener(object : ProgressChromeClient.TitleListener {
            override fun onTitleReceived(title: String) {
                // Empty titles are ignored, so the title bar keeps the last non-empty page title.
                if (!TextUtils.isEmpty(title)) {
                    tvTitle.text = title
                }
            }
        })
    }

    companion object {

        const val EXTRA_REDIRECT_PARAMS = "redirect_3ds_params"

        /**
         * A single static slot, so a second start overwrites the callback of a flow that is still
         * open.
         */
        var pendingCallback: RedirectCallback? = null

        /**
         * Stores the callback before launching, so it is in place when the new activity's onCreate
         * may need to report an error.
         */
        fun start(context: Context, params: Redirect3dsEntity, cb: RedirectCallback) {
            pendingCallback = cb
            val intent = Intent(context, Redirect3dsActivity::class.java)
            intent.putExtra(EXTRA_REDIRECT_PARAMS, params)
            context.startActivity(intent)
        }
    }
}
