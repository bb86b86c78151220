/*
 * Serves methods carrying the Cache annotation from OkHttp's disk cache, storing entries encrypted
 * and keyed by a synthetic GET URL. A request whose method would invalidate the cache is swapped,
 * for lookup and storage, for a GET built through CacheUrlProviderHolder, while the network still
 * receives the original request. A cached entry that the strategy offers is decrypted and returned
 * with a cacheResponse header unless mustInvalidate is set. Otherwise the network answer gets a
 * max-age if the server sent none, and it is stored encrypted only when its JSON code is 0. The
 * cache's InternalCache is reached by reflection once, at construction.
 */
package com.cytavel.networking.http.core.cache

import app.crypto2.AesCryptor
import com.cytavel.android.component.logger.core.LoggerHub
import com.cytavel.networking.http.core.MEDIA_TYPE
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
import retrofit2.Invocation
import java.io.IOException
import java.net.HttpURLConnection
import java.util.concurrent.TimeUnit

internal class NetworkCacheInterceptor(okCache: okhttp3.Cache, private val crypto: AesCryptor) : Interceptor {

    /**
     * Stays null when reflection fails; then nothing is read from or written to the cache, though
     * the network path still runs.
     */
    private var internalCache: InternalCache? = null

    init {
        this.internalCache = getInternalCache(okCache)
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val logBuilder = StringBuilder().apply {
            append(" Network cache http")
            append("\n")
        }
        val now = System.currentTimeMillis()
        val originRequest: Request = chain.request()
        // The annotation is read from the Retrofit Invocation tag, so a request without that tag
        // or annotation passes straight through.
        val cache = originRequest.tag(Invocation::class.java)?.method()?.getAnnotation(Cache::class.java)
        if (cache == null) {
            return chain.proceed(originRequest)
        }
        // OkHttp's cache stores only GET responses and keys them by URL, so a POST or similar is
        // replaced by a GET whose URL encodes the body fields; a GET keeps its own URL.
        val request: Request = if (HttpMethod.invalidatesCache(originRequest.method())) buildCacheRequest(originRequest) else originRequest

        val candidate = internalCache?.get(request)
        val currentTimeMillis: Long = System.currentTimeMillis()

        val strategy = CacheStrategy.Factory(currentTimeMillis, request, candidate).get()
        // cacheOnly suppresses the network request whatever the strategy decides.
        val networkRequest = if (cache.cacheOnly) null else strategy.networkRequest
        var cacheResponse = strategy.cacheResponse
        // Records request and hit counts in the cache's statistics.
        internalCache?.trackResponse(strategy)

        if (candidate != null && cacheResponse == null) {
            Util.closeQuietly(candidate.body()) // The cache candidate wasn't applicable. Close it.
        }

        if (cacheResponse != null) {
            val body = cacheResponse.body()
            // string() reads and closes the cached body; the stored text is ciphertext written by
            // the encrypting step below.
            val bodyString = body?.string() ?: ""
            val builder = cacheResponse.newBuilder()
            builder.body(ResponseBody.create(MEDIA_TYPE, crypto.decrypt(bodyString)))
            builder.addHeader("cacheResponse", "true")
            val response = builder.build()
            cacheResponse = response
            logBuilder.append("attach cache use time:" + (System.currentTimeMillis() - now))
            if (networkRequest == null && cache.cacheOnly) {
                LoggerHub.debug("NetClient", logBuilder.toString())
                return response
            }
            // With mustInvalidate unset, any cache response the strategy offers is returned
            // without contacting the network; with it set, the cached copy is used again only for
            // a 304 reply.
            if (!cache.mustInvalidate) {
                LoggerHub.debug("NetClient", logBuilder.toString())
                return response
            }
        }
        // If we're forbidden from using the network and the cache is insufficient, fail.
        if (networkRequest == null && cacheResponse == null && cache.cacheOnly) {
            // Mirrors OkHttp's only-if-cached failure: a synthetic 504 with an empty body.
            return Response.Builder()
                .request(chain.request())
                .protocol(Protocol.HTTP_1_1)
                .code(HttpURLConnection.HTTP_GATEWAY_TIMEOUT)
                .message("Unsatisfiable Request (only-if-cached)")
                .body(Util.EMPTY_RESPONSE)
                .sentRequestAtMillis(-1L)
                .receivedResponseAtMillis(System.currentTimeMillis())
                .build()
        }

        var networkResponse: Response? = null
        try {
            // The network gets the original request, with its method and encrypted body, not the
            // synthetic GET.
            networkResponse = chain.proceed(originRequest)
            // maxAgeSeconds() is -1 when the response has no max-age directive. Example:
            // maxCacheTime 5 with unit MINUTES gives max-age=300.
            if (networkResponse.isSuccessful && networkResponse.cacheControl().maxAgeSeconds() == -1) {
                // The server set no cache time; apply the configured one.
                val build = networkResponse.newBuilder()
                    .removeHeader("Pragma")
                    .removeHeader("Cache-Control")
                // Attaching the synthetic request makes the cache judge and key this response by
                // the GET URL.
                build.request(request)
                networkResponse = build
                    .header("Cache-Control", "public,max-age=" + cache.unit.toSeconds(cache.maxCacheTime.toLong()))
                    .build()
            }
        } finally {
            // If we're crashing on I/O or otherwise, don't leak the cache body.
            if (networkResponse == null && candidate != null) {
                Util.closeQuietly(candidate.body())
            }
        }

        // If we have a cache response too, then we're doing a conditional get.
        if (cacheResponse != null) {
            // A 304 refreshes the cached entry's headers and timestamps and answers with the
            // decrypted cached body.
            if (networkResponse != null && networkResponse.code() == HttpURLConnection.HTTP_NOT_MODIFIED) {
                val response: Response = cacheResponse.newBuilder()
                    .headers(combineHeaders(cacheResponse.headers(), networkResponse.headers()))
                    .sentRequestAtMillis(networkResponse.sentRequestAtMillis())
                    .receivedResponseAtMillis(networkResponse.receivedResponseAtMillis())
                    .cacheResponse(stripBody(cacheResponse))
                    .networkResponse(stripBody(networkResponse))
                    .build()
                networkResponse.body()?.close()

                // Update the cache after combining headers.
                internalCache?.trackConditionalCacheHit()
                // update rewrites only the entry's headers; the stored encrypted body stays as it
                // is.
                internalCache?.update(strategy.cacheResponse!!, response)
                return response
            } else {
                // Any other network reply takes the place of the cached copy, whose body is
                // closed.
                Util.closeQuietly(cacheResponse.body())
            }
        }

        if (networkResponse == null) {
            return Response.Builder()
                .request(chain.request())
                .protocol(Protocol.HTTP_1_1)
                .code(HttpURLConnection.HTTP_GATEWAY_TIMEOUT)
                .message("Unsatisfiable Request (only-if-cached)")
                .body(Util.EMPTY_RESPONSE)
                .sentRequestAtMillis(-1L)
                .receivedResponseAtMillis(System.currentTimeMillis())
                .build()
        }

        val responseBuilder = networkResponse.newBuilder()
        // Cache.put stores nothing for a non-GET request, so the response must carry the synthetic
        // GET request.
        responseBuilder.request(request)
        if (cacheResponse != null) {
            // stripBody is required because Response.Builder rejects cache and network responses
            // that still carry a body.
            responseBuilder.cacheResponse(stripBody(cacheResponse))
        }
        responseBuilder.networkResponse(stripBody(networkResponse))

        var response = responseBuilder.build()

        if (internalCache != null) {
            // isCacheable checks the status code and the no-store directives of both the request
            // and the response.
            if (HttpHeaders.hasBody(response) && (CacheStrategy.isCacheable(response, request))) {
                // Offer this request to the cache.
                val cacheRequest = internalCache?.put(response)
                // peekBody copies the whole body into memory without consuming the original, with
                // no size limit.
                val responseBody = response.peekBody(Long.MAX_VALUE)
                val stringResult = responseBody.string()
                // Example: {"code":0} and a JSON object without code are cached (optInt gives 0),
                // while {"code":1} or non-JSON text is not.
                if (isSuccessResponse(stringResult)) { //success cache
                    val builder = response.newBuilder()
                    // The ciphertext goes to disk, and the caller receives the plaintext body
                    // rebuilt below.
                    val cacheJson = crypto.encrypt(stringResult)
                    builder.body(ResponseBody.create(MEDIA_TYPE, cacheJson))
                    response = builder.build()
                    // cacheWritingResponse drains the encrypted body into the cache and leaves it
                    // consumed, so the returned response gets a fresh plaintext body.
                    return cacheWritingResponse(cacheRequest, response).newBuilder().body(ResponseBody.create(MEDIA_TYPE, stringResult)).build()
                } else {
                    //remove not success cache
                    cacheRequest?.abort()
                    // Aborting discards the half-written entry, and remove drops any older entry
                    // under the same key, so an earlier success is not served for this request.
                    internalCache?.remove(request)
                }
            }

            if (networkRequest != null && HttpMethod.invalidatesCache(networkRequest.method())) {
                try {
                    internalCache?.remove(networkRequest)
                } catch (ignored: IOException) {
                    // The cache cannot be written.
                }
            }
        }
        LoggerHub.debug("NetClient", logBuilder.append("attach net work use time:" + (System.currentTimeMillis() - now)).toString())
        return response
    }

