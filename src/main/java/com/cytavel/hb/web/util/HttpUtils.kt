/*
 * Shares one lazily built OkHttp client and one Gson instance for blocking downloads, file fetches
 * and JSON posts, plus an asynchronous JSON post. The client's disk cache lives in the directory
 * set by initCacheDir, which must run before the first request because the client reads cacheDir
 * with !! when it is first built. A failed HTTP status becomes an IOException for downloads and
 * null for the other calls.
 */
package com.cytavel.hb.web.util

import android.content.Context
import com.google.gson.Gson
import com.cytavel.hb.web.offline.entity.HttpFileEntity
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

internal object HttpUtils {
    /**
     * Absolute path of the cache directory; null until initCacheDir runs.
     */
    private var cacheDir: String? = null
    private const val CACHE_DIR_NAME = "hb_img_cache"

    /**
     * 默认缓存大小 50M
     */
    private const val DEFAULT_CACHE_SIZE: Long = 50 * 1024 * 1024
    /**
     * Connect, read and write each allow 10 s while the whole call may take 300 s; because the
     * client is lazy, a later initCacheDir with another path does not move its cache.
     */
    private val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .callTimeout(300, TimeUnit.SECONDS)
            .cache(
                Cache(
                    File(cacheDir!!),
                    DEFAULT_CACHE_SIZE
                )
            )
            .build()
    }

    val gson: Gson by lazy { Gson() }

    @Throws(IOException::class)
    fun downloadFile(tag: String, fileUrl: String, targetPath: String) {
        val request: Request = Request.Builder().url(fileUrl).tag(tag).build()
        val response: Response = okHttpClient.newCall(request).execute()
        if (!response.isSuccessful) {
            response.close()
            throw IOException("download $fileUrl error..${response.message()}")
        }
        val file = File(targetPath)
        // A null body writes nothing but still creates or truncates the target file, since the
        // output stream is opened regardless.
        val inputStream = response.body()?.byteStream()
        val fos = FileOutputStream(file)
        try {
            inputStream?.use { input ->
                fos.use {
                    // Copies in 4 KB chunks; a 10 KB body takes reads of 4096, 4096 and 2048 bytes
                    // before read returns -1.
                    val bufferSize = 4 * 1024
                    val bytes = ByteArray(bufferSize)
                    var len = 0
                    while (input.read(bytes).also { len = it } != -1) {
                        fos.write(bytes, 0, len)
                    }
                    fos.flush()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Rethrows after printing so callers see the failure; a partly written file is left at
            // targetPath.
            throw e
        } finally {
            // Covers the null-stream path, where use never ran and fos would otherwise stay open;
            // closing these streams a second time does nothing.
            inputStream?.close()
            fos.close()
        }
    }


    /**
     * @param forceCacheSecond Cache-Control的设置缓存
     */
    @Throws(IOException::class)
    fun fetchFile(fileUrl: String, forceCacheSecond: Long? = null): HttpFileEntity? {
        val requestBuilder: Request.Builder = Request.Builder()
            .url(fileUrl)
            .get()

        // With forceCacheSecond of 600 the request sends max-age=600, so the OkHttp cache may
        // answer with a stored copy up to ten minutes old instead of the network.
        if (forceCacheSecond != null) {
            requestBuilder.removeHeader("Pragma")
            requestBuilder.header("Cache-Control", "max-age=${forceCacheSecond}")
        }

        val response: Response = okHttpClient.newCall(requestBuilder.build()).execute()

        if (response.isSuccessful) {
            // A success with no content type or no body returns null; type() keeps only the
            // primary type, e.g. "text" for "text/html; charset=utf-8", and fromCache is true
            // whenever a cached response took part, including a revalidated one.
            val contentType: okhttp3.MediaType? = response.body()?.contentType()
            if (contentType != null) {
                return HttpFileEntity(
                    url = fileUrl,
                    contentType = contentType.type(),
                    data = response.body()?.bytes() ?: return null,
                    fromCache = (response.cacheResponse() != null)
                )
            }
        }

        response.close()
        return null
    }

    @Throws(IOException::class)
    fun postJson(fileUrl: String, json: String): String? {
        val mime: MediaType? = MediaType.parse("application/json; charset=utf-8")
        val response: Response = okHttpClient.newCall(
            Request.Builder()
                .url(fileUrl)
                .post(RequestBody.create(mime, json))
                .build()
        ).execute()

        // string() reads the whole body and closes the response; a non-2xx status gives null,
        // while network errors propagate as IOException.
        return if (response.isSuccessful) {
            return response.body()?.string()
        } else {
            response.close()
            null
        }
    }

    /**
     * 异步请求JSON数据
     * @param fileUrl 接口地址
     * @param json json请求参数
     * @param callBack 请求异步回调
     */
    fun postJsonAsync(fileUrl: String, json: String, callBack: (String?) -> Unit) {
        // Errors while building the request, such as a malformed URL, are only printed, and the
        // callback is then never called.
        try {
            val mime: MediaType? = MediaType.parse("application/json; charset=utf-8")
            val request = Request.Builder().url(fileUrl).post(
                RequestBody.create(mime, json)
            ).build()
            okHttpClient.newCall(request).enqueue(StringCallback(callBack))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Turns OkHttp outcomes into a nullable string, with network failure and non-2xx status both
     * giving null; the callback runs on OkHttp's dispatcher thread, not the main thread.
     */
    private class StringCallback(private val callBack: (String?) -> Unit) : Callback {
        override fun onFailure(call: Call, e: IOException) {
            callBack(null)
        }

        override fun onResponse(call: Call, response: Response) {
            if (response.isSuccessful) {
                callBack(response.body()?.string())
            } else {
                response.close()
                callBack(null)
            }
        }
    }

    /**
     * Creates the cache folder under the app's files directory when it is missing and records its
     * absolute path for the client.
     */
    internal fun initCacheDir(context: Context) {
        val cacheDir = File(context.filesDir, CACHE_DIR_NAME)
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }
        this.cacheDir = cacheDir.absolutePath
    }
}
