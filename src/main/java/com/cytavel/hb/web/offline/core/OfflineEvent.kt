/*
 * Turns offline-package activity into analytics events sent through the container's ubt delegate.
 * It covers resource-match results per web view, package download start, success, failure and
 * patch refusal, and package-list requests and forced deletes. Each start call stores a new trace
 * id and its start time in one of two in-memory maps: downloads are keyed by "appName_pkgName" and
 * list requests by appName. The matching end call reads or removes that entry to reuse the trace
 * id and work out elapsed milliseconds. If no start came first, the end event carries trace id
 * "null" and time -1.
 */
package com.cytavel.hb.web.offline.core

import android.net.Uri
import android.text.TextUtils
import com.cytavel.hb.web.HbWebContainerManager
import com.cytavel.hb.web.HbWebUtils
import com.cytavel.hb.web.offline.entity.RemotePkgItem
import com.cytavel.hb.web.ubt.UbtScene
import com.cytavel.hb.web.util.HbDeviceUtils
import com.cytavel.hb.web.view.OhoWebView
import webview.OhoWebView2
import webview.util.isPreloaded
import java.util.HashMap

object OfflineEvent {

    /**
     * Nothing is sent when no ubt delegate is registered; pkgName is written into the caller's map
     * under "appName", and every caller here passes a fresh map.
     */
    private fun sendUbtEvent(traceId: String, scene: UbtScene, pkgName: String?, extra: HashMap<String, String>) {
        HbWebContainerManager.ubtDelegate()?.run {
            pkgName?.let { extra["appName"] = it }
            reportWithTrace(traceId, scene, businessInfo = extra)
        }
    }

    /**
     * Download starts keyed "appName_pkgName" as (traceId, startMillis); success and failure
     * remove the entry, patch refusal only reads it.
     */
    private val pkgDownLoadTimeMap: HashMap<String, Pair<String, Long>> by lazy { hashMapOf() }

    /**
     * List-request starts keyed by appName; success only reads the entry, while failure and force
     * delete remove it.
     */
    private val pkgListRequestTimeMap: HashMap<String, Pair<String, Long>> by lazy { hashMapOf() }

    // region 无命中时资源统计

    /**
     * 上报资源匹配结果统计，html 额外上报 [UbtScene.RealmOfflinePkgMatchSuccess] / [UbtScene.RealmOfflinePkgMatchFailed]
     */
    private fun reportResourceMatch(view: OhoWebView2?, url: String, isMatchSuccess: Boolean, mimeType: String?) {
        // Preloaded views and views that are not OhoWebView are skipped entirely, so neither the
        // event nor the counters are recorded.
        if (view?.isPreloaded() == true) return
        val webView = view as? OhoWebView ?: return

        val scene = webView.containerId ?: "null"
        // An empty or generic binary mime type is not counted at all, not even as a miss.
        if (TextUtils.isEmpty(mimeType) || "application/octet-stream" == mimeType) return
        if ("text/html" == mimeType) {
            val ubtScene = if (isMatchSuccess) UbtScene.RealmOfflinePkgMatchSuccess else UbtScene.RealmOfflinePkgMatchFailed
            HbWebContainerManager.ubtDelegate()?.reportWithTrace(scene, ubtScene, pageUrl = url)
        }

        // This is a var because a miss adds a prefix: a failed "text/css" bumps "noHitcss" and
        // "noHitTotal", while a successful one bumps "css".
        var msgForKey = when (mimeType) {
            "text/html" -> "html"
            "text/css" -> "css"
            "application/javascript" -> "js"
            else -> "otherRes"
        }

        // Counters live in the map the view supplies; a missing key starts from 0.
        webView.recordMatchInfo { hashMap ->
            if (!isMatchSuccess) {
                msgForKey = "noHit$msgForKey"
                hashMap["noHitTotal"] = (hashMap["noHitTotal"] ?: 0L) + 1
            }
            hashMap[msgForKey] = (hashMap[msgForKey] ?: 0L) + 1
        }
    }

