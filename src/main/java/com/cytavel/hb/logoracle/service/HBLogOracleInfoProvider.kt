/*
 * Holds one lambda per reported field and runs it on each getter call, so values are computed
 * fresh rather than cached. Nullable slots make their getter return null until a builder sets
 * them. The other slots start with defaults, an empty string or "Android" for the system code, so
 * their getters never return null.
 */
package com.cytavel.hb.logoracle.service

class HBLogOracleInfoProvider {
    internal var channelIdProvider: (() -> String)? = null
    internal var projectNameProvider: (() -> String)? = null
    /**
     * Filled by the builder's platformType setter.
     */
    internal var projectTypeProvider: (() -> String)? = null
    internal var projectVersionProvider: (() -> String)? = null
    internal var userGuidProvider: (() -> String)? = null
    internal var tenantIdProvider: (() -> String)? = null
    internal var platformNameProvider: (() -> String)? = null
    internal var platformVersionProvider: (() -> String)? = null
    /**
     * Filled by the builder's projectType setter, not its platformType setter.
     */
    internal var platformTypeProvider: () -> String = { "" }
    internal var systemCodeProvider: () -> String = { "Android" }
    internal var cityNameProvider: (() -> String)? = null
    internal var cityCodeProvider: () -> String = { "" }
    internal var ipCityProvider: (() -> String)? = null
    internal var adCodeProvider: () -> String = { "" }
    internal var longitudeProvider: () -> String = { "" }
    internal var latitudeProvider: () -> String = { "" }
    internal var languageProvider: (() -> String)? = null

    fun getChannelId() = channelIdProvider?.invoke()

    fun getProjectName() = projectNameProvider?.invoke()

    fun getProjectType() = projectTypeProvider?.invoke()

    fun getProjectVersion() = projectVersionProvider?.invoke()

    fun getUserGuid() = userGuidProvider?.invoke()

    fun getTenantId() = tenantIdProvider?.invoke()

    fun getPlatformName() = platformNameProvider?.invoke()

    fun getPlatformVersion() = platformVersionProvider?.invoke()

    fun platformType() = platformTypeProvider.invoke()

    /**
     * Declared nullable, yet the non-null provider returns "Android" when nothing is set.
     */
    fun getSystemCode(): String? = systemCodeProvider.invoke()

    fun getCityName() = cityNameProvider?.invoke()

    fun getCityCode() = cityCodeProvider.invoke()

    fun getIpCity() = ipCityProvider?.invoke()

    fun getAdCode() = adCodeProvider.invoke()

    fun getLongitude(): String = longitudeProvider.invoke()

    fun getLatitude(): String = latitudeProvider.invoke()

    fun getLanguage() = languageProvider?.invoke()
}
