package com.cytavel.networking.http.core

import android.annotation.SuppressLint
import android.content.Context
import app.crypto2.AesCryptor
import app.util.AppVersionUtils
import com.cytavel.networking.http.core.aware.AwareManager
import com.cytavel.networking.http.core.cache.NetworkCacheInterceptor
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.Dispatcher
import okhttp3.EventListener
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * Only the application context is stored (see init), so holding it in this object does not pin an
 * Activity.
 */
@SuppressLint("StaticFieldLeak")
object NetworkManager {

    /**
     * Set by init; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var requestCrypto: AesCryptor

    /**
     * Entries are never changed in place: addInterceptor and removeInterceptor store a newly built
     * Retrofit under the same key.
     */
    val retrofitCache = hashMapOf<String, Retrofit>()

    /**
     * One listener instance is attached to every client built here, so listeners added later also
     * reach clients that already exist.
     */
    private val eventListener = CompositeEventListener()

    /**
     * One disk cache for cacheDir/net_cache, shared by every client built here.
     */
    private val httpCache: Cache by lazy {
        Cache(File(context.cacheDir, "net_cache"), 10 * 1024 * 1024L)
    }

    val callListeners = CopyOnWriteArrayList<HttpEventListener?>()
    lateinit var okHttpClient: OkHttpClient
    lateinit var config: NetworkConfig
    lateinit var context: Context
    var isDebugMode = false

    fun setEventListener(eventListener: EventListener) {
        this@NetworkManager.eventListener.delegate = eventListener
    }

    fun addEventListener(eventListener: EventListener) {
        this@NetworkManager.eventListener.addListener(eventListener)
    }

    fun addCallListener(callListener: HttpEventListener) {
        callListeners.add(callListener)
    }

    fun removeEventListener(eventListener: EventListener) {
        this@NetworkManager.eventListener.removeListener(eventListener)
    }

    /**
     * Must run before any build method or versionName, because they read config, context and
     * okHttpClient.
     */
    fun init(context: Context, config: NetworkConfig) {
        this.config = config
        this.context = context.applicationContext
        requestCrypto = AesCryptor(context.assets, config.trackEnabled)
        // Each call appends config.callListener again, so calling init twice registers it twice.
        callListeners.add(config.callListener)
        // The inverse of trackEnabled; it becomes the header debug flag of CytavelInterceptor.
        isDebugMode = !config.trackEnabled
        // default client
        okHttpClient =
            buildClient(isDebugMode, config.httpClient, config.debug, config.retryOnFailure, 10, 10)
        AwareManager.init(context.applicationContext)
    }

    val versionName: String get() = AppVersionUtils.getAppVersion(context)

    @JvmStatic
    fun addInterceptor(
        interceptor: Interceptor,
        key: String,
        url: String,
        append: Boolean = false
    ) {
        // The given url reaches only the converter's provider; the base URL stays the fixed one
        // set in buildRetrofit. The new Retrofit ends up cached once rebuildRetrofit stores it.
        val retrofit = retrofitCache[key] ?: buildRetrofit(object : UrlTestProvider() {
            override fun url(): String {
                return url
            }

            override fun onTestFailed() {
            }
        })

        // With append false the interceptor goes to index 0, so it sees the request first and the
        // response last.
        rebuildRetrofit(retrofit, interceptor, key, append)
    }

    @JvmStatic
    fun removeInterceptor(interceptor: Interceptor, key: String) {
        // An unknown key does nothing. Removal matches by equals, so the same instance passed to
        // addInterceptor must be passed here.
        retrofitCache[key]?.let { retrofit ->
            val okHttpClient = retrofit.callFactory() as? OkHttpClient
            okHttpClient?.let {
                val builder = okHttpClient.newBuilder()
                builder.interceptors().remove(interceptor)
                val newClient = builder.build()
                retrofitCache[key] = retrofit.newBuilder().client(newClient).build()
            }
        }
    }

    private fun rebuildRetrofit(
        retrofit: Retrofit?,
        interceptor: Interceptor?,
        key: String,
        append: Boolean
    ) {
        if (retrofit != null && interceptor != null) {
            // A call factory that is not an OkHttpClient leaves the cache untouched.
            val okHttpClient = retrofit.callFactory() as? OkHttpClient
            okHttpClient?.let {
                val builder = okHttpClient.newBuilder()
                builder.interceptors()
                    .run {
                        if (append) {
                            add(interceptor)
                        } else {
                            add(0, interceptor)
                        }
                    }
                val newClient = builder.build()
                retrofitCache[key] = retrofit.newBuilder().client(newClient).build()
            }
        }
    }

    private fun provider(p: UrlTestProvider?): UrlTestProvider = p ?: DefaultUrlProvider()

    @JvmOverloads
    internal fun buildRetrofit(
        p: UrlTestProvider? = null,
        connectTimeout: Long = 10,
        readTimeout: Long = 10
    ): Retrofit {
        val urlProvider = provider(p)
        // newBuilder keeps the shared client's dispatcher and connection pool, so only the
        // timeouts differ.
        val client = defaultClient(connectTimeout, readTimeout)

        val cryptoConfig = urlProvider.customCryptoConfig()
        val retrofit = Retrofit.Builder()
            .baseUrl("http://base/")
            .client(
                cryptoConfig?.let {
                    // The default client was built with config.debug as its AES flag, so a
                    // separate client is needed only when the provider asks otherwise. For
                    // example, debug false and enabled true gives a client built with cryptoUseAes
                    // true.
                    if (cryptoConfig.enabled != config.debug) {
                        buildClient(
                            isDebugMode,
                            config.httpClient,
                            cryptoConfig.enabled,
                            config.retryOnFailure,
                            connectTimeout,
                            readTimeout
                        )
                    } else client
                } ?: client
            )
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(
                CryptoConverterFactory.create(
                    urlProvider,
                    config.userInfoProvider,
                    config
                )
            )
            .build()
        return retrofit
    }

