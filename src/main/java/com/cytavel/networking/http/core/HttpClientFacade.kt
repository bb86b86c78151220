/*
 * Exposes the networking setup through one static entry point. init stores the context and config
 * and initialises NetworkManager, and every other member forwards to NetworkManager. init must run
 * before context or config is read, since both are lateinit and throw until they are assigned.
 */
package com.cytavel.networking.http.core

import android.annotation.SuppressLint
import android.content.Context
import okhttp3.EventListener
import okhttp3.Interceptor
import retrofit2.Retrofit

/**
 * Keeping a Context in a singleton triggers the StaticFieldLeak lint check, which this annotation
 * suppresses.
 */
@SuppressLint("StaticFieldLeak")
object HttpClientFacade {
    val separator = "==="

    fun init(context: Context, config: NetworkConfig) {
        HttpClientFacade.context = context
        HttpClientFacade.config = config
        NetworkManager.init(context, config)
    }

    @JvmStatic
    fun setDebug(debug: Boolean) = NetworkManager.setConfigFlag(debug)

    lateinit var context: Context

    lateinit var config: NetworkConfig

    @JvmStatic
    val services: HashMap<String, Retrofit>
        get() = NetworkManager.retrofitCache

    @JvmStatic
    fun addEventListener(eventListener: EventListener) = NetworkManager.addEventListener(eventListener)

    @JvmStatic
    fun removeEventListener(eventListener: EventListener) = NetworkManager.removeEventListener(eventListener)

    @JvmStatic
    fun addCallListener(callListener: HttpEventListener) = NetworkManager.addCallListener(callListener)

    @JvmStatic
    fun unregisterInterceptor(interceptor: Interceptor, bizType: String) = NetworkManager.removeInterceptor(interceptor, bizType)

    @JvmStatic
    fun removeGlobalEventListener(eventListener: EventListener) = NetworkManager.setEventListener(eventListener)

    /**
     * Expects the biz type and the URL joined by the separator. For example, "pay===host"
     * registers under pay for host. A string without the separator registers nothing, and any part
     * after the second is dropped.
     */
    @JvmStatic
    fun addInterceptor(interceptor: Interceptor, bizTypeAndUrl: String, network: Boolean = false) {
        if (bizTypeAndUrl.contains(separator)) {
            val split = bizTypeAndUrl.split(separator)
            NetworkManager.addInterceptor(interceptor, split[0], split[1], network)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun getRetrofit(provider: UrlTestProvider, connectTimeout: Long = 10L, readTimeout: Long = 10L): Retrofit {
        return NetworkManager.buildRetrofit(provider, connectTimeout, readTimeout)
    }

    @JvmStatic
    fun getRetrofitWithConfig(provider: UrlTestProvider, connectTimeout: Long = 10L, readTimeout: Long = 10L, config: NetworkConfig? = null): Retrofit {
        return NetworkManager.buildRetrofitForConfig(provider, connectTimeout, readTimeout, config)
    }
}
