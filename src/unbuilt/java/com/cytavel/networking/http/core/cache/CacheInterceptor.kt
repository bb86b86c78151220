/*
 * Serves and stores responses for requests tagged with the Cache annotation, keeping bodies
 * encrypted with crypto inside OkHttp's disk cache, which findInternalCache reaches by reflection.
 * intercept picks a key request, asks CacheStrategy whether the stored entry is usable, and
 * decrypts a hit; it returns that hit unless mustInvalidate is set. Otherwise it calls the network
 * and adds a max-age from the annotation when the server gave none. A body whose JSON code is 0 is
 * stored encrypted through writeCacheEntry and CachingSource, while the caller gets plain text. A
 * 304 reply merges headers with combineHeaders and refreshes the stored entry.
 */
package com.cytavel.networking.http.core.cache

import com.cytavel.android.component.logger.core.LoggerService
import com.cytavel.library.encrypt.Crypto
import com.cytavel.networking.crypto.secret.SecretManager
import java.io.IOException
import java.net.HttpURLConnection
import java.util.concurrent.TimeUnit
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.internal.Internal
import okhttp3.internal.Util
import okhttp3.internal.cache.CacheRequest
import okhttp3.internal.cache.CacheStrategy
import okhttp3.internal.cache.InternalCache
import okhttp3.internal.http.HttpHeaders
import okhttp3.internal.http.HttpMethod
import okhttp3.internal.http.RealResponseBody
import okio.Buffer
import okio.BufferedSink
import okio.BufferedSource
import okio.Okio
import okio.Source
import okio.Timeout
import org.json.JSONObject

/**
 * 响应体缓存
 * 对于 Cache 注解下的请求，响应体加密后写入 OkHttp 的内部缓存，读取时解密
 **/
class CacheInterceptor(okCache: okhttp3.Cache, private val crypto: Crypto) : Interceptor {

    /**
     * Null when findInternalCache cannot read the field. Each cacheDelegate call is then skipped,
     * so nothing is read or stored, and a cacheOnly request always gets the 504 reply.
     */
    private var cacheDelegate: InternalCache? = findInternalCache(okCache)

