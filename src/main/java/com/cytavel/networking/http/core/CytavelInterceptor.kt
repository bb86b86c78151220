/*
 * Prepares requests whose body is a CryptoRequestBody and post-processes their responses; any
 * other request passes through unchanged. It stamps tracking headers and answers logged-out calls
 * that require a login without touching the network. It also swaps a placeholder URL for the
 * provider's URL and buffers the response body. Failures are reported to the provider and to the
 * registered listeners. A device id, loaded in the background once privacy consent exists, is
 * cached in the companion and sent as the User-Agent.
 */
package com.cytavel.networking.http.core

import android.content.Context
import com.cytavel.android.component.logger.core.LoggerHub
import java.io.IOException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody
import retrofit2.support.RawResponse
import app.util.DeviceIdHelper
import app.util.JsonProtocolHolder

class CytavelInterceptor(private val enabled: Boolean) : Interceptor {
    companion object {
        /**
         * Filled asynchronously by loadUserAgent and stays null until a non-empty device id has
         * been read, so early requests go out without a custom User-Agent.
         */
        private var userAgent: String? = null

        private fun loadUserAgent() {
            GlobalScope.launch {
                try {
                    val deviceId = DeviceIdHelper.getDeviceId(NetworkManager.context)
                    if (!android.text.TextUtils.isEmpty(deviceId)) userAgent = deviceId
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }

        private fun readPrivacyAgreed(): Boolean {
            val ctx = NetworkManager.context
            val prefName = "sp_hello_bike_app"
            val sp = ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE)
            return sp.getBoolean("sp_is_user_agree_privacy", false)
        }

        /**
         * Runs once, when the companion is first used, so the device id is fetched early only if
         * consent was already given; otherwise intercept starts the load on later requests.
         */
        init {
            if (android.text.TextUtils.isEmpty(userAgent) && readPrivacyAgreed()) {
                loadUserAgent()
            }
        }
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = StringBuilder("new Network http")
        val begin = System.currentTimeMillis()
        val request = chain.request()
        if (request.body() !is CryptoRequestBody) return chain.proceed(request)
        val bob = request.newBuilder()
        val cryptoBody = request.body() as CryptoRequestBody
        // If the id is not cached yet, this request is sent without it, and a background load is
        // started for later requests provided consent has been given.
        if (!userAgent.isNullOrEmpty()) {
            bob.header("User-Agent", userAgent)
        } else if (readPrivacyAgreed()) {
            loadUserAgent()
        }
        bob.header("inner_action", "${cryptoBody.action}")
        bob.header("inner_start_time", "$begin")
        if (NetworkConfig.sharedFlag == true) {
            bob.header("inner_app_debug_mark", "1")
        }
        if (cryptoBody.mustLogin) {
            val token = cryptoBody.token
            // With no token, no network call is made: a synthetic HTTP 200 is returned carrying a
            // HiResponse with code -10003 and the inner_call header. Callers therefore see a
            // business-level error instead of an exception.
            if (token.isNullOrEmpty()) {
                val message = "登录失效"
                builder.append("action -> ${cryptoBody.action} response -> 本地判断token无效或null token -> $token")
                LoggerHub.debug("NetClient", builder.toString())
                return RawResponse.hold(Response.Builder()
                        .protocol(Protocol.HTTP_1_1)
                        .header("inner_action", "${cryptoBody.action}")
                        .header("inner_start_time", "$begin")
                        .header("inner_call", "true")
                        .body(ResponseBody.create(MEDIA_TYPE, JsonProtocolHolder.getProtocol().toJson(HiResponse<Any>(-10003, message, null))))
                        .request(request)
                        .message(message)
                        .code(200)
                        .build())
            }
        }
        val systemCode = cryptoBody.systemCode
        if (systemCode != null) bob.header("systemCode", NetworkManager.config.platformCode)
        bob.post(cryptoBody)
        val url = request.url().toString()
        // A request built against the placeholder base URL, or with no URL, is redirected to the
        // provider's current URL. A provider URL that cannot be applied is reported and then
        // surfaced as an IOException.
        if (url.isEmpty() || "http://base/" == request.url().toString()) {
            try {
                val providerUrl = cryptoBody.provider.url()
                bob.url(providerUrl)
            } catch (e: Throwable) {
                val reporter = NetworkManager.config.logger
                reporter?.report(EventReporter.NAMES.illegalUrlEvent, "CytavelInterceptor, networkprovider url is illegal: ${cryptoBody.provider.url()}")
                throw IOException(e)
            }
        }
        val cryptoRequest = bob.build()

        try {
            builder.append("url -> " + cryptoRequest.url() + " request -> " + cryptoBody.value + " \r\n")
            val response = chain.proceed(cryptoRequest)
            val bob1 = response.newBuilder()
            bob1.header("inner_action", "${cryptoBody.action}")
            bob1.header("inner_start_time", "$begin")
            val newResponse = bob1.build()
            // string() consumes the one-shot body, so the text is logged and a fresh body is built
            // from it; a null body becomes an empty string.
            val json = newResponse.body()?.string()
            builder.append("response code -> " + newResponse.code() + " response -> " + json)
            return RawResponse.hold(newResponse.newBuilder().body(ResponseBody.create(MEDIA_TYPE, json ?: "")).build())
        } catch (throwable: Throwable) {
            builder.append("response -> exception $throwable, cause -> ${throwable.cause} , message -> ${throwable.message}")
            cryptoBody.provider.onUrlTestFailed(cryptoRequest.url().toString())
            for (callback in NetworkManager.callListeners) {
                if (callback == null) continue
                callback.onRequestError(cryptoRequest, null, cryptoBody.provider.url(), cryptoBody.action, System.currentTimeMillis() - begin, throwable)
            }
            // OkHttp interceptors are expected to throw IOException, so any other throwable is
            // wrapped after the provider and the listeners have been told of the failure.
            if (throwable is IOException) throw throwable
            throw IOException(throwable)
        } finally {
            LoggerHub.info("NetClient,CytavelInterceptor", builder.toString())
        }
    }
}
