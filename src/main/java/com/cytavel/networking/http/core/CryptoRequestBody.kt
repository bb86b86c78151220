/*
 * Request body that keeps the plain JSON text in value plus routing metadata, while writing
 * whichever inner body is current; encryptBody or replaceBody swap that inner body.
 */
package com.cytavel.networking.http.core

import app.crypto2.Cryptor
import java.io.IOException
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink

class CryptoRequestBody(
    val provider: UrlTestProvider,
    val token: String?,
    val clientId: String?,
    val ticket: String?,
    val systemCode: String?,
    val value: String,
    val action: String?,
    val mustLogin: Boolean = false
) : RequestBody() {
    private var body: RequestBody = create(MEDIA_TYPE, value)


    fun encryptBody(requestCrypto: Cryptor) {
        body = create(MEDIA_TYPE, requestCrypto.encrypt(value))
    }

    fun replaceBody(requestBody: RequestBody) {
        body = requestBody
    }

    /**
     * All three overrides read the current body, so a swap must happen before OkHttp writes the
     * request.
     */
    override fun contentType(): MediaType? = body.contentType()

    @Throws(IOException::class)
    override fun contentLength(): Long = body.contentLength()

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        body.writeTo(sink)
    }
}