    override fun intercept(chain: Interceptor.Chain): Response {
        // Collects timing text that is logged under the NetClient tag on the hit paths and on the
        // plain network path.
        val builder: StringBuilder = StringBuilder(" Network cache http").append("\n")

        val attachStartTime = System.currentTimeMillis()

        val request = chain.request()
        // Requests without a Cache tag pass straight through to the chain.
        val cache: Cache = request.tag(Cache::class.java) ?: return chain.proceed(request)

        // For a method such as POST, the lookup and the stored entry are keyed by a GET request
        // rebuilt through RequestUrlFactory, because OkHttp's cache keeps entries only for GET.
        // Other methods use the request itself.
        val cacheKeyRequest = if (HttpMethod.invalidatesCache(request.method())) applyUrlFactory(request) else request

        // 首先从内部 cache 中检测缓存的命中情况
        val cached = cacheDelegate?.get(cacheKeyRequest)
        // The time against which CacheStrategy judges the stored entry's age.
        val cachedTimeStamp = System.currentTimeMillis()

        // 命中策略计算
        val strategy = CacheStrategy.Factory(cachedTimeStamp, cacheKeyRequest, cached).get()
        // cacheOnly forces no network request, whatever the strategy decided.
        val networkRequest: Request? = if (cache.cacheOnly) null else strategy.networkRequest
        var cacheResponse: Response? = strategy.cacheResponse

        // Records the request as a hit or a network use in OkHttp's cache statistics.
        cacheDelegate?.trackResponse(strategy)

        // An entry that the strategy rejected, for example because it is stale, still holds an
        // open body source, so it is closed here.
        if (cached != null && cacheResponse == null) {
            // 首先处理无效的 cache
            Util.closeQuietly(cached.body())
        }

        // 处理命中情况
        if (cacheResponse != null) {
            // 缓存中的 body 为密文，这里解密后重新组装，并标记为缓存响应
            // 即不涉及到 Cache 本身特性改动和更新,只是对于 body 的读取扫描
            val cipherBody = cacheResponse.body()?.string() ?: ""
            // Reading the ciphertext consumes the stored body. The rebuilt response therefore
            // carries a new body of decrypted text, plus a cacheResponse: true header that callers
            // can test.
            cacheResponse = cacheResponse.newBuilder()
                    .body(ResponseBody.create(SecretManager.mediaType(), crypto.decrypt(cipherBody)))
                    .addHeader("cacheResponse", "true")
                    .build()
            builder.append("attach cache use time:${System.currentTimeMillis() - attachStartTime}")

            // With cacheOnly set, networkRequest is always null, so a hit is returned here even
            // when mustInvalidate is also set.
            if (networkRequest == null) {
                // 仅使用缓存时直接返回缓存
                if (cache.cacheOnly) {
                    LoggerService.d("NetClient", builder.toString())
                    return cacheResponse!!
                }
            }

            // 未要求强制刷新时直接返回缓存
            if (!cache.mustInvalidate) {
                // Without mustInvalidate, any hit is returned, even one the strategy wanted
                // revalidated. With mustInvalidate, the decrypted hit is kept for a possible 304
                // reply.
                LoggerService.d("NetClient", builder.toString())
                return cacheResponse!!
            }
        }

        // 仅使用缓存，且未命中缓存
        if (networkRequest == null && cacheResponse == null && cache.cacheOnly) {
            // A cacheOnly request without a usable entry ends here with a 504, in the form of
            // OkHttp's only-if-cached reply, and chain.proceed is never called.
            return Response.Builder()
                    .request(chain.request())
                    .protocol(Protocol.HTTP_1_1)
                    .code(504)
                    .message("Unsatisfiable Request (only-if-cached)")
                    .body(Util.EMPTY_RESPONSE)
                    .sentRequestAtMillis(-1L)
                    .receivedResponseAtMillis(System.currentTimeMillis())
                    .build()
        }

        // 走网络请求

        var networkResponse: Response? = null
        try {
            // A failure from chain.proceed propagates after the finally block has closed the
            // cached entry's body.
            networkResponse = chain.proceed(request)
            if (networkResponse.isSuccessful && networkResponse.cacheControl().maxAgeSeconds() == -1) {
                // 服务端未指定 max-age 时，按注解的缓存时间改写缓存头
                networkResponse = networkResponse.newBuilder()
                        .removeHeader("Pragma")
                        .removeHeader("Cache-Control")
                        .request(cacheKeyRequest)
                        .header("Cache-Control", "public,max-age=${cache.unit.toSeconds(cache.maxCacheTime.toLong())}")
                        .build()
            }
        } finally {
            if (networkResponse == null && cached != null) {
                Util.closeQuietly(cached.body())
            }
        }

        if (cacheResponse != null) {
            // This is reached only with mustInvalidate set. A 304 keeps the decrypted cached body
            // under merged headers, and the network timestamps replace the cached ones.
            if (networkResponse != null && networkResponse.code() == HttpURLConnection.HTTP_NOT_MODIFIED) {
                // cache 需要重新再做一次组装,使用缓存body填充,然后把新的header使用覆盖,重复的使用覆盖,新的直接添加进来
                val newResponse: Response = cacheResponse.newBuilder()
                        .headers(combineHeaders(cacheResponse.headers(), networkResponse.headers()))
                        .sentRequestAtMillis(networkResponse.sentRequestAtMillis())
                        .receivedResponseAtMillis(networkResponse.receivedResponseAtMillis())
                        .cacheResponse(stripResponseBody(cacheResponse))
                        .networkResponse(stripResponseBody(networkResponse))
                        .build()
                // newResponse keeps only a bodiless copy of the 304 reply, so that reply's own
                // body is closed here.
                networkResponse.body()?.close()

                // 补充更新到 cache 中
                cacheDelegate?.trackConditionalCacheHit()
                // update rewrites only the stored entry's headers, so the stored body stays
                // ciphertext. strategy.cacheResponse is passed rather than the decrypted copy
                // because its body is the cache's own body type, which identifies the entry to
                // update.
                cacheDelegate?.update(strategy.cacheResponse!!, newResponse)
                return newResponse
            } else {
                // Any reply other than 304 discards the decrypted hit and continues as a normal
                // network response.
                Util.closeQuietly(cacheResponse.body())
            }
        }

        if (networkResponse == null) {
            return Response.Builder()
                    .request(chain.request())
                    .protocol(Protocol.HTTP_1_1)
                    .code(504)
                    .message("Unsatisfiable Request (only-if-cached)")
                    .body(Util.EMPTY_RESPONSE)
                    .sentRequestAtMillis(-1L)
                    .receivedResponseAtMillis(System.currentTimeMillis())
                    .build()
        }

        // The response is re-tagged with cacheKeyRequest. The nested responses lose their bodies
        // because OkHttp's Response.Builder rejects cache or network responses that carry one.
        val response = networkResponse.newBuilder()
                .request(cacheKeyRequest)
                .cacheResponse(stripResponseBody(cacheResponse))
                .networkResponse(stripResponseBody(networkResponse))
                .build()

        if (cacheDelegate != null) {
            // put returns an editor for a new entry, or null. peekBody then copies the whole plain
            // body into memory without consuming the response's own body.
            if (HttpHeaders.hasBody(response) && CacheStrategy.isCacheable(response, cacheKeyRequest)) {
                // 仅缓存 code 为 0 的响应：body 加密后写入 cache，返回给调用方的仍是明文
                val request = cacheDelegate?.put(response)
                val body = response.peekBody(Long.MAX_VALUE).string()
                // Only a JSON body whose code is 0 is stored. writeCacheEntry fills the entry with
                // the encrypted text and leaves that body already read, so the caller gets a fresh
                // body made from the plain text.
                if (CacheInterceptor.isSuccessResponse(body)) {
                    val cacheResponse = response.newBuilder().body(ResponseBody.create(SecretManager.mediaType(), crypto.encrypt(body))).build()
                    return writeCacheEntry(request, cacheResponse)
                            .newBuilder()
                            .body(ResponseBody.create(SecretManager.mediaType(), body))
                            .build()
                }
                // Any other code aborts the half-written entry and removes whatever was stored
                // under the same key, so no earlier copy is served for it.
                request?.abort()
                cacheDelegate?.remove(cacheKeyRequest)
            }

            // An invalidating method clears the entry stored under networkRequest. An IOException
            // from remove is ignored so the response is still returned.
            if (networkRequest != null && HttpMethod.invalidatesCache(networkRequest.method())) {
                try {
                    cacheDelegate?.remove(networkRequest)
                } catch (ignored: IOException) {
                }
            }
        }

        // Only this network path logs here; the 304 return and the stored-body return skip it.
        LoggerService.d("NetClient", builder.append("attach net work use time:${System.currentTimeMillis() - attachStartTime}").toString())
        return response
    }