    /**
     * Returns the response unchanged when there is no editor or the editor offers no body sink.
     */
    private fun cacheWritingResponse(request: CacheRequest?, response: Response): Response {
        if (request == null) {
            return response
        }
        val cacheBodyUnbuffered = request.body() ?: return response
        val source = response.body()!!.source()
        val cacheBody: BufferedSink = Okio.buffer(cacheBodyUnbuffered)
        // Every byte read from this source is also written to the cache sink.
        val cacheWritingSource: Source = CacheWritingSource(source, request, cacheBody)
        val contentType = response.header("Content-Type")
        // The length is that of the ciphertext, which matches the bytes passing through to the
        // cache.
        val contentLength: Long = response.body()?.contentLength() ?: 0
        val build = response.newBuilder().body(RealResponseBody(contentType, contentLength, Okio.buffer(cacheWritingSource))).build()
        // Reading the body through the writing source stores it in the cache.
        build.body()?.string()
        return build
    }

    /**
     * Any parse failure yields false, so only JSON objects reach the code check.
     */
    private fun isSuccessResponse(stringResult: String): Boolean {
        return try {
            val baseJson = JSONObject(stringResult)
            val code = baseJson.optInt("code")
            code == 0
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * The GET carries only the provider's URL, so the original headers and body play no part in
     * the key unless the provider puts them into the URL.
     */
    private fun buildCacheRequest(request: Request): Request {
        val builder = Request.Builder()
        val provider = CacheUrlProviderHolder.urlProvider ?: CacheUrlProviderHolder.defaultProvider
        val url = provider.buildUrl(request)
        builder.url(url).get()
        return builder.build()
    }

    /**
     * Intercepts the upstream response if the cacheable response is uncached, such that the response
     * can be cached.
     *
     * @param source response source.
     * @param cacheRequest cache request.
     * @param cacheBody cache sink.
     */
    class CacheWritingSource internal constructor(
        private val source: BufferedSource,
        private val cacheRequest: CacheRequest,
        private val cacheBody: BufferedSink
    ) : Source {
        /**
         * Set once the entry has been committed or aborted, so neither happens twice.
         */
        var closed = false

        @Throws(IOException::class)
        override fun read(sink: Buffer, byteCount: Long): Long {
            val bytesRead: Long
            try {
                bytesRead = source.read(sink, byteCount)
            } catch (e: IOException) {
                if (!closed) {
                    closed = true
                    cacheRequest.abort() // Failed to write a complete cache response.
                }
                throw e
            }
            if (bytesRead == -1L) {
                if (!closed) {
                    closed = true
                    cacheBody.close() // The cache response is complete!
                }
                return -1
            }
            // The bytes just read sit at the end of sink. Example: sink held 100 bytes and 20 were
            // read, so bytes 100 to 119 are copied.
            sink.copyTo(cacheBody.buffer(), sink.size() - bytesRead, bytesRead)
            // Writes full segments to the cache file as reading goes, so the cache buffer does not
            // grow with the body.
            cacheBody.emitCompleteSegments()
            return bytesRead
        }

        override fun timeout(): Timeout = source.timeout()

        @Throws(IOException::class)
        override fun close() {
            // An unfinished read is drained for up to 100 ms, and reaching the end commits the
            // entry through read; if draining does not finish, the entry is aborted.
            if (!closed && !Util.discard(this, 100, TimeUnit.MILLISECONDS)) {
                closed = true
                cacheRequest.abort()
            }
            source.close()
        }
    }

    /** Combine cached headers with network headers. */
    private fun combineHeaders(cachedHeaders: Headers, networkHeaders: Headers): Headers {
        val result = Headers.Builder()
        for (i in 0 until cachedHeaders.size()) {
            val fieldName = cachedHeaders.name(i)
            val value = cachedHeaders.value(i)
            if ("Warning".equals(fieldName, ignoreCase = true) && value.startsWith("1")) {
                continue  // Drop 100-level freshness warnings.
            }
            // A cached end-to-end header that is not about content is dropped when the network
            // reply carries its own value.
            if (!isContentHeader(fieldName) && isEndToEndHeader(fieldName) && networkHeaders[fieldName] != null) {
                continue
            }
            Internal.instance.addLenient(result, fieldName, value)
        }
        for (i in 0 until networkHeaders.size()) {
            val fieldName = networkHeaders.name(i)
            if (isContentHeader(fieldName) || !isEndToEndHeader(fieldName)) {
                Internal.instance.addLenient(result, fieldName, networkHeaders.value(i))
            }
        }
        return result.build()
    }

    private fun isContentHeader(fieldName: String): Boolean {
        return ("Content-Length".equals(fieldName, ignoreCase = true)
                || "Content-Encoding".equals(fieldName, ignoreCase = true) || "Content-Type".equals(
            fieldName,
            ignoreCase = true
        ))
    }

    private fun isEndToEndHeader(fieldName: String): Boolean {
        return !("Connection".equals(fieldName, ignoreCase = true)
                || "Keep-Alive".equals(fieldName, ignoreCase = true) || "Proxy-Authenticate".equals(
            fieldName,
            ignoreCase = true
        ) || "Proxy-Authorization".equals(fieldName, ignoreCase = true) || "TE".equals(
            fieldName,
            ignoreCase = true
        ) || "Trailers".equals(fieldName, ignoreCase = true) || "Transfer-Encoding".equals(
            fieldName,
            ignoreCase = true
        ) || "Upgrade".equals(fieldName, ignoreCase = true))
    }

    /**
     * Keeps status and headers so the response can be attached as cacheResponse or
     * networkResponse; a null or bodyless response is returned as is.
     */
    private fun stripBody(response: Response?): Response? {
        return if (response != null && response.body() != null) response.newBuilder().body(null)
            .networkResponse(null).build() else response
    }

    // OkHttp's Cache keeps its InternalCache in a private field.
    private fun getInternalCache(cache: okhttp3.Cache): InternalCache? {
        try {
            // A missing field throws and is logged, and a value of another type is ignored; either
            // way the interceptor then runs without a cache.
            val filed = cache::class.java.getDeclaredField("internalCache")
            filed.isAccessible = true
            val value = filed.get(cache)
            if (value is InternalCache) {
                return value
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
