/*
 * Loads an offline package's generated preload page into a throwaway WebView, reports a single
 * result, then destroys that WebView. The companion's preload lets only the first call proceed and
 * runs the work after SDK initialization, in a fresh instance. doPreload moves to the main thread
 * and arms a timeout. It then reads the page from the package's worker path, fills in the URL
 * placeholders and loads it. Page finish, load error, timeout or a setup failure each call
 * notifyResult, which reports the first result only and posts teardown on the main thread.
 */
package com.cytavel.hb.web.beta

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.cytavel.hb.web.HbWebContainerManager
import com.cytavel.hb.web.R
import com.cytavel.hb.web.log.RealmLogger
import com.cytavel.hb.web.offline.cache.impl.WebViewCache
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.lang.ref.WeakReference
import java.net.URL
import java.util.concurrent.atomic.AtomicBoolean

class RealmContainerPreLoader {

    /**
     * Only logs console messages and load progress. Returning super's value leaves console
     * handling at the WebChromeClient default.
     */
    class PreLoadChromeClient internal constructor() : WebChromeClient() {
        override
        fun onConsoleMessage(consoleMessage: ConsoleMessage?):Boolean {
            consoleMessage?.let {
                RealmLogger.debug("RealmContainerPreLoader", "${it.message()}")
            }
            return super.onConsoleMessage(consoleMessage)
        }