    /**
     * Drops the body and the nested networkResponse so the copy can be attached as cacheResponse
     * or networkResponse. Null and bodiless responses are returned unchanged.
     */
    private fun stripResponseBody(response: Response?): Response? {
        return if (response != null && response.body() != null) {
            response.newBuilder().body(null as ResponseBody?).networkResponse(null).build()
        } else response
    }

    /**
     * Streams the encrypted response through CachingSource into the entry opened by put; a null
     * CacheRequest or a null body sink leaves the response as it is. Reading the body with
     * string() pushes every byte into the cache, and at the end of the stream closes the sink,
     * which commits the entry. The returned response therefore holds a body that has already been
     * read.
     */
    private fun writeCacheEntry(cacheRequest: CacheRequest?, response: Response): Response {
        if (cacheRequest == null) {
            return response
        }
        val cacheBodyUnclosed = cacheRequest.body() ?: return response

        val source = response.body()!!.source()
        val cacheBody = Okio.buffer(cacheBodyUnclosed)
        val cacheWritingSource = CachingSource(source, cacheRequest, cacheBody)

        return response.newBuilder().body(RealResponseBody(response.header("Content-Type"), response.body()?.contentLength()
                ?: 0L, Okio.buffer(cacheWritingSource))).build().also {
            it.body()?.string()
        }
    }

    /**
     * Builds the headers for a 304 reply. Cached headers are kept, except 1xx Warning values and
     * end-to-end headers that the network also sent. Content headers never come from the network,
     * and hop-by-hop headers come only from the cache. Example: cached ETag a and Content-Type
     * json, with network ETag b and Connection close, gives Content-Type json and ETag b.
     */
    private fun combineHeaders(cachedHeaders: Headers, networkHeaders: Headers): Headers {
        val result = Headers.Builder()
        var i = 0
        val size = cachedHeaders.size()
        while (i < size) {
            val fieldName = cachedHeaders.name(i)
            val value = cachedHeaders.value(i)
            if ("Warning".equals(fieldName, ignoreCase = true) && value.startsWith("1")) {
                i++
                continue  // Drop 100-level freshness warnings.
            }
            if (isContentHeader(fieldName) || !isEndToEndHeader(fieldName) || networkHeaders[fieldName] == null) {
                Internal.instance.addLenient(result, fieldName, value)
            }
            i++
        }
        i = 0
        val size2 = networkHeaders.size()
        while (i < size2) {
            val fieldName = networkHeaders.name(i)
            if (!isContentHeader(fieldName) && isEndToEndHeader(fieldName)) {
                Internal.instance.addLenient(result, fieldName, networkHeaders.value(i))
            }
            i++
        }
        return result.build()
    }

