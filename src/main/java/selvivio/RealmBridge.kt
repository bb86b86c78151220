/*
 * Receives JSON strings from page scripts through two JavascriptInterface methods and turns them
 * into UBT reports. reportBlankScreen acts only on a true blankScreenResult and posts to the main
 * handler before reporting and calling webView, since WebView state must be read on the UI thread.
 * reportPerformance flattens page info, performance timings, paint entries and realmStatus into
 * one string map that it reports offline. Malformed JSON in either method is caught and printed,
 * and nothing is reported.
 */
package selvivio

import android.text.TextUtils
import android.webkit.JavascriptInterface
import com.cytavel.hb.web.HbWebContainerManager
import com.cytavel.hb.web.HbWebUtils
import com.cytavel.hb.web.WebContainerConsts
import com.cytavel.hb.web.log.RealmLogger
import com.cytavel.hb.web.ubt.UbtScene
import org.json.JSONObject
import webview.OhoWebView2

/**
 * Realm JavaScript桥接类
 * 用于接收来自WebView中JavaScript的性能和状态数据
 */
class RealmBridge(private val webView: OhoWebView2) {
    @JavascriptInterface
    fun reportBlankScreen(data: String?) {
        RealmLogger.debug("reportBlankScreen", "白屏了: $data")
        if (data == null) {
            return
        }
        try {
            val json = JSONObject(data)
            // A missing or false blankScreenResult means the page showed content, so nothing is
            // reported.
            if (json.optBoolean("blankScreenResult", false)) {
                WebContainerConsts.getMainHandler().post(Runnable {
                    val reporter = HbWebContainerManager.ubtDelegate()
                    // The report carries errorType "500", the container id and the current URL.
                    // onBlankScreen still runs when no ubt delegate is set.
                    reporter?.reportWithTrace(
                        webView.containerId, UbtScene.RealmErrorWhiteScreenDetection,
                        hashMapOf("errorType" to "500"),
                        webView.url
                    )
                    webView.onBlankScreen()
                })
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JavascriptInterface
    fun reportPerformance(data: String?) {
        RealmLogger.debug("reportPerformance", data.toString())
        if (data == null) {
            return
        }
        try {
            val jsonObject = JSONObject(data)
            // pageInfo and its url and timestamp are required: getJSONObject and getString throw
            // when they are absent, and the catch drops the whole report. The other sections use
            // opt and may be missing.
            val pageInfo = jsonObject.getJSONObject("pageInfo")
            val url = pageInfo.getString("url")
            val timestamp = pageInfo.getString("timestamp") // 原始时间戳

            // ✨ 预先检查 URL 有效性 ✨
            if (TextUtils.isEmpty(HbWebUtils.parseUrl(url))) {
                // A URL that parseUrl reduces to empty is not reported.
                return
            }

            val performanceJson = jsonObject.optJSONObject("performance")
            val realmStatus = jsonObject.optJSONObject("realmStatus")
            val paintEntries = jsonObject.optJSONArray("paintEntries")

            // 构建扁平化的Map结构
            val realmData = HashMap<String, String>()
            realmData["pageTimestamp"] = timestamp // 当前页面的基准时间戳

            if (performanceJson != null) {
                val keys = performanceJson.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    // Each performance key is copied under its own name, and non-string values are
                    // stored in their string form.
                    realmData[key] = performanceJson.optString(key, "")
                }
            }

            if (paintEntries != null) {
                for (i in 0 until paintEntries.length()) {
                    val paintEntry = paintEntries.getJSONObject(i)
                    val entryName = paintEntry.optString("name")
                    val startTime = paintEntry.optString("startTime", "")
                    val duration = paintEntry.optString("duration", "")

                    // Only entries named fp and fcp are kept. For example,
                    // {name:"fcp",startTime:812.4,duration:0} gives fcpStartTime "812.4" and
                    // fcpDuration "0". A repeated name overwrites the earlier values.
                    if ("fp" == entryName) {
                        realmData["fpStartTime"] = startTime
                        realmData["fpDuration"] = duration
                    } else if ("fcp" == entryName) {
                        realmData["fcpStartTime"] = startTime
                        realmData["fcpDuration"] = duration
                    }
                }
            }

            // realmStatus is merged last, so any key it shares with pageTimestamp, the performance
            // keys or the paint fields overwrites that value.
            if (realmStatus != null) {
                val statusKeys = realmStatus.keys()
                while (statusKeys.hasNext()) {
                    val key = statusKeys.next()
                    realmData[key] = realmStatus.optString(key, "")
                }
            }
            val reporter = HbWebContainerManager.ubtDelegate()
            // Unlike reportBlankScreen, this runs on the bridge's calling thread and passes no
            // container id.
            reporter?.reportOffline(UbtScene.RealmPerformance,realmData,url)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