    /**
     * 无命中时上报失败资源统计
     */
    fun recordMatchFailure(view: OhoWebView2?, url: Uri) {
        val urlStr = url.toString()
        // Failures get no mime type from the caller, so it is inferred from the URL string; the
        // success path uses the type it is given.
        val mimeType = HbWebUtils.getMimeType(urlStr)
        reportResourceMatch(view, urlStr, false, mimeType)
    }

    /**
     * 上报成功资源统计
     */
    fun recordMatchSuccess(view: OhoWebView2?, url: Uri, mimeType: String) {
        val urlStr = url.toString()
        reportResourceMatch(view, urlStr, true, mimeType)
    }

    // endregion

    // region 资源下载行为，端如何响应

    /**
     * 下载开始
     */
    fun reportPkgDownloadStart(appName: String, pkgName: String, pkgVersion: String, deployVersion: String) {
        val traceId = HbDeviceUtils.generateUuid()
        // A second start for the same key overwrites the earlier trace id and start time.
        pkgDownLoadTimeMap["${appName}_${pkgName}"] = Pair(traceId, System.currentTimeMillis())
        sendUbtEvent(
            traceId, UbtScene.RealmOfflinePkgDownloadStart, appName, hashMapOf(
                "pkgName" to pkgName,
                "pkgVersion" to pkgVersion,
                "deployVersion" to deployVersion
            )
        )
    }

    /**
     * 下载成功
     */
    fun reportPkgDownloadSuccess(appName: String, pkgInfo: RemotePkgItem, isIncreasePkg: Boolean) {
        // A null pkgInfoName gives the key "appName_", so the lookup normally finds nothing and
        // the event reports trace "null" and time -1.
        val pkgNameStr = pkgInfo.pkgInfoName ?: ""
        val startInfo = pkgDownLoadTimeMap.remove("${appName}_${pkgNameStr}")
        val startTime = startInfo?.second
        val traceId = startInfo?.first ?: "null"
        val timeConsume = if (startTime != null) System.currentTimeMillis() - startTime else -1

        // Ratio of downloaded size to full size: a patch with pkgSize 1000 and diffPkgSize 250
        // gives 0.25, a full package always gives 1, and a patch with no positive pkgSize gives 0.
        val realDownloadSizeRate = if (isIncreasePkg) {
            if ((pkgInfo.pkgSize ?: 0) > 0) {
                try {
                    (pkgInfo.diffPkgSize?.toFloat() ?: 0f) / (pkgInfo.pkgSize?.toFloat() ?: 0f)
                } catch (e: Exception) {
                    0f
                }
            } else 0f
        } else {
            1f
        }.let {
            // The exact values 0 and 1 print as "0.0" and "1.0"; any other value is formatted to
            // two decimals, for example "0.25".
            if (it == 0f || it == 1f) {
                it.toString()
            } else {
                "%.2f".format(it)
            }
        }

        sendUbtEvent(
            traceId, UbtScene.RealmOfflinePkgDownloadSuccess, appName, hashMapOf(
                "pkgName" to pkgNameStr,
                "pkgVersion" to (pkgInfo.pkgVersion ?: ""),
                "timeConsum" to timeConsume.toString(),
                "pkgType" to if (isIncreasePkg) "patch" else "all",
                "deployVersion" to (pkgInfo.h5PkgVersion ?: ""),
                "isConstrain" to (pkgInfo.forcedUpdate == 1).toString(),
                "realDownloadSizeRate" to realDownloadSizeRate
            )
        )
    }

