/*
 * Hosts a web page inside a Fragment: the nested Builder writes options straight into one fragment
 * instance, and onCreateView reads them to obtain or create an HBRobustWebView, attach a download
 * listener and a listener delegate, and place the view in the layout. onViewCreated then posts the
 * URL load so it runs after the view is attached. The delegate sends scheme links to other apps or
 * closes the activity, and passes page progress and title to this fragment. Back handling,
 * JavaScript calls and history navigation all act on the same webView field, and onDestroy
 * detaches and destroys it.
 */
package com.cytavel.ride.web

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.DownloadListener
import android.webkit.ValueCallback
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.fragment.app.Fragment

import org.json.JSONObject

import com.cytavel.common.utils.HBDeviceUtil
import com.cytavel.common.utils.HBSystemUtils
import com.cytavel.hb.web.HbWebContainerManager
import com.cytavel.hb_ride_web_lib.R
import com.cytavel.ride.web.base.DefaultHBRobustWebViewListener
import com.cytavel.ride.web.base.HBRobustWebView
import com.cytavel.ride.web.base.HBRobustWebViewListener
import com.cytavel.ride.web.config.HBWebParams

/**
 * webview显示，框架核心文件
 */
class HBWebFragment : Fragment() {

    /**
     * Invoked once from onCreateView, after the web view is set up but before the URL load that
     * onViewCreated posts.
     */
    var injectCallback: HBInjectJsCallback? = null
    /**
     * When true, onCreateView clears the background of both the root layout and the web view.
     */
    private var isTransparent = false
    //外部滑动操作监听
    private var mWebScrollListener: View.OnScrollChangeListener? = null
    //title回调监听
    var onTitleCallback: HBReceiveTitleCallback? = null
    /**
     * Progress bar whose width onProgressChanged sets to a share of the device width; hidden again
     * at 100.
     */
    private var progressView: View? = null
    //目标地址
    var url: String? = null
    //容纳webview的容器
    private var webLayout: FrameLayout? = null
    //目标web组件
    private var webView: HBRobustWebView? = null
    //是否显示进度条
    private var showProgressView = true
    //是否需要默认的异常展示
    private var needDefaultError = true
    //是否禁用字体缩放
    private var disableFontScale = true
    //web组件style样式
    private var style = HBWebParams.STYLE_WEB_DEFAULT
    //web组件userAgent
    private var customUaString = ""
    //web生命周期回调
    var webViewCallback: HBRobustWebViewListener = DefaultHBRobustWebViewListener()
    //是否支持双击返回退出
    var doubleClickFinish = true

