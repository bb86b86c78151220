/*
 * Keeps a fixed, priority-ordered chain of resource interceptors and asks them in turn to serve a
 * request. The init block combines the plugins passed in with every `WebResourceInterceptor`
 * service that `Router` finds, and sorts them once by descending priority. `loadFromPlugins`
 * returns the first successful result and records it with the container's performance monitor.
 * Each non-success result that isn't `NOT_SUPPORTED` is reported and the next interceptor is
 * tried. The `load` override always returns null, so callers must use `loadFromPlugins`.
 */
package app.web.resourceloader

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import com.cytavel.hb.web.HbWebContainerManager
import com.cytavel.hb.web.WebResourceLoader
import com.cytavel.hb.web.plugin.RealmLoaderPluginWebResourceType
import com.cytavel.hb.web.plugin.WebResourceInterceptor
import com.cytavel.hb.web.ubt.UbtScene
import com.sankuai.waimai.router.Router
import webview.OhoWebView2
import webview.util.getPerformanceMonitor
import java.util.ArrayList
import java.util.Collections

internal class PluginChainLoader
    (
    plugins: List<WebResourceInterceptor>?,
) : WebResourceLoader {
    private val interceptors: List<WebResourceInterceptor>

    // Null container ids and messages are sent as empty strings, so the report is always made.
    private fun reportFailure(containerId: String?, url: String?, errorMsg: String?) {
        HbWebContainerManager.ubtDelegate()?.reportWithTrace(
            containerId ?: "",
            UbtScene.RealmLoaderPluginFailed,
            hashMapOf(
                "errorMsg" to (errorMsg ?: "")
            ),
            url
        )
    }

    fun loadFromPlugins(
        recordId: String?,
        container: OhoWebView2?,
        request: WebResourceRequest,
    ): WebResourceResponse? {
        for (interceptor in this.interceptors) {
            val interceptResult =
                interceptor.load(container, request)
            if (interceptResult.type != RealmLoaderPluginWebResourceType.NOT_SUPPORTED) {
                // 上报ubt
                if (interceptResult.type == RealmLoaderPluginWebResourceType.SUCCESS) {
                    val pluginName = if (HbWebContainerManager.isDebug())
                        // The real class name is recorded only in debug builds; other builds
                        // always record the fixed label.
                        interceptor::class.simpleName
                    else
                        "MultipleImpl"
                    container?.getPerformanceMonitor()?.recordLoadSuccess(
                        recordId,
                        pluginName
                    )
                    return interceptResult.toWebResourceResponse()
                }
                // A failed interceptor is reported but does not end the chain, and if no
                // interceptor succeeds the method returns null.
                reportFailure(
                    container?.containerId,
                    request.url?.toString(),
                    interceptResult.errorMessage
                )
            }
        }
        return null
    }

    override fun load(container: OhoWebView2?, request: WebResourceRequest?): WebResourceResponse? {
        // Always null: this loader serves responses only through `loadFromPlugins`.
        return null
    }

    internal class PriorityComparator : Comparator<WebResourceInterceptor> {
        override fun compare(lhs: WebResourceInterceptor, rhs: WebResourceInterceptor): Int {
            // Arguments are reversed to give descending order, e.g. priorities 1 and 5 sort as 5,
            // 1. Because the sort is stable, interceptors of equal priority keep list order, with
            // constructor plugins ahead of Router services.
            return compareValues(rhs.priority, lhs.priority)
        }
    }

    init {
        val list: MutableList<WebResourceInterceptor> = ArrayList<WebResourceInterceptor>()
        if (plugins != null) {
            list.addAll(plugins)
        }

        try {
            val allServices = Router.getAllServices(WebResourceInterceptor::class.java)
            if (allServices != null && allServices.size > 0) {
                list.addAll(allServices)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (list.size > 1) {
            // 排序插件
            list.sortWith(PriorityComparator())
        }
        // Read-only from here, so the order fixed above can't change after construction.
        this.interceptors = Collections.unmodifiableList(list)
    }
}
