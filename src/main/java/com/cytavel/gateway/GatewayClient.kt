package com.cytavel.gateway

import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.HttpClientFacade
import com.cytavel.networking.http.core.HttpEventListener
import com.cytavel.networking.http.core.NetworkConfig
import com.cytavel.networking.http.core.UrlTestProvider
import api.endpoints.ApiEndpoints
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import okhttp3.EventListener
import okhttp3.Interceptor
import retrofit2.Retrofit

/**
 * Gateway Client - Retrofit management per business type with environment switching.
 */
class GatewayClient private constructor() {

    /**
     * Holder idiom: the instance, and the auth registration in init, are created on the first
     * getInstance call, not when the class loads.
     */
    private object InstanceHolder {
        val INSTANCE = GatewayClient()
    }

    init {
        // This runs before any caller can reach the map, so "auth" always maps to this Retrofit
        // and getBizRetrofit never builds its own for that key.
        registerAuthClient()
    }

    /**
     * Registers the Retrofit instance for the auth business type.
     */
    private fun registerAuthClient() {
        val authRetrofit = HttpClientFacade.getRetrofit(PlatformBaseUrl())
        HttpClientFacade.services[BizTypeEnum.AUTH.bizType] = authRetrofit
    }

    /**
     * Platform base URL provider.
     * Retrieves the authentication address from the platform environment, falling back to the auth base URL if not found.
     */
    private class PlatformBaseUrl : UrlTestProvider() {
        override fun onTestFailed() {
        }

        override fun url(): String {
            // The auth address comes from the PLATFORM environment, not the AUTH one. The AUTH
            // default is used only when the platform has no authUrl.
            val env = GatewayEnvironment.getInstance().getEnvironment(BizTypeEnum.PLATFORM.bizType)
            return env.authUrl
                ?: ApiEndpoints.getBaseUrl(BizTypeEnum.AUTH.bizType)
        }
    }

    /**
     * Lookup order: registered apiUrl, then the ApiEndpoints base URL if it is non-empty, then
     * bizType itself. A value starting with "http" skips the first step, and it is returned
     * unchanged only when ApiEndpoints has no base URL for it.
     */
    private fun resolveUrl(bizType: String): String {
        // Values starting with "http" skip the environment lookup
        val originUrl = if (bizType.startsWith("http")) {
            null
        } else {
            GatewayEnvironment.getInstance().getEnvironment(bizType).apiUrl
        }
        return originUrl ?: if (ApiEndpoints.getBaseUrl(bizType) != "") {
            ApiEndpoints.getBaseUrl(bizType)
        } else {
            bizType
        }
    }

    /**
     * Build Base URL for a business type, prefixed by the current environment.
     * Unknown or production environments use no prefix.
     */
    fun buildBaseUrl(bizType: String): String {
        val envName = GatewayEnvironment.getInstance().getEnvName()

        // Matching is exact and case-sensitive. Any name not listed, including empty, gets the
        // production host.
        val subdomain = when (envName) {
            "dev" -> "dev-"
            "fat" -> "fat-"
            "uat" -> "uat-"
            "vuat" -> "vuat-"
            "pre" -> "pre-"
            "pro" -> ""
            else -> ""  // Default to production
        }

        return "https://${subdomain}a.mobility.example/${ApiEndpoints.getShortName(bizType)}/api"
    }

    fun addEventListener(listener: EventListener) {
        HttpClientFacade.addEventListener(listener)
    }

    fun removeGlobalEventListener(listener: EventListener) {
        HttpClientFacade.removeGlobalEventListener(listener)
    }

    fun removeEventListener(listener: EventListener) {
        HttpClientFacade.removeEventListener(listener)
    }

    fun addCallListener(listener: HttpEventListener) {
        HttpClientFacade.addCallListener(listener)
    }

    fun addInterceptor(interceptor: Interceptor, bizType: String, isNetInterceptor: Boolean = false) {
        // The key holds the URL resolved at registration time. removeInterceptor below is passed
        // bizType alone.
        val key = bizType + HttpClientFacade.separator + resolveUrl(bizType)
        HttpClientFacade.addInterceptor(interceptor, key, isNetInterceptor)
    }

    fun removeInterceptor(interceptor: Interceptor, bizType: String) {
        HttpClientFacade.unregisterInterceptor(interceptor, bizType)
    }

    fun setDebugMode(debugMode: Boolean) {
        HttpClientFacade.setDebug(debugMode)
    }

    /**
     * Gets a unified API service instance.
     *
     * @param bizType the business type, defined by BizTypeEnum
     * @param serviceClass service interface class
     * @return service
     */
    fun <T> createService(bizType: String, serviceClass: Class<T>): T {
        return getBizRetrofit(bizType).create(serviceClass)
    }

    /**
     * Gets a non-standard service instance.
     */
    fun <T> createServiceWithBaseUrl(
        bizType: String,
        serviceClass: Class<T>
    ): T = getBaseUrlRetrofit(bizType).create(serviceClass)

