/*
 * Holds the mutable network settings, each with a default value, along with fallback providers
 * that return empty credentials and no extra JSON.
 */
package com.cytavel.networking.http.core

import okhttp3.Dns
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import org.json.JSONObject
import java.util.concurrent.ExecutorService

class NetworkConfig {
    companion object {
        /**
         * Shared by every instance. CytavelInterceptor adds the debug-mark header only when this
         * is exactly true, so null behaves as false.
         */
        var sharedFlag: Boolean? = null
    }

    var baseUrl: String = ""
    var platformCode: String = "62"
    var autoRetry: Boolean = true
    var trackEnabled: Boolean = true
    var debug: Boolean = false
    var sourceTag: String = ""
    var userInfoProvider: AuthProvider = DefaultUserInfo()
    var appTag: String? = null
    var callListener: HttpEventListener? = null
    var logger: EventReporter? = null
    var httpClient: OkHttpClient? = null
    var interceptors: List<Interceptor> = ArrayList()
    var networkInterceptors: List<Interceptor> = ArrayList()
    var retryOnFailure: Boolean = true
    var forceHttps: Boolean = false
    var dns: Dns? = null
    var executor: ExecutorService? = null
    var callAdapterFactory: retrofit2.CallAdapter.Factory? = null
    var cacheEnabled: Boolean = true
    var extraInfoProvider: ExtraJsonProvider = EmptyExtraInfo()

    class DefaultUserInfo : AuthProvider {
        // Every credential comes back as an empty string rather than null, so isNullOrEmpty checks
        // treat the user as having none.
        override fun getTicket(): String? = ""
        override fun getToken(): String? = ""
        override fun getClientId(): String? = ""
    }

    class EmptyExtraInfo : ExtraJsonProvider {
        override fun getExtraJson(): JSONObject? = null
    }
}
