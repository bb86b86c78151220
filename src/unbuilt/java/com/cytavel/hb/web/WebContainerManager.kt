/*
 * Holds process-wide state for the web container: the application, a WebView preloading pool, a
 * shared thread pool and a main-thread handler. init must run first; before it, the pool is null,
 * so WebView creation falls back to a fresh WebView and preload checks report false. It also
 * exposes the offline manager and forwards offline mode changes to it.
 */
package com.cytavel.hb.web

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import com.cytavel.hb.web.obnolix.ObnoLix
import com.cytavel.hb.web.offline.OfflineConfig
import com.cytavel.hb.web.offline.OfflineManager
import com.cytavel.hb.web.util.FileLogger
import com.cytavel.hb.web.util.HttpCacheClient
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

object WebContainerManager {

    var application: Application? = null

    private const val cacheDirName = "hbWebCache"

    private var webViewPool: WebViewPool? = null

    val executor =
        ThreadPoolExecutor(1, 4, 20L, TimeUnit.SECONDS, LinkedBlockingQueue())

    private val initialized = AtomicBoolean(false)

    val mainHandler by lazy {
        Handler(Looper.getMainLooper())
    }

    // 进行WebSDK初始化
    fun init(
        application: Application,
        containerConfig: HbWebContainerConfig,
        offlineConfig: OfflineConfig
    ) {
        // Only the first init call takes effect; later calls, even with different configs, are
        // ignored.
        if (initialized.compareAndSet(false, true)) {
            FileLogger.init(getCacheDir(application), debug = containerConfig.debug)
            HttpCacheClient.init(application = application)
            WebContainerManager.application = application
            OfflineManager.init(application, offlineConfig)
            webViewPool = WebViewPool(application, containerConfig.wvFactory)
        }
    }

    /**
     * Creates the cache folder under the app files directory on demand and returns its absolute
     * path.
     */
    fun getCacheDir(context: Context): String {
        val file = File(context.filesDir, cacheDirName)
        if (!file.exists()) {
            file.mkdirs()
        }
        return file.absolutePath
    }

    fun createWebView(context: Context): WebView {
        return webViewPool?.create(context) ?: WebView(context)
    }

    fun hasPreloadedWebView(): Boolean {
        return webViewPool?.hasCachedView() ?: false
    }

    fun getOfflineManager() = OfflineManager

    fun getObnoLix() = ObnoLix

    fun getRequestInterceptor() = getOfflineManager().getWebInstance()

    /**
     * The mode is passed straight to the offline manager's onTrimMemory.
     */
    fun setOfflineMode(mode: Int) {
        OfflineManager.onTrimMemory(mode)
    }

}
