/*
 * Builds and caches Retrofit instances, keyed by business type or by raw base URL, in the map that
 * NetworkingManager exposes, and passes interceptor and listener registration on to that manager.
 * Creating the singleton first registers an auth Retrofit. Later lookups use getOrPut, so the
 * first call for a key fixes its URL source and timeouts, while updateConfig and replaceConfig
 * overwrite the entry. Each base URL comes from a UrlTestBase whose url() asks the environment
 * manager first and falls back to BizUrls.
 */
package com.cytavel.gateway

import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.gateway.enviroment.BizUrls
import com.cytavel.networking.http.core.CallListener
import com.cytavel.networking.http.core.NetworkConfig
import com.cytavel.networking.http.core.NetworkingManager
import com.cytavel.networking.http.core.UrlTestBase
import okhttp3.EventListener
import okhttp3.Interceptor
import retrofit2.Retrofit

/**
 * 网关Retrofit配置管理
 */
class Gateway private constructor() {

    /**
     * The holder object delays construction, and with it the auth registration in init, until the
     * first getInstance call.
     */
    companion object {
        @JvmStatic
        fun getInstance(): Gateway = GatewayHolder.getGateway()
    }

    /**
     * 静态内部类单例
     */
    private object GatewayHolder {
        private val gateway = Gateway()
        fun getGateway() = gateway
    }

    /**
     * Runs once, when the singleton is built, and puts the auth Retrofit under the AUTH key,
     * replacing any entry already there.
     */
    init {
        registerAuthConfig()
    }

    /**
     * 构建BaseUrl
     */
    fun buildBaseUrl(bizType: String): String {
        // The environment name picks the host, and any unlisted name gets the same host as pro.
        // The service name becomes a path segment: a train bizType ends in /train/api.
        val manager = EnvironmentManger.getInstance()
        return when (manager.getEnvironmentName()) {
            "dev" -> "https://dev-a.gateway.example/${BizUrls.getServiceName(bizType)}/api"
            "fat" -> "https://fat-a.gateway.example/${BizUrls.getServiceName(bizType)}/api"
            "uat" -> "https://uat-a.gateway.example/${BizUrls.getServiceName(bizType)}/api"
            "pre" -> "https://pre-a.gateway.example/${BizUrls.getServiceName(bizType)}/api"
            "vuat" -> "https://vuat-a.gateway.example/${BizUrls.getServiceName(bizType)}/api"
            "pro" -> "https://a.gateway.example/${BizUrls.getServiceName(bizType)}/api"
            else -> "https://a.gateway.example/${BizUrls.getServiceName(bizType)}/api"
        }
    }

    /**
     * 注册认证配置
     */
    private fun registerAuthConfig() {
        val config = NetworkingManager.createRetrofit(AuthUrlTest())
        NetworkingManager.getRetrofitInstances()[BizTypeEnum.AUTH.value] = config
    }

    /**
     * 创建网关配置
     */
    private fun createConfig(bizType: String, connectTimeout: Long, readTimeout: Long): Retrofit {
        return NetworkingManager.createRetrofit(
            object : UrlTestBase() {
                override fun url(): String = buildBaseUrl(bizType)
                override fun onTestFailed() {}
            },
            connectTimeout = connectTimeout,
            readTimeout = readTimeout
        )
    }

    /**
     * 获取或创建Api配置
     */
    @JvmOverloads
    fun getOrCreateConfig(bizType: String, connectTimeout: Long = 10, readTimeout: Long = 10): Retrofit {
        // Timeouts only apply when the entry is first created; a later call with other timeouts
        // gets the cached instance. A type with no service name skips buildBaseUrl and resolves
        // through BizNameUrl instead.
        return NetworkingManager.getRetrofitInstances().getOrPut(bizType) {
            if (BizUrls.getServiceName(bizType).isEmpty()) {
                NetworkingManager.createRetrofit(BizNameUrl(bizType), connectTimeout, readTimeout)
            } else {
                createConfig(bizType, connectTimeout, readTimeout)
            }
        }
    }

    /**
     * 创建Api服务
     */
    fun <T> createService(bizType: String, serviceClass: Class<T>): T {
        return getOrCreateConfig(bizType)
            .create(serviceClass)
    }

    /**
     * 获取或创建BaseUrlApi配置
     */
    @JvmOverloads
    fun getConfigForBaseUrl(baseUrl: String, connectTimeout: Long = 10, readTimeout: Long = 10): Retrofit {
        // Keyed by the raw baseUrl string in the same map as the bizType entries. An unlisted URL
        // resolves to itself.
        return NetworkingManager.getRetrofitInstances().getOrPut(baseUrl) {
            NetworkingManager.createRetrofit(
                object : UrlTestBase() {
                    override fun url(): String = resolveUrlForKey(baseUrl)
                    override fun onTestFailed() {}
                },
                connectTimeout = connectTimeout,
                readTimeout = readTimeout
            )
        }
    }

    /**
     * 创建BaseUrlApi服务
     */
    fun <T> createServiceForBaseUrl(baseUrl: String, serviceClass: Class<T>): T {
        return getConfigForBaseUrl(baseUrl)
            .create(serviceClass)
    }

