/*
 * Extension helpers that keep per-WebView state in view tags: a preload flag and a monitor created
 * on first use.
 */
package webview.util

import com.cytavel.hb.web.HbWebContainerManager
import com.cytavel.hb.web.R
import caltabex.WebPerformanceMonitor
import webview.OhoWebView2

fun OhoWebView2.isPreloaded(): Boolean {
    return this.getTag(R.id.ohoWebViewTagPreLoad) == true
}

fun OhoWebView2.getPerformanceMonitor(): WebPerformanceMonitor? {
    // Returns null and stores nothing whenever isDebug() is false.
    if (!HbWebContainerManager.isDebug()) {
        return null
    }
    val tagKey = R.id.ohoWebViewTagPerformance
    var monitor = this.getTag(tagKey) as? WebPerformanceMonitor
    if (monitor == null) {
        monitor = WebPerformanceMonitor()
        this.setTag(tagKey, monitor)
    }
    return monitor
}
