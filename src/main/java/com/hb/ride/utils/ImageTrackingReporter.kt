/*
 * Reports image upload and image loading events as named events with string parameter maps, sent
 * through an AuthCallback's onResult with the tag "oho". Upload-stage events go through
 * AuthContext.listener, and loading events go through a callback passed in directly. A null
 * context, listener or callback sends nothing, and every reporting call catches its own
 * exceptions, so reporting cannot interrupt the upload or load that calls it. The two success
 * methods also send a tiered duration event after their main event.
 */
package com.hb.ride.utils

import auth.credential.AuthCallback
import auth.credential.AuthContext
import com.hb.ride.imagecache.LoadSource
import java.net.URI

object ImageTrackingReporter {

    /** 从 URL 字符串中安全地提取 host，异常或无效输入均返回空串。 */
    private fun extractHost(url: String?): String = try {
        // Relative URLs or URLs without an authority give a null host and so ""; illegal
        // characters throw URISyntaxException, which is caught.
        if (url.isNullOrBlank()) "" else URI(url).host ?: ""
    } catch (_: Throwable) { "" }

    /**
     * 根据耗时梯度组装 getUploadUrl 耗时上报事件名并上报。
     * 耗时不超过 500ms 时不上报。
     */
    private fun reportGetUploadUrlDuration(authContext: AuthContext?, costTime: Long) {
        // Exactly 500 ms is not reported; 700 ms gives beyond500ms, exactly 1000 ms gives
        // beyond1s, and 2500 ms gives beyond2s.
        if (costTime <= 500) return
        try {
            val eventRes = when {
                costTime >= 3000 -> "ride_network_image_get_upload_url_beyond3s"
                costTime >= 2000 -> "ride_network_image_get_upload_url_beyond2s"
                costTime >= 1000 -> "ride_network_image_get_upload_url_beyond1s"
                else -> "ride_network_image_get_upload_url_beyond500ms"
            }
            authContext?.listener?.onResult(eventRes, "oho", hashMapOf())
        } catch (_: Exception) {}
    }

    /**
     * 根据耗时梯度组装 OSS 上传耗时上报事件名并上报。
     * 耗时不超过 2000ms 时不上报。
     */
    private fun reportOssUploadDuration(authContext: AuthContext?, costTime: Long) {
        // Exactly 2000 ms is not reported; 4999 ms gives beyond2s, and 10000 ms or more gives
        // beyond10s.
        if (costTime <= 2000) return
        try {
            val eventRes = when {
                costTime >= 10000 -> "ride_network_image_upload_oss_beyond10s"
                costTime >= 5000 -> "ride_network_image_upload_oss_beyond5s"
                else -> "ride_network_image_upload_oss_beyond2s"
            }
            authContext?.listener?.onResult(eventRes, "oho", hashMapOf())
        } catch (_: Exception) {}
    }

    /** 上报 getUploadUrl 的入参。 */
    fun trackGetUploadUrlStart(
        authContext: AuthContext?,
        imageScene: Int?,
        permanently: Boolean?,
        expireTimestampMs: Long?
    ) {
        try {
            // Null arguments are sent as "", so the map always has the same three keys.
            authContext?.listener?.onResult(
                "ride_network_image_get_upload_url",
                "oho",
                hashMapOf(
                    "imageScene" to (imageScene?.toString() ?: ""),
                    "permanently" to (permanently?.toString() ?: ""),
                    "expireTimestampMS" to (expireTimestampMs?.toString() ?: "")
                )
            )
        } catch (_: Exception) {}
    }

    /** 上报 getUploadUrl 请求失败。 */
    fun trackGetUploadUrlFailure(authContext: AuthContext?, errorCode: Int?, errorMsg: String?) {
        try {
            // A missing code or message falls back to "-1" and a fixed network-error text, unlike
            // the OSS failure event, which uses empty strings.
            authContext?.listener?.onResult(
                "ride_network_image_get_upload_url_failure",
                "oho",
                hashMapOf(
                    "errorCode" to (errorCode?.toString() ?: "-1"),
                    "errorMsg" to (errorMsg ?: "网络出错")
                )
            )
        } catch (_: Exception) {}
    }