    /**
     * 添加拦截器
     */
    fun addInterceptor(interceptor: Interceptor, bizType: String, sameDomain: Boolean = false) {
        // The key joins bizType, the manager separator and the resolved URL. A call without
        // sameDomain picks the two-argument overload below, because Kotlin prefers the candidate
        // that uses no defaults.
        val baseUrl = resolveUrlForKey(bizType)
        NetworkingManager.addInterceptorByBizTypeAndUrl(interceptor, bizType + NetworkingManager.separator + baseUrl, sameDomain)
    }

    /**
     * 按业务类型添加拦截器
     */
    fun addInterceptor(interceptor: Interceptor, bizType: String) {
        NetworkingManager.addInterceptorByBizType(interceptor, bizType)
    }

    /**
     * 添加通用事件监听器listener
     */
    fun addEventListener(eventListener: EventListener) {
        NetworkingManager.addEventListener(eventListener)
    }

    /**
     * 移除通用事件监听器listener
     */
    fun removeEventListener(eventListener: EventListener) {
        NetworkingManager.removeEventListener(eventListener)
    }

    /**
     * 注册通用事件监听器
     */
    fun attachEventListener(eventListener: EventListener) {
        // Goes to addGlobalEventListener, which is a different manager call from the one
        // addEventListener uses.
        NetworkingManager.addGlobalEventListener(eventListener)
    }

    /**
     * 添加通用网络请求回调
     */
    fun addCallListener(callListener: CallListener) {
        NetworkingManager.addCallListener(callListener)
    }

    /**
     * 动态更新配置
     */
    fun updateConfig(key: String, newConfig: NetworkConfig, connectTimeout: Long = 10, readTimeout: Long = 10) {
        // Unlike getOrCreateConfig, this always builds a new Retrofit and overwrites the key's
        // entry. Services already created from the old instance keep using it. A failed URL test
        // marks the key's environment as failed.
        val newRetrofit = NetworkingManager.createRetrofitWithConfig(
            object : UrlTestBase() {
                override fun url(): String = resolveUrlForKey(key)
                override fun onTestFailed() {
                    EnvironmentManger.getInstance().getEnvironmentByBizName(key).markFailed()
                }
            },
            connectTimeout = connectTimeout,
            readTimeout = readTimeout,
            networkConfig = newConfig
        )
        NetworkingManager.getRetrofitInstances()[key] = newRetrofit
    }

    /**
     * 更新配置
     */
    fun replaceConfig(key: String, newConfig: NetworkConfig, connectTimeout: Long = 10, readTimeout: Long = 10) {
        // Same steps as updateConfig: a new Retrofit built with newConfig replaces the map entry
        // for key.
        val newRetrofit = NetworkingManager.createRetrofitWithConfig(
            object : UrlTestBase() {
                override fun url(): String = resolveUrlForKey(key)
                override fun onTestFailed() {
                    EnvironmentManger.getInstance().getEnvironmentByBizName(key).markFailed()
                }
            },
            connectTimeout = connectTimeout,
            readTimeout = readTimeout,
            networkConfig = newConfig
        )
        NetworkingManager.getRetrofitInstances()[key] = newRetrofit
    }


    /**
     * 解析URL
     */
    private fun resolveUrlForKey(key: String): String {
        // Any key containing "http" skips the environment lookup. Otherwise a non-null environment
        // URL wins. If there is none, a non-empty BizUrls base URL is used, and failing that the
        // key itself.
        return key.takeIf { !it.contains("http") }?.let { key ->
            EnvironmentManger.getInstance().getEnvironmentByBizName(key).getUrl()
        } ?: if (BizUrls.getBaseUrl(key) != "") {
            BizUrls.getBaseUrl(key)
        } else {
            key
        }
    }

    /**
     * 设置调试模式
     */
    fun setDebugMode(isDebug: Boolean) {
        NetworkingManager.setDebug(isDebug)
    }

    /**
     * Takes the PLATFORM environment's base URL, using getBaseUrl rather than getUrl, and falls
     * back to the AUTH entry in BizUrls.
     */
    private class AuthUrlTest : UrlTestBase() {
        override fun url(): String {
            val environment = EnvironmentManger.getInstance()
                .getEnvironmentByBizName(BizTypeEnum.PLATFORM.value)
            return environment.getBaseUrl() ?: BizUrls.getBaseUrl(BizTypeEnum.AUTH.value)
        }

        override fun onTestFailed() {}

    }

    /**
     * Serves types that have no service name. The URL comes from the environment named bizName,
     * else from BizUrls, and a failed test marks that environment failed.
     */
    private class BizNameUrl(private val bizName: String) : UrlTestBase() {
        override fun url(): String {
            return EnvironmentManger.getInstance().getEnvironmentByBizName(bizName).getUrl()
                ?: BizUrls.getBaseUrl(bizName)
        }

        override fun onTestFailed() {
            EnvironmentManger.getInstance().getEnvironmentByBizName(bizName).markFailed()
        }

    }
}
