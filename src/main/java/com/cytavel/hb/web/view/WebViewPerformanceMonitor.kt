/*
 * Collects the page's navigation timing about one second after startMonitor and reports it through
 * the container's UBT delegate under a trace id. The pending Runnable is kept in a view tag on the
 * WebView so cancelMonitor can remove it before it fires, and collectTiming clears that tag once
 * it has run. The page returns performance and offlineMode as a JSON string, which reportTiming
 * unwraps and flattens into a string map with the package name, and in debug builds logs derived
 * network durations. Any parsing failure is printed and nothing is reported.
 */
package com.cytavel.hb.web.view

import android.text.TextUtils
import android.util.Log
import android.webkit.WebView

import com.cytavel.hb.web.HbWebContainerManager
import com.cytavel.hb.web.HbWebUtils
import com.cytavel.hb.web.R
import com.cytavel.hb.web.ubt.UbtScene

import org.json.JSONObject

/**
 * H5 性能监听
 * 延迟执行一次性JS，获取performance.timing和offlineMode并上报.
 */
object WebViewPerformanceMonitor {

    @JvmField
    val TAG: String = "WebViewPerformance"

    fun cancelMonitor(webView: WebView) {
        try {
            val webViewMonitorTag = webView.getTag(R.id.ohoWebViewMonitorTag)
            // A tag that is absent or not a Runnable gives null here.
            webView.removeCallbacks(webViewMonitorTag as? Runnable)
            webView.setTag(R.id.ohoWebViewMonitorTag, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun startMonitor(webView: WebView, traceId: String) {
        try {
            val webViewMonitor = Runnable { collectTiming(webView, traceId) }
            webView.setTag(R.id.ohoWebViewMonitorTag, webViewMonitor)
            // Runs collectTiming once after 1000 ms unless cancelMonitor removes it first.
            webView.postDelayed(webViewMonitor, 1000)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun collectTiming(webView: WebView, traceId: String) {
        val jsBuilder = StringBuilder()
        jsBuilder.append("(function(){return JSON.stringify(")
        jsBuilder.append("{")
        jsBuilder.append("performance:window.performance,")
        jsBuilder.append("offlineMode:window.offlineMode")
        jsBuilder.append("}")
        jsBuilder.append(");")
        jsBuilder.append("})();")
        val js = jsBuilder.toString()
        // evaluateJavascript is asynchronous; the callback gets the JSON encoding of the returned
        // string, so it arrives wrapped in quotes with its inner quotes escaped.
        webView.evaluateJavascript(js) { result ->
            onTimingResult(traceId, webView, result)
        }
        // The tag is cleared right after the script is queued, so a later cancelMonitor cannot
        // stop a result already on its way.
        webView.setTag(R.id.ohoWebViewMonitorTag, null)
    }

    private fun onTimingResult(traceId: String, webView: WebView, result: String?) {
        result?.let {
            reportTiming(traceId, webView.url ?: "", it)
        }
    }

    private fun reportTiming(traceId: String, url: String, result: String) {
        try {
            // The result "{\"a\":1}" becomes {\"a\":1} after trimming the outer quotes and {"a":1}
            // after removing backslashes; a result of null trims to ul, fails parsing and is
            // caught below.
            val realResult = result.substring(1, result.length - 1)
            //去掉了转义字符，不然转JsonObject会解析不了
            val json = JSONObject(realResult.replace("\\", ""))
            val performance = json.getJSONObject("performance")
            //是否离线包
            val offlineMode = json.optString("offlineMode", "null")
            val timing = performance.getJSONObject("timing")
            val performanceMap = HashMap<String, String>()
            // Every timing field is copied as its string form, e.g. the number 180 becomes "180".
            with(timing.keys()) {
                while (hasNext()) {
                    val key = next()
                    performanceMap[key] = timing.get(key).toString()
                }
            }
            performanceMap["offlineMode"] = offlineMode
            val pkgName = HbWebUtils.getPkgName(url)
            // pkgName is added only when the URL yields a non-empty name.
            if (!TextUtils.isEmpty(pkgName)) {
                performanceMap["pkgName"] = pkgName
            }
            HbWebContainerManager.run {
                ubtDelegate()?.reportWithTrace(
                    traceId,
                    UbtScene.RealmContainerPerformanceTiming,
                    performanceMap,
                    url
                )
                if (this.isDebug()) {
                    logTimings(performanceMap)
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun logTimings(performanceMap: Map<String, String>) {
        // Missing keys count as 0; a non-numeric value throws, which the catch in reportTiming
        // absorbs because this runs inside it.
        val connectEnd = performanceMap["connectEnd"]?.toLong() ?: 0L
        val connectStart = performanceMap["connectStart"]?.toLong() ?: 0L
        val secureConnectionStart = performanceMap["secureConnectionStart"]?.toLong() ?: 0L
        val domainLookupEnd = performanceMap["domainLookupEnd"]?.toLong() ?: 0L
        val domainLookupStart = performanceMap["domainLookupStart"]?.toLong() ?: 0L

        //网络总耗时
        val totalTime = connectEnd - domainLookupStart

        //SSL 安全连接的时间
        val sslTime = if (0L != secureConnectionStart) {
            connectEnd - secureConnectionStart
        } else {
            0L
        }

        //TCP 连接耗时
        val tcpTime = connectEnd - connectStart

        //DNS 解析耗时
        val dnsTime = domainLookupEnd - domainLookupStart

        // Example: domainLookupStart 100, domainLookupEnd 120, connectStart 120,
        // secureConnectionStart 140 and connectEnd 180 give DNS 20, TCP 60, SSL 40 and total 80; a
        // secureConnectionStart of 0 makes SSL 0.
        Log.d(TAG, "DNS 查询耗时: $dnsTime")
        Log.d(TAG, "TCP 握手耗时: $tcpTime")
        Log.d(TAG, "SSL 握手耗时: $sslTime")
        Log.d(TAG, "网络总耗时: $totalTime")
    }
}