    internal fun buildRetrofitForConfig(
        p: UrlTestProvider? = null,
        connectTimeout: Long = 10,
        readTimeout: Long = 10,
        networkConfig: NetworkConfig? = null,
    ): Retrofit {
        // A null networkConfig falls back to the global path.
        networkConfig ?: return buildRetrofit(p, connectTimeout, readTimeout)

        // An explicit provider wins over networkConfig.baseUrl.
        val urlProvider = p ?: ConfigUrlProvider(networkConfig)
        val client = networkConfig.httpClient ?: buildClientFromConfig(
            networkConfig, connectTimeout, readTimeout
        )

        val retrofit = Retrofit.Builder()
            .baseUrl(urlProvider.url())
            .client(client)
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(
                CryptoConverterFactory.create(
                    urlProvider,
                    config.userInfoProvider,
                    config
                )
            )
            .build()
        return retrofit
    }

    fun setConfigFlag(flag: Boolean) {
        config?.autoRetry = flag
    }

    /**
     * Reads the global config each time url() is called, so it follows later changes to
     * config.baseUrl.
     */
    class DefaultUrlProvider : UrlTestProvider() {
        override fun url(): String {
            return config.baseUrl
        }

        override fun onTestFailed() {
        }
    }

    class ConfigUrlProvider(private val config: NetworkConfig) : UrlTestProvider() {
        override fun url(): String {
            return config.baseUrl
        }

        override fun onTestFailed() {
        }
    }

    private fun defaultClient(connectTimeout: Long, readTimeout: Long) =
        okHttpClient.newBuilder().connectTimeout(connectTimeout, TimeUnit.SECONDS)
            .readTimeout(
                readTimeout, TimeUnit.SECONDS
            ).build()

    private fun buildClientFromConfig(
        networkConfig: NetworkConfig,
        connectTimeout: Long = 10,
        readTimeout: Long = 10
    ) =
        (networkConfig.httpClient?.newBuilder() ?: OkHttpClient.Builder()).apply {
            eventListener(eventListener)
            if (networkConfig.forceHttps && networkConfig.dns != null) {
                dns(networkConfig.dns!!)
            }
            networkConfig.executor?.also { executorService ->
                Dispatcher(executorService).apply {
                    // Raises OkHttp's per-host limit of 5 by core count; 8 cores gives 32.
                    maxRequestsPerHost = Runtime.getRuntime().availableProcessors() * 4
                }.apply {
                    dispatcher(this)
                }
            }
            networkConfig.interceptors.forEach { interceptor ->
                addInterceptor(interceptor)
            }
            addInterceptor(CytavelInterceptor(!networkConfig.trackEnabled))
            // This flag enables a 10 MiB (10,485,760 byte) disk cache under cacheDir/net_cache,
            // the same directory buildClient uses.
            if (networkConfig.retryOnFailure) {
                httpCache.apply {
                    cache(this); addInterceptor(
                    NetworkCacheInterceptor(
                        this,
                        AesCryptor(context.assets, networkConfig.trackEnabled)
                    )
                )
                }
            }
            // keep the global config's flag in step with this config
            if (config.autoRetry != networkConfig.autoRetry) {
                // This writes the global config, so every client that reads autoRetry sees the new
                // value.
                setConfigFlag(networkConfig.autoRetry)
            }
            if (networkConfig.cacheEnabled) {
                addInterceptor(ExceptionWrapInterceptor())
                addInterceptor(
                    CryptoSwitchInterceptor(
                        context,
                        networkConfig.sourceTag,
                        AesCryptor(context.assets, networkConfig.trackEnabled),
                        networkConfig.debug
                    )
                )
            }
            // These are set last, so they override any timeouts carried over from a base builder.
            connectTimeout(connectTimeout, TimeUnit.SECONDS)
            readTimeout(readTimeout, TimeUnit.SECONDS)
        }.build()

    /**
     * Interceptors run in this order: config.interceptors, CytavelInterceptor, the cache
     * interceptor, ExceptionWrapInterceptor, CryptoSwitchInterceptor, then
     * config.networkInterceptors. All of them are added as application interceptors.
     */
    private fun buildClient(
        cytavelHeaderDebugEnable: Boolean,
        clientBase: OkHttpClient?,
        cryptoUseAes: Boolean,
        needCache: Boolean,
        connectTimeout: Long,
        readTimeout: Long,
    ) = (clientBase?.newBuilder() ?: OkHttpClient.Builder())
        .apply {
            connectTimeout(connectTimeout, TimeUnit.SECONDS)
            readTimeout(readTimeout, TimeUnit.SECONDS)
            eventListener(eventListener)
            config.interceptors.forEach {
                addInterceptor(it)
            }
            addInterceptor(CytavelInterceptor(cytavelHeaderDebugEnable))
            // Callers pass config.retryOnFailure here.
            if (needCache) {
                httpCache.apply {
                    cache(this)
                    // The interceptor gets the same Cache instance the client uses.
                    addInterceptor(NetworkCacheInterceptor(this, requestCrypto))
                }
            }
            if (config.cacheEnabled) {
                addInterceptor(ExceptionWrapInterceptor())
                addInterceptor(
                    CryptoSwitchInterceptor(
                        context,
                        config.sourceTag,
                        requestCrypto, cryptoUseAes
                    )
                )
            }

            config.networkInterceptors.forEach {
                addInterceptor(it)
            }

        }.build()
}
