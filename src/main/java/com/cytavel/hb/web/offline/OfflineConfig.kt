/*
 * Holds immutable offline-package settings: an enabled flag, a URL filter and an optional list of
 * resource interceptors, built only through Builder because the constructor is private. The
 * default filter keeps UrlFilter's built-in answers, which allow two fixed page hosts and one
 * resource host, and mark every resource as cacheable.
 */
package com.cytavel.hb.web.offline

import android.net.Uri
import com.cytavel.hb.web.plugin.WebResourceInterceptor

/**
 * 离线包配置信息
 */
class OfflineConfig private constructor(val isEnabled: Boolean = true, val filter: UrlFilter? = object : UrlFilter {}, val plugins: List<WebResourceInterceptor>? = null) {



    /**
     * 拦截器
     *
     * 可以按照对应的 URL 进行特殊处理
     */
    interface UrlFilter {

        /**
         * 是否为白名单离线包拦截
         */
        fun isAllowedUri(uri: Uri): Boolean {
            // Hosts match exactly, so case or port differences fail, and a null host never
            // matches.
            return "m.main-site.example" == uri.host || "m.mirror-site.example" == uri.host
        }

        /**
         * 按 Host 进行控制的离线
         */
        fun isAllowedHost(host: String?): Boolean {
            return "resource.static-files.example" == host
        }

        /**
         * 是否进行缓存 (内存策略)
         */
        fun isCacheable(): Boolean {
            return true
        }

    }

    class Builder {
        private var enabled: Boolean = true

        /**
         * 默认不需要单独处理任何 URL, 全部按白名单行为来
         */
        private var filter: UrlFilter? = object : UrlFilter {}
        private var plugins: List<WebResourceInterceptor>? = null

        fun setEnabled(enabled: Boolean): Builder {
            this.enabled = enabled
            return this
        }

        /**
         * Passing null leaves OfflineConfig.filter null instead of the default filter.
         */
        fun setFilter(filter: UrlFilter?): Builder {
            this.filter = filter
            return this
        }

        fun setPlugins(plugins: List<WebResourceInterceptor>?): Builder {
            this.plugins = plugins
            return this
        }

        fun build(): OfflineConfig {
            return OfflineConfig(enabled, filter, plugins)
        }
    }
}