    /**
     * True unless the name is one of eight hop-by-hop headers, compared ignoring case.
     */
    private fun isEndToEndHeader(fieldName: String): Boolean {
        return !"Connection".equals(fieldName, ignoreCase = true) && !"Keep-Alive".equals(fieldName, ignoreCase = true) && !"Proxy-Authenticate".equals(fieldName, ignoreCase = true) && !"Proxy-Authorization".equals(fieldName, ignoreCase = true) && !"TE".equals(fieldName, ignoreCase = true) && !"Trailers".equals(fieldName, ignoreCase = true) && !"Transfer-Encoding".equals(fieldName, ignoreCase = true) && !"Upgrade".equals(fieldName, ignoreCase = true)
    }

    /**
     * Headers that describe the body, taken from the cached response because its body is the one
     * returned.
     */
    private fun isContentHeader(fieldName: String): Boolean {
        return "Content-Length".equals(fieldName, ignoreCase = true) || "Content-Encoding".equals(fieldName, ignoreCase = true) || "Content-Type".equals(fieldName, ignoreCase = true)
    }

    /**
     * Reads OkHttp's private internalCache field by reflection. Any exception, or a value of
     * another type, yields null, which turns caching off in this interceptor.
     */
    private fun findInternalCache(okCache: okhttp3.Cache): InternalCache? {
        return try {
            val declaredField = okCache.javaClass.getDeclaredField("internalCache")
            declaredField.isAccessible = true
            val internalCache = declaredField.get(okCache)
            if (internalCache is InternalCache) internalCache else null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Copies the network body into the cache entry as the consumer reads it. closed makes the
     * abort or the sink close happen at most once: an IOException aborts the entry, and the end of
     * the stream closes the sink and so commits it.
     */
    internal class CachingSource(private val source: BufferedSource, private val cacheRequest: CacheRequest, private val cacheSink: BufferedSink) : Source {
        var closed: Boolean = false

        @Throws(IOException::class)
        override fun read(sink: Buffer, byteCount: Long): Long {
            val bytesRead: Long
            try {
                bytesRead = source.read(sink, byteCount)
            } catch (e: IOException) {
                if (!closed) {
                    closed = true
                    cacheRequest.abort()
                }
                throw e
            }

            if (bytesRead == -1L) {
                if (!closed) {
                    closed = true
                    cacheSink.close()
                }
                return -1
            }

            // The bytes just read sit at the end of sink. With 100 bytes already there and 50
            // read, copying starts at offset 100 and takes 50 bytes. Complete segments are then
            // emitted to the cache.
            sink.copyTo(cacheSink.buffer(), sink.size() - bytesRead, bytesRead)
            cacheSink.emitCompleteSegments()
            return bytesRead
        }

        override fun timeout(): Timeout {
            return source.timeout()
        }

        @Throws(IOException::class)
        override fun close() {
            // Closing early tries to read the rest within 100 ms so the entry can still complete;
            // if that fails, the entry is aborted. The network source is closed in every case.
            if (!closed && !Util.discard(this, 100, TimeUnit.MILLISECONDS)) {
                closed = true
                cacheRequest.abort()
            }
            source.close()
        }
    }

    /**
     * Builds a bare GET request whose URL comes from the registered UrlFactory, or from the
     * default factory when none is set. The original request's headers and body are not carried
     * over.
     */
    private fun applyUrlFactory(request: Request) = Request.Builder().url((RequestUrlFactory.getUrlFactory()
            ?: RequestUrlFactory.getDefaultFactory()).buildUrl(request)).get().build()

    companion object {
        /**
         * 是否判定本次往CACHE中存入的CODE为有效
         */
        private fun isSuccessResponse(content: String): Boolean {
            // Example: {"code":0} passes, and so does an object with no code field, since optInt
            // returns 0 for a missing key. {"code":1} fails, and text that is not a JSON object is
            // printed and fails.
            return try {
                JSONObject(content).let {
                    it.optInt("code") == 0
                }
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }

        }
    }
}
