/*
 * An OkHttp interceptor that forwards each upload request unchanged and returns its response.
 */
package com.cytavel.hb.logoracle.pipeline

import okhttp3.Interceptor
import okhttp3.Response

/**
 * 上报请求拦截器：当前直接放行请求。
 */
internal class UploadLogInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        return chain.proceed(request)
    }
}
