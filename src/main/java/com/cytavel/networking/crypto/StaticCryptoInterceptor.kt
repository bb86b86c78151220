/*
 * Replaces each request with a signed, encrypted POST. The String tag on the request supplies both
 * the signing input for the headers and the plaintext that crypto.encrypt turns into the JSON
 * body, so the original body is discarded. The response body is read once and decrypted only when
 * the status is successful. It is then put back as a new JSON body, because reading consumed the
 * original.
 */
package com.cytavel.networking.crypto

import app.crypto2.AesCryptor
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody

/**
 * 使用静态密钥给后台传输数据
 */
class StaticCryptoInterceptor(
    private val crypto: AesCryptor
) : Interceptor {

    companion object {
        const val TAG = "StaticCryptoInterceptor"

        private val JSON_MEDIA_TYPE = MediaType.get("application/json; charset=UTF-8")

        fun getMediaType(): MediaType {
            return JSON_MEDIA_TYPE
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Every request must carry a String tag; a missing one throws here, before the try.
        val userTag = request.tag(String::class.java)!!
        try {
            val requestParams = crypto.buildSignedParams(userTag)
            val newRequestBuilder = request.newBuilder()
            for ((key, value) in requestParams.entries) {
                // header replaces any same-named header already on the request.
                newRequestBuilder.header(key, value)
            }
            val requestBodyStr = crypto.encrypt(userTag)

            val encryptedRequest = newRequestBuilder.post(
                RequestBody.create(
                    JSON_MEDIA_TYPE, requestBodyStr
                )
            ).build()

            val response = chain.proceed(encryptedRequest)
            val responseBody = response.body()
            val resStr: String = responseBody?.string()!!
            val decryptData = if (response.isSuccessful) {
                crypto.decrypt(resStr)
            } else {
                resStr
            }
            return response.newBuilder().body(
                ResponseBody.create(JSON_MEDIA_TYPE, decryptData)
            ).build()
        } catch (e: Throwable) {
            if (e is IOException) throw e
            throw IOException(e)
        }
    }
}
