/*
 * Decides, for each WebView request, which source serves it, trying them in a fixed order: plugin
 * chain, image fallback, allow-list filter, a loader supplied by the container, and finally the
 * installed offline bundle named by the first path segment. The plugin chain is built lazily on
 * the first request and then shared. Each request that gets past the null checks opens a
 * performance record. The success paths, or the plugin chain itself, record a success, and the
 * failure paths remove the record and log a match failure, except that a non-null response from
 * the plugin chain or the image fallback returns without removing it. A null return lets the
 * browser load the resource from the network.
 */
package app.web.resourceloader

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import com.cytavel.hb.web.HbWebContainerManager
import com.cytavel.hb.web.WebResourceLoader
import com.cytavel.hb.web.log.RealmLogger
import com.cytavel.hb.web.offline.HbBizInstallStatus
import com.cytavel.hb.web.offline.OfflineConfig
import com.cytavel.hb.web.offline.WebResourceLoaderProvider
import com.cytavel.hb.web.offline.core.OfflineEvent
import com.cytavel.hb.web.offline.core.OfflineUtils
import com.cytavel.hb.web.util.RealmUpdateThrottle
import webview.OhoWebView2
import webview.getContextOf
import webview.util.getPerformanceMonitor
import java.util.concurrent.atomic.AtomicBoolean

class WebResourceLoaderImpl(
    private val offlineManager: OfflineConfig?,
) : WebResourceLoader {
    /**
     * Tag used for every log line from this loader.
     */
    @JvmField
    val TAG = "HbWebResourceLoaderImpl"

    /**
     * True means the plugin chain has not been built yet; the first request sets it to false.
     */
    private val initialized = AtomicBoolean(true)
    private var chainLoader: PluginChainLoader? = null

    /**
     * Drops the open performance record for this request and logs the miss as an offline match
     * failure.
     */
    private fun reportLoadFailed(recordId: String?, container: OhoWebView2?, url: Uri) {
        container?.let { container.getPerformanceMonitor()?.removeRecord(recordId) }
        OfflineEvent.recordMatchFailure(container, url)
    }

    private fun loadResource(container: OhoWebView2?, request: WebResourceRequest?): WebResourceResponse? {

        if (request === null) {
            return null
        }

        val url = request.url ?: return null

        val offlineConfig = offlineManager ?: return null

        // Runs on every request that passes the null checks, before any source is tried.
        RealmUpdateThrottle.scheduleUpdate(container?.getContextOf())

        val begin = System.currentTimeMillis()

        val recordId = container?.getPerformanceMonitor()?.beginRecord(url.toString())

        // The lock together with `compareAndSet` ensures only one `PluginChainLoader` is built,
        // even when requests arrive at the same time, and every caller gets that same instance.
        val loader = synchronized(initialized) {
            if (initialized.compareAndSet(true, false)) {
                chainLoader = PluginChainLoader(offlineConfig.plugins)
            }
            chainLoader
        }

        val webResourceResponse = loader?.loadFromPlugins(recordId, container, request)
        if (webResourceResponse != null) {
            RealmLogger.debug(
                TAG,
                "load [" + (System.currentTimeMillis() - begin) + "ms] from extra loader: " + url
            )
            // CORS headers are added only on this plugin path, not to responses from the other
            // sources.
            OfflineUtils.addCorsHeaders(webResourceResponse)
            reportLoaded(container, request.url, webResourceResponse.mimeType)
            return webResourceResponse
        }

        // 若命中图片离线兜底直接返回
        val interceptResponse =
            WebImageInterceptor.INSTANCE.shouldInterceptRequest(offlineConfig, container, request)
        if (interceptResponse != null) {
            RealmLogger.debug(TAG, "load[" + url + "]: from HbImageDownLoader")
            reportLoaded(container, request.url, interceptResponse.mimeType)
            container?.getPerformanceMonitor()
                ?.recordLoadSuccess(recordId, "HbImageDownLoader")
            return interceptResponse
        }

        // 若存在白名单，且不在白名单内
        if (offlineConfig.filter?.isAllowedUri(url) == false) {
            // 不进缓存， 直接跳过
            RealmLogger.warn(TAG, "load allowLoadForCache[false]: " + url)
            reportLoadFailed(recordId, container, request.url)
            return null
        }
        val paths = url.pathSegments
        if (paths.isEmpty()) {
            reportLoadFailed(recordId, container, request.url)
            return null
        }

        // 判断是否存在自定义WebResourceLoader, 如存在自定义的则使用自定义的WebResourceLoader加载离线资源
        if (container is WebResourceLoaderProvider) {
            val webResourceLoader = (container as WebResourceLoaderProvider).getLoader()
            val webResourceResponse = webResourceLoader.load(container, request)
            if (webResourceResponse != null) {
                container?.getPerformanceMonitor()?.recordLoadSuccess(
                    recordId,
                    "HbWebResourceLoaderHolder"
                )
                reportLoaded(container, request.url, webResourceResponse.mimeType)
            } else {
                reportLoadFailed(recordId, container, request.url)
            }
            return webResourceResponse
        }
        try {
            val bizName = paths[0]
            val manager = HbWebContainerManager
            val installStatus = manager.offline()?.getBizStatus(bizName)
            // 判断是否为离线包请求
            if (installStatus === HbBizInstallStatus.BIZ_INSTALL_COMPLETED) {
                // 返回离线响应
                val loader = manager.offline()?.getLoader(bizName)
                val webResourceResponse = loader?.load(container, request)
                if (webResourceResponse == null) {
                    reportLoadFailed(recordId, container, request.url)
                } else {
                    RealmLogger.debug(
                        TAG,
                        "load[" + url + "] \n[" + (System.currentTimeMillis() - begin) + "ms]: from offline"
                    )
                    container?.getPerformanceMonitor()
                        ?.recordLoadSuccess(recordId, "HbWebOfflineModule")
                    reportLoaded(container, request.url, webResourceResponse.mimeType)
                }
                // A null response from the bundle loader is returned after the failure report, so
                // the browser loads it.
                return webResourceResponse
            } else {
                // 未命中离线包资源，让浏览器加载
                RealmLogger.warn(TAG, "load[" + url + "] 无匹配的离线包资源，让浏览器加载")
                reportLoadFailed(recordId, container, request.url)
                return null
            }
        } catch (e: Exception) {
            // After an exception, control falls through to the failure report below, so the miss
            // is recorded once.
            RealmLogger.error(TAG, "load[" + url + "]: 发生异常 " + e)
        }
        reportLoadFailed(recordId, container, request.url)
        return null
    }

    private fun reportLoaded(container: OhoWebView2?, url: Uri, mimeType: String) {
        OfflineEvent.recordMatchSuccess(container, url, mimeType)
    }

    override fun load(container: OhoWebView2?, request: WebResourceRequest?): WebResourceResponse? {
        // Only entry point; all the work is done in `loadResource`.
        return loadResource(container, request)
    }
}
