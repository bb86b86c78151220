/*
 * Builds the NetworkConfig used by HttpClientFacade, including an OkHttpClient whose dispatcher
 * runs calls on the shared HelloIOThreadExecutor. configure is called from HBAnoleConfigModule
 * during application create.
 */
package com.cytavel.anole.portal.modules.net

import android.content.Context
import com.cytavel.networking.http.core.HttpClientFacade
import com.cytavel.networking.http.core.NetworkConfig
import com.cytavel.thread.pool.HelloIOThreadExecutor
import okhttp3.Dispatcher
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

object NetConfigurator {

    private fun createClient(): OkHttpClient {
        val dispatcher = Dispatcher(HelloIOThreadExecutor.instance)
        // The per-host limit scales with core count: on 8 cores, 8 × 4 allows 32 concurrent
        // requests per host, where OkHttp's default is 5.
        dispatcher.maxRequestsPerHost = Runtime.getRuntime().availableProcessors() * 4
        return OkHttpClient.Builder()
            .dispatcher(dispatcher)
            // Pass-through network interceptor
            .addNetworkInterceptor(
                Interceptor {
                    // Forwards the request unchanged and returns the response as received.
                    proceed(it)
                },
            ).build()
    }

    private fun proceed(chain: Interceptor.Chain): Response {
        return chain.proceed(chain.request())
    }

    fun configure(context: Context, envTag: String) {
        val networkConfig = NetworkConfig().apply {
            // Token and ticket are looked up per call rather than captured here, so changes to the
            // cached user info are picked up.
            userInfoProvider = DefaultCommonParams()
            retryOnFailure = true
            platformCode = "78"
            appTag = "__sysTag"
            autoRetry = false
            trackEnabled = false
            // Each configure call builds a new client with its own dispatcher.
            httpClient = createClient()
            debug = false
        }
        HttpClientFacade.init(context, networkConfig)
    }
}
