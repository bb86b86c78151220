/*
 * Holds the fixed settings of the web container, created through Builder.build() because the
 * constructor is private. Builder starts from a default strategy flag set and lets callers toggle
 * single flags. It gathers offline options and resource interceptors into an
 * OfflineConfig.Builder, which build() finishes. Host data such as the version and the dynamic
 * config comes in through InfoProvider.
 */
package com.cytavel.hb.web

import com.cytavel.hb.web.offline.OfflineConfig
import com.cytavel.hb.web.plugin.WebResourceInterceptor
import app.report.EventReporter

/**
 * 描述: 缓存相关通用基础配置
 */
class WebContainerConfig private constructor(
    val wvFactory: WebViewFactory?,
    val offlineConfig: OfflineConfig,
    val infoProvider: InfoProvider,
    val isDebugEnabled: Boolean = false,
    val monitor: EventReporter? = null,
    val strategyFlags: Int = 0,
) {

    companion object {
        fun defaultStrategyFlags(): Int {
            // Starts from 0 and turns on flags 2, 4, 16 and 8 in turn, so the flags behind
            // setPreloadEnabled, setOfflineCacheEnabled and setPrefetchEnabled start on, while
            // flag 1 used by setNetworkCheckEnabled is not passed.
            return HbWebContainerStrategy.run {
                setFlag(8, setFlag(16, setFlag(4, setFlag(2, 0, true), true), true), true)
            }
        }
    }

    interface InfoProvider {
        val appVersionCode: String
        val systemVersion: String
        val appName: String
        /**
         * These members have default getters returning null, so implementers need to supply only
         * the others.
         */
        val channel: String? get() = null
        val dynamicConfig: String?
        val userGuid: String?
        val extraHeaders: Map<String, String>?
            get() = null
    }

    class Builder(private val infoProvider: InfoProvider) {

        private var strategyFlags = defaultStrategyFlags()
        private var monitor: EventReporter? = null
        private var wvFactory: WebViewFactory? = null
        private var debugEnabled = false

        private var extraLoaders: ArrayList<WebResourceInterceptor>? = null

        private val offlineConfigBuilder = OfflineConfig.Builder()

        /**
         * 设置通用策略
         * @param flag 策略类型
         * @param enabled true 开启
         */
        fun setStrategy(flag: Int, enabled: Boolean): Builder {
            // Each call rewrites the gathered flags, so a later call for the same flag wins over
            // earlier ones and over the defaults.
            strategyFlags = HbWebContainerStrategy.setFlag(flag, strategyFlags, enabled)
            return this
        }

        fun setDebugEnabled(debugEnabled: Boolean): Builder {
            this.debugEnabled = debugEnabled
            return this
        }

        fun setMonitor(monitor: EventReporter?): Builder {
            this.monitor = monitor
            return this
        }

        fun setOfflineStrict(strict: Boolean): Builder {
            offlineConfigBuilder.setEnabled(strict)
            return this
        }

        fun build(): WebContainerConfig {
            // Each call builds the offline config from the shared builder; extraLoaders is passed
            // as null when addSourceLoader was never called.
            return WebContainerConfig(
                wvFactory,
                offlineConfigBuilder.setPlugins(extraLoaders).build(),
                infoProvider,
                debugEnabled,
                monitor,
                strategyFlags
            )
        }


        fun setNetworkCheckEnabled(enabled: Boolean) = setStrategy(1, enabled)

        fun setPreloadEnabled(enabled: Boolean) = setStrategy(2, enabled)

        fun setPrefetchEnabled(enabled: Boolean) = setStrategy(16, enabled)

        fun setOfflineCacheEnabled(enabled: Boolean): Builder {
            // Same effect as setStrategy(4, enabled).
            strategyFlags = HbWebContainerStrategy.setFlag(4, strategyFlags, enabled)
            return this
        }

        fun setWvFactory(factory: WebViewFactory): Builder {
            wvFactory = factory
            return this
        }

        fun addOfflineCallback(callback: OfflineConfig.UrlFilter?): Builder {
            offlineConfigBuilder.setFilter(callback)
            return this
        }

        fun addSourceLoader(extraWebSourceLoader: WebResourceInterceptor): Builder {
            // The list is created on first use and keeps interceptors in the order they were
            // added.
            extraLoaders = extraLoaders ?: ArrayList()
            extraLoaders?.add(extraWebSourceLoader)
            return this
        }
    }
}
