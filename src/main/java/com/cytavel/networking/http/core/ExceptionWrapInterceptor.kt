/*
 * Intercepts calls whose body is a CryptoRequestBody and tags the request with its plain JSON text
 * under the String class. Any failure is rethrown with the host and action appended to the
 * message, keeping the original as cause.
 */
package com.cytavel.networking.http.core

import java.io.IOException
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.Interceptor
import okhttp3.Response

internal class ExceptionWrapInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originRequest = chain.request()
        val body = originRequest.body() as? CryptoRequestBody ?: return chain.proceed(originRequest)
        try {
            val newRequest = originRequest
                .newBuilder()
                .tag(String::class.java, body.value)
                .build()
            return chain.proceed(newRequest)
        } catch (e: Exception) {
            val message = try {
                e.message + " - url " + originRequest.url().host() + " -" + body.action
            } catch (iie: Exception) {
                return throw IOException(iie.message.toString()).initCause(e)
            }
            // Four network cases keep their exception type, e.g. a timeout with message m, host h
            // and action a becomes SocketTimeoutException("m - url h -a"); any other exception
            // becomes IOException.
            throw when (e) {
                is SocketTimeoutException -> SocketTimeoutException(message).initCause(e)
                is ConnectException -> ConnectException(message).initCause(e)
                is UnknownHostException -> UnknownHostException(message).initCause(e)
                is NoRouteToHostException -> NoRouteToHostException(message).initCause(e)
                else -> IOException(message).initCause(e)
            }
        }
    }
}
