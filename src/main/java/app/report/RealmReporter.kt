/*
 * Builds event maps and passes them to an optional EventReporter under a point id, always with the
 * fixed second argument "oho". reportOffline and reportWithTrace copy the caller's map and add the
 * SDK version and scene name; reportWithTrace also adds traceId. Both then call report, which
 * copies the map again, adds the page url and a package name derived from it, and sends it. Calls
 * made on the main thread are run on the container's executor, and calls from other threads send
 * synchronously.
 */
package app.report

import android.os.Looper
import android.text.TextUtils
import com.cytavel.hb.web.HbWebContainerManager
import com.cytavel.hb.web.HbWebUtils
import com.cytavel.hb.web.ubt.UbtScene

class RealmReporter(private val sink: EventReporter?) {
    fun report(
        pointId: String,
        businessInfo: HashMap<String, String> = HashMap(),
        pageUrl: String? = null,
    ) {
        // Without a sink the call returns before any map is copied or url info is added.
        if (sink == null) return
        Runnable {
            // businessInfo is copied first, so adding url and pkgName never changes the caller's
            // map.
            sink.report(
                pointId,
                "oho",
                addUrlInfo(HashMap(businessInfo), pageUrl)
            )
        }.apply {
            // On the main thread the report is handed to the container's executor.
            if (isMainThread()) {
                // When executor() returns null, the safe call skips execute and the report is not
                // sent.
                HbWebContainerManager.executor()?.execute(this)
            } else {
                // Off the main thread the report is sent synchronously on the caller's thread.
                run()
            }
        }
    }

    private fun isMainThread(): Boolean {
        return Thread.currentThread() == Looper.getMainLooper().thread
    }

    fun reportOffline(
        scene: UbtScene,
        businessInfo: HashMap<String, String> = HashMap(),
        url: String? = null,
    ) {
        report(
            "apm_realm_offline",
            addCommonParams(HashMap(businessInfo), scene),
            url
        )
    }

    private fun addCommonParams(
        hashMap: HashMap<String, String>,
        scene: UbtScene,
    ): HashMap<String, String> {
        // Writes into the given map, and both callers pass a fresh copy.
        val map = hashMap
        map["realm_v"] = HbWebContainerManager.sdkVersion()
        map["scene"] = scene.name
        return map
    }

    fun reportWithTrace(
        traceId: String,
        scene: UbtScene,
        businessInfo: HashMap<String, String> = HashMap(),
        pageUrl: String? = null,
    ) {
        val map = addCommonParams(HashMap(businessInfo), scene)
        // Set after the common params, so it overwrites any traceId already in businessInfo.
        map["traceId"] = traceId
        report("apm_realm_offline", map, pageUrl)
    }

    private fun addUrlInfo(
        hashMap: HashMap<String, String>,
        str: String?,
    ): HashMap<String, String> {
        if (str != null) {
            hashMap["url"] = str
            // A pkgName already in the map takes precedence over the one derived from the url.
            if (!hashMap.containsKey("pkgName")) {
                val pkgName = HbWebUtils.getPkgName(str)
                // An empty derived name is not stored.
                if (!TextUtils.isEmpty(pkgName)) {
                    hashMap["pkgName"] = pkgName
                }
            }
        }
        return hashMap
    }

    companion object {
        const val ERROR_MSG: String = "errorMsg"
    }
}
