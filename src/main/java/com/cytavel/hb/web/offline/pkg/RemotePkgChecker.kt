/*
 * Requests the remote offline-package list by posting a JSON body built from the request and the
 * extras, and keeps the first result with code 0 in memory for all later calls. A main-thread
 * timeout runnable is armed before the blocking HTTP call and removed once that call returns, so
 * timeOutCallback(false) fires only if the call outlasts the timeout. httpCallback receives true
 * with a cached result, or false with a fresh result that may be null.
 */
package com.cytavel.hb.web.offline.pkg

import com.google.gson.reflect.TypeToken
import com.cytavel.hb.web.WebContainerConsts
import com.cytavel.hb.web.log.RealmLogger
import com.cytavel.hb.web.offline.core.OfflineEvent
import com.cytavel.hb.web.offline.entity.ApiResult
import com.cytavel.hb.web.offline.entity.RemotePkgInfo
import com.cytavel.hb.web.offline.entity.RemotePkgRequestV3
import com.cytavel.hb.web.util.HttpUtils

class RemotePkgChecker {
    /**
     * Set only when a response parses with code 0; volatile so a value written on the requesting
     * thread is seen by callers on other threads.
     */
    @Volatile
    private var cachedResult: ApiResult<RemotePkgInfo>? = null

    /**
     * 获取远程离线包
     * @param url 服务端离线包接口地址
     * @param request 离线包请求入参， 包含已有离线包信息
     * @param extra 扩展参数列表，用户业务补充
     * @param timeout 请求超时时间
     * @param timeOutCallback 请求超时逻辑处理
     * @param httpCallback 请求返回回调
     */
    fun fetchRemotePkg(
        url: String,
        request: RemotePkgRequestV3,
        extra: Map<String, String>?,
        timeout: Long = 200,
        timeOutCallback: (Boolean) -> Unit,
        httpCallback: (Boolean, ApiResult<RemotePkgInfo>?) -> Unit
    ) {
        // A cached result skips the start event, the timeout and the request entirely.
        if (cachedResult != null) {
            RealmLogger.debug("HttpUtils离线包接口取缓存", cachedResult.toString())
            httpCallback(true, cachedResult)
            return
        }
        OfflineEvent.reportListRequestStart(request.appName, url)
        val timeoutRunnable = Runnable {
            RealmLogger.warn("checkRemotePackageV3 timeout", "即时加载超时失败 !")
            timeOutCallback(false)
        }
        // With the default 200 ms, a request taking 250 ms makes the runnable fire at 200 ms while
        // this thread is still blocked, and httpCallback still runs afterwards, so both callbacks
        // run.
        WebContainerConsts.getMainHandler().postDelayed(timeoutRunnable, timeout)
        // Extras are copied first so the request fields below overwrite same-named keys; deviceId
        // is the exception, because an extra deviceId is kept and request.deviceId only fills it
        // when absent.
        val requestBody = HashMap<String, Any?>(extra ?: emptyMap())
        requestBody["appName"] = request.appName
        requestBody["action"] = request.action
        requestBody["appVersion"] = request.appVersion
        requestBody["userId"] = request.userId ?: ""
        requestBody["cityCode"] = request.cityCode ?: ""
        requestBody["pkgList"] = request.pkgList
        requestBody["pkgEnv"] = request.getEnvNumber()
        if (!requestBody.containsKey("deviceId")) {
            request.deviceId?.let {
                requestBody["deviceId"] = it
            }
        }
        val body = HttpUtils.gson.toJson(requestBody)
        RealmLogger.warn("离线包接口参数", body)
        try {
            // requestPackageApi catches its own HTTP and parse errors and returns null, so this
            // catch mainly covers exceptions thrown from inside httpCallback.
            val result: ApiResult<RemotePkgInfo>? = requestPackageApi(request.appName, url, body, timeoutRunnable)
            httpCallback(false, result)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun requestPackageApi(
        packageName: String,
        url: String,
        body: String,
        timeoutRunnable: Runnable
    ): ApiResult<RemotePkgInfo>? {
        val start = System.currentTimeMillis()
        var result: ApiResult<RemotePkgInfo>? = null
        val resText =
            try {
                HttpUtils.postJson(url, body)
            } catch (exception: Exception) {
                RealmLogger.error("离线包接口请求异常", exception.message?:exception.toString())
                null
            }
        // Cancels the pending timeout whether the call succeeded or threw; if the runnable has
        // already run, removing it has no effect.
        WebContainerConsts.getMainHandler().removeCallbacks(timeoutRunnable)
        RealmLogger.warn("离线包接口耗时", "${System.currentTimeMillis() - start}ms")
        RealmLogger.warn("离线包接口返回", resText ?: "")
        if (resText != null) {
            try {
                val parsed: ApiResult<RemotePkgInfo> =
                    HttpUtils.gson.fromJson(resText, object : TypeToken<ApiResult<RemotePkgInfo>>() {}.type)
                // Only code 0 is cached; a non-zero code is still returned to the caller but
                // reported as a failed request.
                if (parsed.code == 0) {
                    // 请求成功
                    OfflineEvent.reportListRequestSuccess(packageName, url)
                    cachedResult = parsed
                } else {
                    // 请求失败
                    OfflineEvent.reportListRequestFailed(packageName, url)
                }
                result = parsed
            } catch (exception: Exception) {
                // A response that cannot be parsed leaves result null.
                OfflineEvent.reportListRequestFailed(packageName, url)
            }
        } else {
            // 请求失败
            OfflineEvent.reportListRequestFailed(packageName, url)
        }
        return result
    }
}