        override
        fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            RealmLogger.debug(
                "RealmContainerPreLoader",
                "$newProgress"
            )
        }
    }

    private var webViewRef: WeakReference<WebView>? = null
    private var callback: ((PreLoadResult) -> Unit)? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Each flag lets its action happen once per instance. The first of success, error, timeout or
     * setup failure is reported, and later ones are dropped.
     */
    private val resultReported = AtomicBoolean(false)
    private val destroyScheduled = AtomicBoolean(false)

    /**
     * Teardown is posted rather than run inline, so it runs after the current WebView callback or
     * handler message returns. The flag stops a second post.
     */
    private fun scheduleDestroy() {
        if (!destroyScheduled.compareAndSet(false, true)) return
        mainHandler.post {
            destroyWebView()
        }
    }

    /**
     * 销毁WebView
     */
    private fun destroyWebView() {
        try {
            // Clears the companion's reference to this preloader once teardown starts.
            instance = null
            // clearCache(false) clears only the in-memory cache, so disk-cached resources from the
            // preload remain. The WebView is removed from any parent before destroy.
            webViewRef?.get()?.let { webView ->
                RealmLogger.debug("RealmContainerPreLoader", "")
                // 停止加载
                webView.stopLoading()
                // 清除历史记录
                webView.clearHistory()
                // 清除缓存
                webView.clearCache(false)
                // 从父容器移除
                (webView.parent as? ViewGroup)?.removeView(webView)
                // 销毁WebView
                webView.destroy()
            }
            webViewRef?.clear()
            webViewRef = null
            callback = null

        } catch (e: Exception) {
            RealmLogger.error("RealmContainerPreLoader", "${e.message}")
        }
    }

    /**
     * Reports the result and then schedules teardown; each happens at most once. doPreload, the
     * timeout runnable and the WebView callbacks all run on the main thread.
     */
    private fun notifyResult(result: PreLoadResult) {
        if (resultReported.compareAndSet(false, true)) {
            callback?.invoke(result)
            scheduleDestroy()
        }
    }

    /**
     * 获取预加载用的 WebView，并带上预加载标记
     */
    private fun obtainPreloadWebView(context: Context): WebView {
        val webView = HbWebContainerManager.obtainWebView(context)
        webView.setTag(R.id.ohoWebViewTagPreLoad, true)
        return webView
    }

    /**
     * Keeps only the protocol and host plus a trailing slash, dropping port, path and query. A
     * null or malformed URL falls back to the fixed default origin.
     */
    private fun toOrigin(url: String?): String {
        if (url == null) return "https://m.example/"
        return runCatching {
            val uri = URL(url)
            "${uri.protocol}://${uri.host}/"
        }.getOrElse { "https://m.example/" }
    }

    /**
     * Returns null on any IOException, including a missing file, after logging the path.
     */
    private fun readFileText(path: String): String? {
        return try {
            FileInputStream(File(path)).use { fis ->
                val reader = BufferedReader(InputStreamReader(fis, Charsets.UTF_8))
                reader.use { it.readText() }
            }
        } catch (e: IOException) {
            RealmLogger.error("RealmContainerPreLoader", "读取文件失败: $path${e.message}")
            null
        }
    }

    /**
     * JavaScript and DOM storage are enabled so the loaded scripts can run. The page-finished and
     * error callbacks turn the load into a result.
     */
    private fun configureWebView(webView: WebView) {
        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.allowFileAccess = true
        settings.allowContentAccess = true
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true
        settings.cacheMode = WebSettings.LOAD_DEFAULT

        val client = object : WebViewClient() {

            override
            fun onPageStarted( view: WebView?,  url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                RealmLogger.debug("RealmContainerPreLoader", "JS预编译页面开始加载: $url")
            }
            override
            fun onPageFinished( view: WebView?,  url: String?) {
                super.onPageFinished(view, url)
                RealmLogger.debug("RealmContainerPreLoader", "JS预编译页面加载完成: $url")
                RealmLogger.debug("RealmContainerPreLoader", "JS预编译完成，开始回收WebView")
                // onPageFinished can also follow an error. Whichever call reaches notifyResult
                // first sets the result.
                notifyResult(PreLoadResult.SUCCESS)
            }
            override
            fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                RealmLogger.error(
                    "RealmContainerPreLoader",
                    "$errorCode, description=$description, url=$failingUrl"
                )
                notifyResult(PreLoadResult.FAILED)
            }
        }

        webView.webViewClient = client
        webView.webChromeClient = PreLoadChromeClient()
    }

    /**
     * If called off the main thread, it re-posts itself to the main looper and returns, so all
     * setup and WebView work happens there.
     */
    private fun doPreload(
        context: Context,
        pkgName: String,
        url: String? = null,
        timeout: Long = 1000L,
        callback: ((PreLoadResult) -> Unit)? = null
    ) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { doPreload(context, pkgName, url, timeout, callback) }
            return
        }

        // The timeout is armed first and never cancelled. After an earlier result it does nothing,
        // because notifyResult reports only once. With the default 1000 ms, a page still loading
        // after one second reports TIMEOUT.
        mainHandler.postDelayed({
            notifyResult(PreLoadResult.TIMEOUT)
        }, timeout)

        // Setting the callback after posting the timeout is safe, because that runnable cannot run
        // until this main-thread method returns.
        this.callback = callback
        try {
            val cache = (HbWebContainerManager.offline()?.getLoader(pkgName) as? WebViewCache)

            val env = cache?.env
            // An env of test inserts /test between pkgName and /latest in the default URL. A null
            // or empty env omits that segment.
            val envSuffix = if (env == null || env == "") "" else "/$env"
            val realmUrl = url ?: "https://m.example/$pkgName${envSuffix}/latest"
            val nextBaseUrl = toOrigin(realmUrl)
            Log.d("realmApm", "nextBaseUrl: $realmUrl")

            val distDir = cache?.workerPath
            if (distDir == null) {
                RealmLogger.debug(
                    "RealmContainerPreLoader",
                    "准备预编译的离线包不存在 !"
                )
                notifyResult(PreLoadResult.FAILED)
                return
            }
            val html = readFileText("${distDir}/${PreLoadHtmlCreator.GENERATED_FILE_NAME}")
            if (html == null) {
                RealmLogger.debug(
                    "RealmContainerPreLoader",
                    "准备预编译的preloadhtml不存在 !"
                )
                // Returns without reporting a result, so the pending timeout later reports
                // TIMEOUT.
                return
            }

            // Fills in the tokens written by PreLoadHtmlCreator. Asset paths become realmUrl
            // followed by the path, and the dns-prefetch and preconnect links get its origin.
            val html2 = html
                .replace(PreLoadHtmlCreator.REALM_HOST_PLACEHOLDER, realmUrl)
                .replace(PreLoadHtmlCreator.HOST_PLACEHOLDER, nextBaseUrl)

            val realmWebView = obtainPreloadWebView(context)
            webViewRef = WeakReference(realmWebView)
            this.configureWebView(realmWebView)
            realmWebView.loadDataWithBaseURL(
                realmUrl,
                html2,
                "text/html",
                "UTF-8",
                null
            )

            SensorsDataAutoTrackHelper.loadDataWithBaseURL2(
                realmWebView,
                realmUrl,
                html2,
                "text/html",
                "UTF-8",
                null
            )
            RealmLogger.debug("RealmContainerPreLoader", "")

        } catch (e: Exception) {
            RealmLogger.error("RealmContainerPreLoader", "预加载H5页面失败: ${e.message}")
            notifyResult(PreLoadResult.FAILED)
        }
    }

    companion object {
        /**
         * started gates preload across the whole process. instance keeps the running preloader
         * referenced until its teardown clears it.
         */
        private val started = AtomicBoolean(false)
        private var instance: RealmContainerPreLoader? = null

        /**
         *  预加载指定的H5页面
         * @param context 上下文
         * @param pkgName 预加载的H5包名
         * @param timeout 超时时间（毫秒），默认1000ms
         * @param callback 预加载结果回调
         */
        fun preload(
            context: Context,
            pkgName: String,
            url: String? = null,
            timeout: Long = 1000L,
            callback: ((PreLoadResult) -> Unit)? = null
        ) {
            // started is never reset, so only the first call in the process preloads. Every later
            // call gets SKIPPED at once, on the caller's thread, even after the first run has
            // finished.
            if (started.compareAndSet(false, true)) {
                HbWebContainerManager
                    .afterSdkInitCompleted {
                        initAndPreload(context, pkgName, url, timeout, callback)
                    }
            }else{
                callback?.invoke(PreLoadResult.SKIPPED)
                return
            }
        }

        private fun initAndPreload(
            context: Context,
            pkgName: String,
            url: String?,
            timeout: Long,
            callback: ((PreLoadResult) -> Unit)?
        ) {
            // Each run gets a fresh instance, and its destroyWebView sets instance back to null.
            instance = RealmContainerPreLoader()
            instance?.doPreload(context, pkgName, url, timeout, callback)
        }
    }
}
