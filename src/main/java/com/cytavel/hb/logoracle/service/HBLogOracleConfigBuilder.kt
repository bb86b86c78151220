/*
 * Collects logging settings through chained setters and turns them into an HBLogOracleConfig on
 * build. Each setter returns this builder via apply, so calls chain in any order. Value lambdas go
 * into one shared HBLogOracleInfoProvider and are not invoked here. Gateways, report host, debug
 * flag, executor and the strategy bitmask wait in fields until build hands them over together.
 */
package com.cytavel.hb.logoracle.service

import android.app.Application
import java.util.concurrent.Executor

class HBLogOracleConfigBuilder constructor(val app: Application) {

    /**
     * Single provider instance that every info setter writes into and that build hands over.
     */
    private val infoProvider = HBLogOracleInfoProvider()
    /**
     * Keyed by source key, so calling gateway twice with the same key keeps only the last URL.
     */
    private val gatewayMap = mutableMapOf<Int, String>()
    /**
     * Strategy bitmask updated by with; it starts at 0, so every strategy stays off unless
     * enabled.
     */
    private var config = 0
    private var debugMode = false
    private var executor: Executor? = null
    private var reportLogHost: String? = null

    /**
     * Only stores the lambda; it runs each time the provider's getter is called, so it can return
     * changing values.
     */
    fun channelId(provider: () -> String) = apply {
        infoProvider.channelIdProvider = provider
    }

    fun projectName(provider: () -> String) = apply {
        infoProvider.projectNameProvider = provider
    }

    // Deliberately fills the platform type slot; a missing value falls back to ""
    fun projectType(provider: () -> String) = apply {
        infoProvider.platformTypeProvider = { provider() ?: "" }
    }

    fun projectVersion(provider: () -> String) = apply {
        infoProvider.projectVersionProvider = provider
    }

    fun userGuid(provider: () -> String) = apply {
        infoProvider.userGuidProvider = provider
    }

    fun tenantId(provider: () -> String) = apply {
        infoProvider.tenantIdProvider = provider
    }

    fun platformName(provider: () -> String) = apply {
        infoProvider.platformNameProvider = provider
    }

    fun platformVersion(provider: () -> String) = apply {
        infoProvider.platformVersionProvider = provider
    }

    // Deliberately fills the project type slot
    fun platformType(provider: () -> String) = apply {
        infoProvider.projectTypeProvider = { provider() }
    }

    fun systemCode(provider: () -> String) = apply {
        infoProvider.systemCodeProvider = provider
    }

    fun cityName(provider: () -> String) = apply {
        infoProvider.cityNameProvider = provider
    }

    fun cityCode(provider: () -> String) = apply {
        infoProvider.cityCodeProvider = provider
    }

    fun ipCity(provider: () -> String) = apply {
        infoProvider.ipCityProvider = provider
    }

    fun adCode(provider: () -> String) = apply {
        infoProvider.adCodeProvider = provider
    }

    fun longitude(provider: () -> String) = apply {
        infoProvider.longitudeProvider = provider
    }

    fun latitude(provider: () -> String) = apply {
        infoProvider.latitudeProvider = provider
    }

    fun language(provider: () -> String) = apply {
        infoProvider.languageProvider = provider
    }


    fun gateway(sourceFromKey: Int, url: String) = apply {
        gatewayMap[sourceFromKey] = url
    }

    fun reportLogHost(url: String) = apply {
        reportLogHost = url
    }

    fun debugMode(enable: Boolean) = apply {
        debugMode = enable
    }

    fun executor(executor: Executor?) = apply {
        this.executor = executor
    }

    /**
     * Sets or clears one strategy bit: with(ALLOW_FILE_LOG, true) on config 0 gives 0x04, and a
     * later with(ALLOW_FILE_LOG, false) returns it to 0.
     */
    fun with(@HBLogOracleStrategy.StrategyKey key: Int, enable: Boolean): HBLogOracleConfigBuilder {
        config = HBLogOracleStrategy.set(config, key, enable)
        return this
    }

    /**
     * May be called repeatedly; each call makes a new config from the current state, passing the
     * same provider and gateway map objects.
     */
    fun build() =
        HBLogOracleConfig(
            app,
            infoProvider,
            executor,
            config,
            gatewayMap,
            debugMode,
            reportLogHost
        )
}