    /** 上报 getUploadUrl 成功，并按耗时梯度上报耗时。 */
    fun trackGetUploadUrlSuccess(
        authContext: AuthContext?,
        uploadUrl: String?,
        originUrl: String?,
        costTime: Long?
    ) {
        try {
            // A null costTime is sent as "" and passed on as 0, so no tiered duration event
            // follows.
            authContext?.listener?.onResult(
                "ride_network_image_get_upload_url_success",
                "oho",
                hashMapOf(
                    "uploadUrl" to (uploadUrl ?: ""),
                    "originUrl" to (originUrl ?: ""),
                    "duration" to (costTime?.toString() ?: "")
                )
            )
            // getUploadUrl耗时上报
            reportGetUploadUrlDuration(authContext, costTime ?: 0)
        } catch (_: Exception) {}
    }

    /**
     * 上报图片展示埋点。
     * @param url 完整图片 URL，内部只提取 host 上报
     */
    fun trackImagePreview(callback: AuthCallback?, url: String?) {
        try {
            // Only the host is sent; the path and query of the URL are not included.
            callback?.onResult(
                "triggerExpose_image_preview_all",
                "oho",
                hashMapOf("imageHost" to extractHost(url))
            )
        } catch (_: Exception) {}
    }

    /**
     * 上报图片加载埋点。
     * @param fromLocalCache true 表示来自本地缓存，false 表示来自远程拉取
     * @param source 图片来源
     * @param url 完整图片 URL，内部只提取 host 上报
     */
    fun trackImageLoad(callback: AuthCallback?, fromLocalCache: Boolean, source: LoadSource, url: String?) {
        try {
            // The event name depends on where the image came from, and source is reported by its
            // enum constant name.
            callback?.onResult(
                if (fromLocalCache) "triggerExpose_image_local_cache" else "triggerExpose_image_fetch_remote",
                "oho",
                hashMapOf("source" to source.name, "imageHost" to extractHost(url))
            )
        } catch (_: Exception) {}
    }

    /**
     * 上报远程拉取失败埋点。
     * @param url 完整图片 URL
     * @param errorMsg 异常信息
     */
    fun trackImageFetchFailure(callback: AuthCallback?, url: String?, errorMsg: String?) {
        try {
            // Unlike the preview and load events, this one carries the full URL.
            callback?.onResult(
                "triggerExpose_image_fetch_remote_fail",
                "oho",
                hashMapOf("imageUrl" to (url ?: ""), "errorMsg" to (errorMsg ?: ""))
            )
        } catch (_: Exception) {}
    }

    /** 上报开始上传事件。 */
    fun trackStartUpload(
        authContext: AuthContext?,
        imageScene: Int?,
        permanently: Boolean?,
        expireTimestampMs: Long?
    ) {
        try {
            // Same parameters as trackGetUploadUrlStart, reported under a different event name.
            authContext?.listener?.onResult(
                "ride_network_image_start_upload",
                "oho",
                hashMapOf(
                    "imageScene" to (imageScene?.toString() ?: ""),
                    "permanently" to (permanently?.toString() ?: ""),
                    "expireTimestampMS" to (expireTimestampMs?.toString() ?: "")
                )
            )
        } catch (_: Exception) {}
    }

    /** 上报 OSS 上传失败。 */
    fun trackUploadOssFailure(authContext: AuthContext?, errorCode: Int?, errorMsg: String?) {
        try {
            // Null code or message is sent as an empty string, with no default text.
            authContext?.listener?.onResult(
                "ride_network_image_upload_oss_failure",
                "oho",
                hashMapOf(
                    "errorCode" to (errorCode?.toString() ?: ""),
                    "errorMsg" to (errorMsg ?: "")
                )
            )
        } catch (_: Exception) {}
    }

    /** 上报开始上传到 OSS 的事件。 */
    fun trackUploadOssStart(authContext: AuthContext?, uploadUrl: String?) {
        try {
            // A null uploadUrl is sent as "".
            authContext?.listener?.onResult(
                "ride_network_image_upload_oss_start",
                "oho",
                hashMapOf("uploadUrl" to (uploadUrl ?: ""))
            )
        } catch (_: Exception) {}
    }

    /** 上报 OSS 上传成功及上传耗时。 */
    fun trackUploadOssSuccess(authContext: AuthContext?, costTime: Long?) {
        try {
            // A null costTime is sent as "" and then counts as 0, which stays under the 2000 ms
            // threshold, so no tiered event is sent.
            authContext?.listener?.onResult(
                "ride_network_image_upload_oss_success",
                "oho",
                hashMapOf("duration" to (costTime?.toString() ?: ""))
            )
            // 上传OSS耗时上报
            reportOssUploadDuration(authContext, costTime ?: 0)
        } catch (_: Exception) {}
    }
}