    /**
     * 下载失败
     * @param appName appName
     * @param pkgName pkgName
     * @param pkgVersion pkgVersion
     * @param deployVersion deployVersion
     * @param errorCode errCode
     * @param errorMsg errMsg
     */
    fun reportPkgDownloadFailed(
        appName: String, pkgName: String, pkgVersion: String,
        deployVersion: String, isIncreasePkg: Boolean, errorCode: Int, errorMsg: String?
    ) {
        // The entry is removed, so a retried download needs a new start call to get a trace id.
        val startInfo = pkgDownLoadTimeMap.remove("${appName}_${pkgName}")
        val traceId = startInfo?.first ?: "null"

        sendUbtEvent(
            traceId, UbtScene.RealmOfflinePkgDownloadFailed, appName, hashMapOf(
                "pkgName" to pkgName,
                "pkgVersion" to pkgVersion,
                "deployVersion" to deployVersion,
                "pkgType" to if (isIncreasePkg) "patch" else "all",
                "errorType" to errorCode.toString(),
                "errorMsg" to (errorMsg ?: "")
            )
        )
    }

    /**
     * 增量包被拒绝
     */
    fun reportPatchRefused(appName: String, pkgName: String, pkgVersion: String, h5PkgVersion: String, errorType: Int) {
        // This only reads the entry, so a later success or failure for the same key still finds
        // the same trace id; the event goes straight to the delegate without the "appName" field.
        val startInfo = pkgDownLoadTimeMap["${appName}_${pkgName}"]
        val traceId = startInfo?.first ?: "null"
        HbWebContainerManager.ubtDelegate()?.reportWithTrace(
            traceId, UbtScene.RealmOfflineRefusePatch, hashMapOf(
                "errorType" to errorType.toString(),
                "pkgName" to pkgName,
                "pkgVersion" to pkgVersion,
                "h5PkgVersion" to h5PkgVersion
            )
        )
    }

    // endregion

    // region 资源列表请求相关

    /**
     * H5资源请求列表响应，上报下载列表接口请求开始
     */
    fun reportListRequestStart(appName: String, serviceUrl: String) {
        val traceId = HbDeviceUtils.generateUuid()
        // A new list request for the same appName replaces the previous trace id and start time.
        pkgListRequestTimeMap[appName] = Pair(traceId, System.currentTimeMillis())
        sendUbtEvent(traceId, UbtScene.RealmOfflineListRequestStart, appName, hashMapOf())
    }

    /**
     * 下载列表接口请求成功
     */
    fun reportListRequestSuccess(appName: String, serviceUrl: String) {
        // The entry is only read, so a later force delete for this appName can still share the
        // trace id; repeated successes all measure from the same start.
        val startInfo = pkgListRequestTimeMap[appName]
        val startTime = startInfo?.second
        val traceId = startInfo?.first ?: "null"
        val timeConsume = if (startTime != null) System.currentTimeMillis() - startTime else -1
        sendUbtEvent(traceId, UbtScene.RealmOfflineListRequestSuccess, appName, hashMapOf("timeConsum" to timeConsume.toString()))
    }

    /**
     * 下载列表接口请求失败
     */
    fun reportListRequestFailed(appName: String, serviceUrl: String) {
        val startInfo = pkgListRequestTimeMap.remove(appName)
        val startTime = startInfo?.second
        val traceId = startInfo?.first ?: "null"
        val timeConsume = if (startTime != null) System.currentTimeMillis() - startTime else -1
        sendUbtEvent(traceId, UbtScene.RealmOfflineListRequestFailed, appName, hashMapOf("timeConsum" to timeConsume.toString()))
    }

    /**
     * 上报强制删除本地包缓存
     */
    fun reportPkgForceDelete(appName: String, pkgName: String, pkgVersion: String) {
        // This removes the list-request entry, so only the first force delete after a request
        // carries its trace id, and any further ones report "null".
        val startInfo = pkgListRequestTimeMap.remove(appName)
        val traceId = startInfo?.first ?: "null"
        sendUbtEvent(
            traceId, UbtScene.RealmOfflinePkgForceDelete, appName, hashMapOf(
                "pkgName" to pkgName,
                "pkgVersion" to pkgVersion
            )
        )
    }

    // endregion
}
