/*
 * Derives the URL that acts as the cache key for an encrypted request body, so that different
 * bodies sent to one endpoint get separate cache entries. For a CryptoRequestBody, the URL's
 * username becomes the body's action, and chosen JSON fields of its value become query parameters.
 * Any other body keeps its URL. The CacheKey annotation on the Retrofit method can skip the
 * fields, add named keys or add keys matched by regex. When the companion's urlProvider is set, it
 * replaces defaultProvider.
 */
package com.cytavel.networking.http.core.cache

import com.cytavel.networking.http.core.CryptoRequestBody
import okhttp3.HttpUrl
import okhttp3.Request
import org.json.JSONObject
import java.util.regex.Pattern
import retrofit2.Invocation

internal class CacheUrlProviderHolder {

    interface UrlProvider {
        fun buildUrl(request: Request): HttpUrl
    }

    /**
     * 默认的cacheUrl，只需要传api和queryParams和annotation，body不加入验证
     */
    class RequestParamUrlProvider : UrlProvider {

        override fun buildUrl(request: Request): HttpUrl {
            val requestBody = request.body()
            return if (requestBody is CryptoRequestBody) {
                val newBuilder = request.url().newBuilder()
                newBuilder.username("${requestBody.action}")
                addCacheKeyParams(newBuilder, request)
                newBuilder.build()
            } else {
                request.url()
            }
        }

        /**
         * 基础参数和指定注解标识的参数，会作为要缓存的key存在
         * @param builder HttpUrl.Builder
         * @param request Request
         */
        private fun addCacheKeyParams(builder: HttpUrl.Builder, request: Request) {
            try {
                val body = request.body()
                val proxyBody = body as CryptoRequestBody
                val cacheKey = request.tag(Invocation::class.java)?.method()?.getAnnotation(CacheKey::class.java)
                // With ignore set, the key is the URL plus the action only, so all bodies for one
                // action share an entry.
                if (cacheKey != null && cacheKey.ignore) {
                    return
                }
                val jsonObject = JSONObject(proxyBody.value)
                // optString returns an empty string, never null, for a missing key, so each of
                // these four parameters is added even when absent, with an empty value.
                jsonObject.optString("adCode")?.let { builder.addQueryParameter("adCode", it) }
                jsonObject.optString("version")?.let { builder.addQueryParameter("version", it) }
                jsonObject.optString("cityCode")?.let { builder.addQueryParameter("cityCode", it) }
                jsonObject.optString("token")?.let { builder.addQueryParameter("token", it) }
                cacheKey?.keys?.forEach { key ->
                    jsonObject.optString(key)?.let { builder.addQueryParameter(key, it) }
                }
                // Each pattern runs against every top-level key name. A match anywhere in the name
                // adds the whole key name and its value.
                cacheKey?.regexs?.forEach { regex ->
                    val compile = Pattern.compile(regex)
                    val it = jsonObject.keys()
                    while (it.hasNext()) {
                        val name = it.next()
                        val matcher = compile.matcher(name)
                        if (matcher.find()) {
                            builder.addQueryParameter(name, jsonObject.optString(name))
                        }
                    }
                }
            } catch (err: Exception) {
                // Invalid JSON or any other failure is only logged, and the URL built so far is
                // still used as the key.
                err.printStackTrace()
            }
        }
    }

    companion object {
        val defaultProvider = RequestParamUrlProvider()

        /**
         * 允许从外部传入cacheUrl，比如只加action,在不同时机就可以拿到缓存了，方便一些特定场景的使用
         */
        var urlProvider: UrlProvider? = null
    }

}
