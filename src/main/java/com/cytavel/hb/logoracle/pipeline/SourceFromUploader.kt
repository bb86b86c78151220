/*
 * Sends batches of already serialized log records to an HTTP gateway chosen by the batch's
 * sourceFrom bits. upload looks up a URL through findGateway, which scans the configured
 * gatewayMap. When no entry matches, upload reports success without sending. Otherwise
 * uploadBinary parses every record into one DataRequest, adds auth headers and posts it through a
 * shared client that getClient builds on first use. The result is true for a 2xx reply or a
 * skipped upload, and false for any other status or any thrown exception; each outcome is also
 * logged through OracleLog.
 */
package com.cytavel.hb.logoracle.pipeline

import com.cytavel.hb.logoracle.HBLogOracle
import com.cytavel.hb.logoracle.OracleLog
import com.cytavel.hb.logoracle.consumer.sr.SrAuthUtil
import com.cytavel.hiubt.proto.JYUbtPb
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.util.concurrent.TimeUnit

/**
 * DataUploader 的默认实现 —— 按 sourceFrom 匹配网关地址，以 protobuf 二进制上报。
 */
internal class SourceFromUploader : DataUploader {

    /**
     * Created on the first getClient call and reused for every later upload.
     */
    private var okHttpClient: OkHttpClient? = null

    /**
     * Synchronized so that concurrent first uploads build only one client; the connect, read and
     * write timeouts are each 5 seconds.
     */
    @Synchronized
    private fun getClient(): OkHttpClient {
        if (okHttpClient == null) {
            val builder = OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .addInterceptor(UploadLogInterceptor())
            okHttpClient = builder.build()
        }
        return okHttpClient!!
    }

    private fun uploadBinary(url: String, sourceFrom: Int, batch: List<TransformedData>): Boolean {
        return try {
            val builder = JYUbtPb.DataRequest.newBuilder()
            batch.forEach {
                // A record whose bytes fail to parse throws here, so the whole batch fails in the
                // catch below and nothing is sent.
                builder.addInfo(JYUbtPb.LoggerModel.parseFrom(it.bytes))
            }
            val dataRequest = builder.build().toByteArray()

            //鉴权 header
            val headers = SrAuthUtil.generateAuthHeaders()

            val requestBuilder = Request.Builder().url(url)
                .post(RequestBody.create(MEDIA_TYPE_BINARY, dataRequest))
                .header("Accept-Charset", "utf-8")
            // Auth headers, if any, are set after Accept-Charset and replace any header with the
            // same name.
            headers?.forEach { (key, value) -> requestBuilder.header(key, value) }

            OracleLog.uploadRequest(url, batch.size)
            val start = System.currentTimeMillis()
            val response = getClient().newCall(requestBuilder.build()).execute()
            val costMs = System.currentTimeMillis() - start
            val statusCode = response.code()
            // The body is read in full and closed so the connection can be released; its content
            // is not used.
            response.body()?.use {
                // 读出 body 后关闭
                it.string()
            }
            // Example: 204 counts as success, while 302 or 500 return false.
            if (statusCode !in 200..299) {
                OracleLog.uploadFailure(url, batch.size, "HTTP $statusCode")
                return false
            }
            OracleLog.uploadSuccess(url, batch.size, costMs)
            true
        } catch (e: Exception) {
            OracleLog.uploadFailure(url, batch.size, "${e.javaClass.simpleName}: ${e.message}")
            false
        }
    }

    override fun upload(sourceFrom: Int, batch: List<TransformedData>): Boolean {
        val url = findGateway(sourceFrom)
        // 没有网关地址时视为已处理，跳过上报
        if (url == null) {
            OracleLog.d("UPLOAD", "无上报地址 sourceFrom=$sourceFrom，跳过")
            return true
        }
        return uploadBinary(url, sourceFrom, batch)
    }

    private fun findGateway(sourceFrom: Int): String? {
        val map = HBLogOracle.config?.gatewayMap ?: mapOf()
        for ((key, url) in map) {
            val bit = key
            // Keys are bit masks, and several bits may be set in one key. Example: key 0b0110
            // matches sourceFrom 0b0010 because 0b0110 and 0b0010 is 0b0010, which is non-zero.
            // The first matching entry in the map's iteration order wins. A null config gives an
            // empty map, so nothing matches.
            if (bit and sourceFrom != 0) return url
        }
        return null
    }

    companion object {
        private val MEDIA_TYPE_BINARY: MediaType? =
            MediaType.parse("application/protobuf")
    }
}
