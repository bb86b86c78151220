/*
 * Holds the outcome of intercepting one web resource as one of three kinds, built only through the
 * factory methods, and turns a success into a WebResourceResponse. notSupported fills no fields,
 * failure carries an error message and an optional MIME type, and success carries the MIME type,
 * encoding, stream and optional headers.
 */
package com.cytavel.hb.web.plugin

import android.webkit.WebResourceResponse
import java.io.InputStream

/**
 * 描述url资源拦截结果
 */
class WebResourceResult private constructor(
    val type: RealmLoaderPluginWebResourceType,
    val mimeType: String?,
    val encoding: String?,
    val data: InputStream?,
    val headers: Map<String, String>? = null,
    val errorMessage: String? = null
) {
    companion object Factory {
        fun notSupported() = WebResourceResult(RealmLoaderPluginWebResourceType.NOT_SUPPORTED, null, null, null, null, null)
        fun failure(errorMessage: String, mimeType: String?) = WebResourceResult(
            type = RealmLoaderPluginWebResourceType.FAILED,
            mimeType = mimeType,
            encoding = null,
            data = null,
            headers = null,
            errorMessage = errorMessage
        )
        fun success(
            mimeType: String?,
            encoding: String?,
            data: InputStream?,
            headers: Map<String, String>? = null
        ) = WebResourceResult(
            type = RealmLoaderPluginWebResourceType.SUCCESS,
            mimeType = mimeType,
            encoding = encoding,
            data = data,
            headers = headers,
            errorMessage = null
        )
    }

    /**
     * 将拦截的数据转换为[WebResourceResponse]
     */
    fun toWebResourceResponse(): WebResourceResponse? {
        // Only SUCCESS yields a response; NOT_SUPPORTED and FAILED both return null, so a caller
        // that must tell them apart has to read type.
        return if (type == RealmLoaderPluginWebResourceType.SUCCESS) {
            val response = WebResourceResponse(
                mimeType,
                encoding,
                data
            )
            // Headers are applied only when present; otherwise the response keeps whatever the
            // constructor gave it.
            headers?.let {
                response.responseHeaders = it
            }
            return response
        } else null
    }
}
