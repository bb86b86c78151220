/*
 * Builds the URL that stands for a request in the response cache, which CacheInterceptor uses for
 * methods that invalidate caches. A single process-wide UrlFactory can be set through the
 * companion. When none is set, DefaultUrlFactory derives the URL from a RequestBodyProxy body's
 * action and from JSON fields selected by the CacheKey tag.
 */
package com.cytavel.networking.http.core.cache

import com.cytavel.networking.http.core.RequestBodyProxy
import java.util.regex.Pattern
import okhttp3.HttpUrl
import okhttp3.Request
import org.json.JSONObject

/**
 * @Description 生成缓存 key 所用的请求 url
 */
class RequestUrlFactory {
    companion object {
        /**
         * Shared by every caller; null means the default factory is used.
         */
        private var urlFactory: UrlFactory? = null
        private val defaultFactory: DefaultUrlFactory = RequestUrlFactory.DefaultUrlFactory()

        fun getDefaultFactory() = defaultFactory

        fun setUrlFactory(factory: UrlFactory?) {
            urlFactory = factory
        }

        fun getUrlFactory(): UrlFactory? {
            return urlFactory
        }
    }

    // url处理
    interface UrlFactory {
        fun buildUrl(request: Request): HttpUrl
    }

    // 默认实现：将 action 及缓存相关参数拼接到 url 上
    class DefaultUrlFactory : RequestUrlFactory.UrlFactory {

        /**
         * Only RequestBodyProxy bodies get a derived URL. Any other request keeps its own URL, so
         * two such requests with different bodies share one key.
         */
        override fun buildUrl(request: Request): HttpUrl {
            val body = request.body()
            if (body is RequestBodyProxy) {
                var urlBuilder = request.url().newBuilder()
                urlBuilder.b("${body.getAction()}")

                addKeyParams(urlBuilder, request)

                return urlBuilder.build()
            }

            return request.url()
        }

        /**
         * The fixed fields adCode, version, cityCode and token go to the builder first, then the
         * CacheKey keys, then every body key matched by a regexs pattern. With ignore set, the
         * method returns before any of them. The same body values in the same order therefore give
         * the same URL.
         */
        private fun addKeyParams(urlBuilder: HttpUrl.Builder, request: Request) {
            try {
                val body = request.body() as RequestBodyProxy
                val annotation = request.tag(CacheKey::class.java)
                if (annotation != null && annotation.ignore) return

                // Any exception, such as a body that is not a JSON object or an invalid pattern,
                // is printed and stops the method at that point. Whatever was already given to the
                // builder stays.
                val jsonObject = JSONObject(body.getValue())

                val adCode = jsonObject.optString("adCode")
                // optString returns a non-null value even for a missing key, so each of these let
                // blocks runs for every request.
                adCode?.let {
                    urlBuilder.a("adCode", it)
                }

                val version = jsonObject.optString("version")
                version?.let {
                    urlBuilder.a("version", it)
                }

                val cityCode = jsonObject.optString("cityCode")
                cityCode?.let {
                    urlBuilder.a("cityCode", it)
                }

                val token = jsonObject.optString("token")
                token?.let {
                    urlBuilder.a("token", it)
                }

                if (annotation != null) {
                    for (key in annotation.keys) {
                        jsonObject.optString(key)?.let {
                            urlBuilder.a(key, it)
                        }
                    }
                }

                if (annotation != null) {
                    // A key that is listed in keys, or is one of the fixed fields, and also
                    // matches a pattern is handed to the builder again.
                    for (rgx in annotation.regexs) {
                        val pattern = Pattern.compile(rgx)
                        val queryKeys = jsonObject.keys()
                        while (queryKeys.hasNext()) {
                            val queryKey = queryKeys.next()
                            val matcher = pattern.matcher(queryKey)
                            // find matches substrings, and the whole key is then looked up.
                            // For example, the pattern "city" on key "cityId" adds the value of
                            // "cityId".
                            if (matcher.find()) {
                                val value = jsonObject.optString(queryKey)
                                urlBuilder.a(queryKey, value)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
