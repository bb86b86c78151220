package com.cytavel.globallbs.net.client

import com.cytavel.globallbs.net.client.response.HLMapGsonResponseHandler
import com.cytavel.networking.http.core.HttpClientFacade
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.IOException

/**
 * The LBS calls' HTTP client: posts a JSON body to the LBS server and hands the answer to a
 * response handler. Calls go through the app's OkHttpClient (NetworkConfig.httpClient) when the
 * networking module has one, else through a plain client. cancel(tag) cancels this client's calls
 * made with that tag.
 */
class HLMapHttpClient {
    private val calls = mutableListOf<Call>()

    fun post(): RequestBuilder = RequestBuilder()

    fun cancel(tag: Any) {
        synchronized(calls) {
            calls.filter { it.request().tag() === tag }.forEach { it.cancel() }
        }
    }

    inner class RequestBuilder {
        private var tag: Any? = null
        private var url: String = ""
        private var json: String = "{}"

        fun tag(tag: Any): RequestBuilder = apply { this.tag = tag }

        fun url(url: String): RequestBuilder = apply { this.url = url }

        fun jsonParams(json: String?): RequestBuilder = apply { this.json = json ?: "{}" }

        fun enqueue(handler: HLMapGsonResponseHandler<*>) {
            val request = Request.Builder()
                .url(url)
                .tag(tag)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json))
                .build()
            val call = client().newCall(request)
            synchronized(calls) { calls.add(call) }
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    synchronized(calls) { calls.remove(call) }
                    handler.sendFailure(-1, e.message ?: e.toString())
                }

                override fun onResponse(call: Call, response: Response) {
                    synchronized(calls) { calls.remove(call) }
                    response.use {
                        val body = it.body()?.string() ?: ""
                        if (it.isSuccessful) {
                            handler.sendSuccess(it.code(), body)
                        } else {
                            handler.sendFailure(it.code(), it.message())
                        }
                    }
                }
            })
        }
    }

    private fun client(): OkHttpClient {
        val appClient = try {
            HttpClientFacade.config.httpClient
        } catch (e: UninitializedPropertyAccessException) {
            null
        }
        return appClient ?: defaultClient
    }

    companion object {
        private val defaultClient by lazy { OkHttpClient() }
    }
}