    /**
     * webview下载任务监听
     */
    private val downloadListener = DownloadListener { url, _, _, _, _ ->
        try {
            // Hands the download URL to any app that handles ACTION_VIEW; exceptions such as no
            // matching app are only printed.
            val intent = Intent("android.intent.action.VIEW", Uri.parse(url))
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Every setter writes into the single fragment made here, and build returns that same
     * instance, so options must be set before the fragment's view is created, when showWebView
     * reads them.
     */
    class Builder(url: String?) {
        private val webF = HBWebFragment()

        init {
            webF.url = url
        }

        fun setHBReceiveTitleCallback(callback: HBReceiveTitleCallback): Builder {
            webF.onTitleCallback = callback
            return this
        }

        fun setInjectJsCallback(callback: HBInjectJsCallback): Builder {
            webF.injectCallback = callback
            return this
        }

        fun isShowProgressView(showProgressView: Boolean): Builder {
            webF.showProgressView = showProgressView
            return this
        }

        fun isNeedDefaultError(needDefaultError: Boolean): Builder {
            webF.needDefaultError = needDefaultError
            return this
        }

        fun setStyle(style: Int): Builder {
            webF.style = style
            return this
        }

        fun isTransparent(transparent: Boolean): Builder {
            webF.isTransparent = transparent
            return this
        }

        /**
         * 设置webview生命周期监听
         */
        fun setHBRobustWebViewListener(callback: HBRobustWebViewListener): Builder {
            webF.webViewCallback = callback
            return this
        }

        /**
         * 设置是否禁用系统字体大小，默认是禁用
         * @param disableFontScale
         */
        fun isDisableFontScale(disableFontScale: Boolean): Builder {
            webF.disableFontScale = disableFontScale
            return this
        }

        /**
         * @param uaString 自定义的UserAgent字符串
         */
        fun setCustomUserAgentString(uaString: String): Builder {
            webF.customUaString = uaString
            return this
        }

        /**
         * Repeated calls return the same fragment, not a copy.
         */
        fun build() = webF
    }

    /**
     * Null before onCreateView, or when no activity was attached when the view was created.
     */
    fun getWebView(): WebView? = webView

    /**
     * Only takes effect if set before onCreateView, because showWebView attaches it just once, at
     * the end.
     */
    fun setWebScrollListener(listener: View.OnScrollChangeListener?) {
        mWebScrollListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.hb_ride_activity_web_layout, container, false)
        webLayout = view.findViewById(R.id.web_layout)
        progressView = view.findViewById(R.id.progress_View)
        // Must come before injectJs so a callback reaching back into the fragment finds the web
        // view already created.
        showWebView()
        injectCallback?.injectJs()
        if (isTransparent) {
            //设置透明
            view.findViewById<View?>(R.id.layoutRootLayout)?.setBackgroundColor(Color.TRANSPARENT)
            webView?.setBackgroundColor(Color.TRANSPARENT)
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //等待webview挂载后再加载目标地址
        url?.let { target ->
            getWebView()?.post {
                getWebView()?.loadUrl(target)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing true also deletes the disk cache files, not only the in-memory cache.
        webView?.clearCache(true)
        // The page's WebView goes with this fragment, also when the activity (whose destroy
        // releases it too) stays.
        (webView?.parent as? ViewGroup)?.removeView(webView)
        // Destroyed only after removal from its parent, so no layout still holds a destroyed view.
        webView?.destroy()
    }

    /**
     * 创建并展示webview
     */
    @SuppressLint("WebViewApiAvailability")
    private fun showWebView() {
        // Without an activity no web view is made; webView stays null and every later call on it
        // does nothing, though the progress bar is still shown.
        activity?.let { mActivity ->
            webView = HbWebContainerManager.obtainWebView(mActivity) as? HBRobustWebView ?: HBRobustWebView(mActivity)
            webView?.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)

            webView?.apply {
                setDownloadListener(downloadListener)
                if (disableFontScale) {
                    // A text zoom of 100 keeps page text at its own size whatever the system font
                    // scale is.
                    settings.textZoom = 100 //web禁止字体跟随系统缩放
                }

                //支持自定义UA
                if (!TextUtils.isEmpty(customUaString)) {
                    // An empty string (the default) leaves the view's user agent unchanged.
                    webView?.updateUserAgent(customUaString)
                }
                // The delegate forwards everything to webViewCallback as it was at this moment; a
                // listener set later is not seen by this web view.
                this.setHBRobustWebViewListener(object : HBRobustWebViewListenerDelegate(webViewCallback) {

                    // Does not call the delegate, so webViewCallback.isSchemeUrl is never
                    // consulted here; returns false for null and anything starting with http, true
                    // for every other URL once dispatched.
                    override fun isSchemeUrl(uriString: String?): Boolean {
                        if (uriString == null) return false
                        return when {
                            // Checked first, so this URL closes the hosting activity; true is
                            // returned even when no activity is attached.
                            uriString.startsWith("hbridereo://antom-back") -> {
                                try {
                                    activity?.finish()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                true
                            }
                            // Payment app links open in a new task; an exception, for example when
                            // the app is missing, is printed and the result is still true.
                            uriString.startsWith("weixin://") || uriString.startsWith("alipays://") -> {
                                try {
                                    val intent = Intent()
                                    intent.action = "android.intent.action.VIEW"
                                    val uri = Uri.parse(uriString)
                                    intent.data = uri
                                    intent.addCategory("android.intent.category.DEFAULT")
                                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                    activity?.startActivity(intent)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                true
                            }
                            // The prefix test also matches https and any scheme that merely begins
                            // with these letters.
                            uriString.startsWith("http") -> {
                                false
                            }
                            else -> {
                                // Any other scheme, for example "tel:123", goes to openOtherApp.
                                openOtherApp(uriString)
                            }
                        }
                    }

                    override fun onProgressChanged(view: WebView?, newProgress: Int) {
                        super.onProgressChanged(view, newProgress)
                        this@HBWebFragment.onProgressChanged(view, newProgress)
                    }

                    override fun onReceivedTitle(view: WebView?, title: String?) {
                        super.onReceivedTitle(view, title)
                        this@HBWebFragment.onReceivedTitle(view, title)
                    }
                })
            }
            webLayout?.addView(webView)
        }
        if (showProgressView) {
            //如果需要显示加载进度条
            val progressVisible = progressView?.visibility == View.VISIBLE
            if (!progressVisible) {
                progressView?.visibility = View.VISIBLE
            }
        }
        mWebScrollListener?.let { webView?.setOnScrollChangeListener(it) }
    }

    /**
     * 打开不是http开头的其他应用的链接
     */
    private fun openOtherApp(url: String): Boolean {
        // Returns false only when no activity is attached; otherwise true, even if launching
        // failed.
        activity ?: return false
        //首先处理intent scheme的url
        if (fixIntentScheme(url)) {
            return true
        }
        // 处理自定义scheme逻辑
        return try {
            val uri = Uri.parse(url)
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = uri
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            activity?.startActivity(intent)
            true
        } catch (pe: Exception) {
            // The failure is swallowed and still reported as handled.
            true
        }
    }

    /**
     * 处理intent scheme的url
     */
    private fun fixIntentScheme(url: String): Boolean {
        activity ?: return false
        if (url.startsWith("intent://")) {
            try {
                // Parses the intent: URI format into an Intent carrying its action, data, package
                // and extras.
                val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                // Adding BROWSABLE and clearing component and selector keep the link from naming
                // an exact component, so only activities that accept browsable links can receive
                // it.
                intent.component = null
                intent.selector = null
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                activity?.startActivity(intent)
                return true
            } catch (e: Exception) {
            }
        }
        // Reached for non-intent URLs and for parse or launch failures.
        return false
    }

    /**
     * 设置加载进度条长度
     */
    private fun onProgressChanged(view: WebView?, newProgress: Int) {
        // The width is device width times progress over 100, multiplied first so integer division
        // keeps precision: 1080 px at 45 gives 48600 / 100 = 486 px.
        val view = progressView ?: return
        if (showProgressView) {
            val params: LinearLayout.LayoutParams
            val mActivity = activity ?: return
            val mScreenWidth = HBDeviceUtil.getDeviceWidth(mActivity)
            if (view.layoutParams != null) {
                // Existing params are reused and only their width changes, keeping the height and
                // gravity set from the layout.
                params = view.layoutParams as LinearLayout.LayoutParams
                params.width = mScreenWidth * newProgress / 100
            } else {
                //布局参数不存在，创建加载进度条的布局参数
                params = LinearLayout.LayoutParams(mScreenWidth * newProgress / 100, context?.resources?.getDimensionPixelSize(R.dimen.bl_web_progress_height)
                        ?: 0)
                params.gravity = Gravity.BOTTOM
            }
            view.layoutParams = params
            view.visibility = View.VISIBLE
            // Set visible first and hidden at exactly 100, so the bar disappears once loading
            // completes.
            if (newProgress == 100) {
                view.visibility = View.GONE
            }
        } else {
            // With the bar disabled every progress update keeps it hidden.
            view.visibility = View.GONE
        }
    }

    /**
     * 处理返回键事件
     */
    fun consumeBackPress(): Boolean {
        // Returns true only when it stepped back in web history; otherwise it defers to
        // HBSystemUtils.isFinishApp and returns false whichever way that callback later goes.
        if (webView == null || !webView!!.canGoBack()) {
            //webview无法后退时，交给双击退出逻辑处理
            HBSystemUtils.isFinishApp { finish ->
                if (finish || !doubleClickFinish) {
                    activity?.let {
                        if (!it.isFinishing || !it.isDestroyed) {
                            it.finish()
                        }
                    }
                } else {
                    activity?.let {
                        val toast = Toast.makeText(it, it.getString(R.string.press_again_to_exit), Toast.LENGTH_SHORT)
                        toast.show()
                    }
                }
            }
            return false
        } else {
            webView!!.goBack()
            return true
        }
    }

    /**
     * 执行web的js函数
     * @param funName    js的function名
     * @param params     要传递到js的参数
     * @param resultCallback
     */
    fun evaluateJavascript(funName: String, params: String, resultCallback: ValueCallback<String>) {
        // JSONObject.quote turns params into a quoted, escaped JavaScript string, so funName
        // "show" with params a"b gives javascript:show("a\"b").
        val s = "javascript:$funName(${JSONObject.quote(params)})"
        webView?.evaluateJavascript(s, resultCallback)
    }

    /**
     * Runs the script text as given, with no quoting or prefix added.
     */
    fun evaluateJavascript(script: String, resultCallback: ValueCallback<String>) {
        webView?.evaluateJavascript(script, resultCallback)
    }

    /**
     * Does nothing without history; unlike consumeBackPress it never finishes the activity.
     */
    fun goBack() {
        webView?.let {
            if (it.canGoBack()) it.goBack()
        }
    }

    fun reload() {
        webView?.reload()
    }

    private fun onReceivedTitle(view: WebView?, title: String?) {
        // A null title is passed on as an empty string.
        onTitleCallback?.onReceiveTitle(title ?: "")
    }

    /**
     * Forwards every listener method unchanged to delegate; it is open so the anonymous subclass
     * in showWebView can override only the scheme, progress and title methods.
     */
    private open class HBRobustWebViewListenerDelegate(private val delegate: HBRobustWebViewListener) : HBRobustWebViewListener {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            delegate.onPageStarted(view, url, favicon)
        }

        override fun onLoadingSuccess(view: WebView?, url: String?) {
            delegate.onLoadingSuccess(view, url)
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            delegate.onReceivedError(view, request, error)
        }

        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            delegate.onReceivedError(view, errorCode, description, failingUrl)
        }

        override fun onBlankScreen(traceId: String, view: WebView?, url: String?) {
            delegate.onBlankScreen(traceId, view, url)
        }

        override fun isSchemeUrl(uriString: String?): Boolean {
            return delegate.isSchemeUrl(uriString)
        }
        override fun onLoadingUrl(url: String?) {
            return delegate.onLoadingUrl(url)
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            return delegate.onReceivedTitle(view, title)
        }

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            return delegate.onProgressChanged(view, newProgress)
        }

        override fun onPageLoading(view: WebView?, url: String?) {
            return delegate.onPageLoading(view, url)
        }
    }

    /**
     * title回调监听
     */
    interface HBReceiveTitleCallback {
        /**
         * 返回网页title
         */
        fun onReceiveTitle(title: String)
    }

    /**
     * 回调具备js
     */
    interface HBInjectJsCallback {
        /**
         * 注入具备js的时机
         */
        fun injectJs()
    }
}
