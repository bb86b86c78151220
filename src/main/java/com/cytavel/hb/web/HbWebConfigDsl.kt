/*
 * Collects web container setup through a Kotlin DSL. Package names go straight into the container
 * manager's preload whitelist, builder blocks are stored for later use, and an inner InfoDsl
 * gathers identity and config values. InfoDsl.build() checks the required values and returns an
 * InfoProvider whose getters read the DSL's providers and map on every access, so setter calls
 * made after build still show through.
 */
package com.cytavel.hb.web

class HbWebConfigDsl {
    private val blocks = mutableListOf<Function1<in WebContainerConfig.Builder, Unit>>()
    private val infoDsl = InfoDsl()

    /**
     * Registration happens at once, not when the blocks are applied; each name is passed on
     * separately, duplicates included.
     */
    fun registerPackages(vararg pkgNames: String) {
        pkgNames.forEach {
            HbWebContainerManager.addPreLoadBizWhiteList(it)
        }
    }

    fun addBlock(block: Function1<in WebContainerConfig.Builder, Unit>) {
        blocks.add(block)
    }

    fun configureInfo(block: InfoDsl.() -> Unit) {
        infoDsl.block()
    }

    /**
     * Returns the live mutable list typed as read-only, so blocks added afterwards appear in it.
     */
    fun getBlocks(): List<Function1<in WebContainerConfig.Builder, Unit>> = blocks
    fun getInfoDsl(): InfoDsl = infoDsl

    // 内部 DSL：定义 InfoProvider 中的具体字段
    inner class InfoDsl {
        private var serverGateway: String = ""
        private var env: String = ""
        private var appName: String = ""
        private var config: String? = null
        private var dynamicConfig: String? = null
        private val extraProperties = mutableMapOf<String, String>()

        /**
         * Each setter replaces both the stored value and a provider lambda returning it; build()
         * and the returned InfoProvider read only the providers.
         */
        private var serverGatewayProvider: () -> String = { "" }
        private var envProvider: () -> String = { "" }
        private var appNameProvider: () -> String = { "" }
        private var dynamicConfigProvider: () -> String? = { null }

        /**
         * These stay null until set; the InfoProvider then returns null for userGuid or channel.
         */
        private var userGuidProvider: (() -> String?)? = null
        private var tokenProvider: (() -> String?)? = null

        fun setServerGateway(value: String) {
            serverGatewayProvider = { value }
            serverGateway = value
        }

        fun getServerGateway() = serverGateway

        fun setEnv(value: String) {
            envProvider = { value }
            env = value
        }

        fun getEnv() = env

        fun setAppName(value: String) {
            appNameProvider = { value }
            appName = value
        }

        fun getAppName() = appName

        fun setUserGuidProvider(provider: () -> String?) {
            this.userGuidProvider = provider
        }

        fun setTokenProvider(provider: () -> String?) {
            this.tokenProvider = provider
        }

        fun setConfig(value: String?) {
            dynamicConfigProvider = { value }
            config = value
        }

        fun getConfig() = config

        fun setDynamicConfig(value: String?) {
            dynamicConfigProvider = { value }
            dynamicConfig = value
        }

        fun getDynamicConfig() = dynamicConfig

        fun putExtra(key: String, value: String) {
            extraProperties[key] = value
        }

        fun build(): WebContainerConfig.InfoProvider {
            // An empty string fails the check. The checks run in order, so setting only
            // serverGateway and env makes build throw for appName.
            if (serverGatewayProvider() == "") {
                throw IllegalArgumentException("serverGateway must be set")
            }
            if (envProvider() == "") {
                throw IllegalArgumentException("env must be set")
            }
            if (appNameProvider() == "") {
                throw IllegalArgumentException("appName must be set")
            }
            return object : WebContainerConfig.InfoProvider {
                override val userGuid: String? get() = userGuidProvider?.invoke()
                override val channel: String? get() = tokenProvider?.invoke()
                /**
                 * Prefers the value from setDynamicConfig and falls back to setConfig's value when
                 * it is null; for example, null and "a" give "a".
                 */
                override val dynamicConfig: String? get() = getDynamicConfig() ?: getConfig()
                override val systemVersion: String get() = serverGatewayProvider()
                override val appVersionCode: String get() = envProvider()
                override val appName: String get() = appNameProvider()
                /**
                 * An empty extras map is exposed as null, not as an empty map.
                 */
                override val extraHeaders: Map<String, String>? get() = extraProperties.takeIf { it.isNotEmpty() }
            }
        }
    }
}