    /**
     * Gets the Retrofit instance for the specified business type.
     * If the Retrofit instance does not exist, it will be created automatically.
     *
     * @param bizType the business type, defined by BizTypeEnum or custom string
     * @param readTimeout read timeout in seconds, default 10s
     * @param connectTimeout connection timeout in seconds, default 10s
     * @return Retrofit instance associated with the business type
     */
    @JvmOverloads
    fun getBizRetrofit(bizType: String, readTimeout: Long = 10L, connectTimeout: Long = 10L): Retrofit {
        // Timeouts apply only when the instance is first created. A later call with other timeouts
        // gets the cached instance unchanged.
        var retrofit = HttpClientFacade.services[bizType]
        if (retrofit == null) {
            // An empty short name means the URL comes from the environment registry or endpoint
            // default. Otherwise it is built from the environment prefix.
            retrofit = if (ApiEndpoints.getShortName(bizType).isEmpty()) {
                HttpClientFacade.getRetrofit(BizBaseUrl(bizType), readTimeout, connectTimeout)
            } else {
                createBizRetrofit(bizType, readTimeout, connectTimeout)
            }
            HttpClientFacade.services[bizType] = retrofit
        }
        return retrofit
    }

    /**
     * Gets the Retrofit instance for the specified base URL.
     * If the Retrofit instance does not exist, it will be created automatically.
     *
     * @param baseUrl the base URL, or a business type to resolve
     * @param readTimeout read timeout in seconds, default 10s
     * @param connectTimeout connection timeout in seconds, default 10s
     * @return Retrofit instance associated with the base URL
     */
    @JvmOverloads
    fun getBaseUrlRetrofit(baseUrl: String, readTimeout: Long = 10L, connectTimeout: Long = 10L): Retrofit {
        // baseUrl as key, using cache mechanism
        var retrofit = HttpClientFacade.services[baseUrl]
        // This map is shared with getBizRetrofit. A key cached by either method is returned by
        // both, whatever the URL rule or timeouts.
        if (retrofit == null) {
            retrofit = HttpClientFacade.getRetrofit(object : UrlTestProvider() {
                // A failed test here does not refresh the registry, unlike BizBaseUrl.
                override fun onTestFailed() {
                }

                override fun url(): String {
                    return resolveUrl(baseUrl)
                }
            }, readTimeout, connectTimeout)
            HttpClientFacade.services[baseUrl] = retrofit
        }
        return retrofit
    }

    /**
     * Updates the netConfig for the Retrofit of the specified key.
     * This method allows modifying network configuration after the Retrofit instance has been created.
     * On test failure, refreshes the registry.
     *
     * @param key the business type
     * @param newConfig network configuration object
     * @param readTimeout read timeout in seconds, default 10s
     * @param connectTimeout connection timeout in seconds, default 10s
     */
    fun updateRetrofitConfig(
        key: String,
        newConfig: NetworkConfig,
        readTimeout: Long = 10L,
        connectTimeout: Long = 10L
    ) {
        // This overwrites any cached instance unconditionally. Services already created from the
        // old Retrofit keep using it.
        val newRetrofit = HttpClientFacade.getRetrofitWithConfig(object : UrlTestProvider() {
            override fun onTestFailed() {
                GatewayEnvironment.getInstance().getEnvironment(key).refreshRegistry()
            }

            override fun url(): String {
                return resolveUrl(key)
            }
        }, readTimeout, connectTimeout, newConfig)
        HttpClientFacade.services[key] = newRetrofit
    }

    /**
     * Replaces the Retrofit instance for the specified key.
     * On test failure, refreshes the registry.
     *
     * @param key the business type
     * @param newConfig network configuration object
     * @param readTimeout read timeout in seconds, default 10s
     * @param connectTimeout connection timeout in seconds, default 10s
     */
    fun replaceRetrofitConfig(
        key: String,
        newConfig: NetworkConfig,
        readTimeout: Long = 10L,
        connectTimeout: Long = 10L
    ) {
        // Directly create new Retrofit and replace
        val newRetrofit = HttpClientFacade.getRetrofitWithConfig(object : UrlTestProvider() {
            // Same behaviour as updateRetrofitConfig.
            override fun onTestFailed() {
                GatewayEnvironment.getInstance().getEnvironment(key).refreshRegistry()
            }

            override fun url(): String {
                return resolveUrl(key)
            }
        }, readTimeout, connectTimeout, newConfig)
        HttpClientFacade.services[key] = newRetrofit
    }

    /**
     * Used for business types with no short name. Its failure handler refreshes that type's
     * registry.
     */
    internal class BizBaseUrl(private val bizType: String) : UrlTestProvider() {
        override fun onTestFailed() {
            // On test failure, refresh the registry
            GatewayEnvironment.getInstance().getEnvironment(bizType).refreshRegistry()
        }

        override fun url(): String {
            // Registered value, else the default base URL
            val env = GatewayEnvironment.getInstance().getEnvironment(bizType)
            // Unlike resolveUrl, there is no fallback to bizType when both values are missing.
            return env.apiUrl ?: ApiEndpoints.getBaseUrl(bizType)
        }
    }

    private fun createBizRetrofit(
        bizType: String,
        readTimeout: Long,
        connectTimeout: Long
    ): Retrofit {
        // The URL is rebuilt from the current environment name each time url() is called.
        return HttpClientFacade.getRetrofit(object : UrlTestProvider() {
            override fun onTestFailed() {
            }

            override fun url(): String {
                return buildBaseUrl(bizType)
            }
        }, readTimeout, connectTimeout)
    }

    companion object {
        @JvmStatic
        fun getInstance(): GatewayClient {
            return InstanceHolder.INSTANCE
        }

        /**
         * Does nothing; calling it only loads the class.
         */
        @JvmStatic
        fun ensureInitialized() {
        }
    }
}
