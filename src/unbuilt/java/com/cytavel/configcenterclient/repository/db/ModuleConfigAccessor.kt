/*
 * Reads one module's config values as numbers, booleans or strings, and keeps each parsed value in
 * a per-accessor map. When ConfigCenter has caching on, each getter first returns a cached value
 * of the matching type. Otherwise it records the access, reads the raw string from
 * DbConfigRepository, then parses and caches it. A missing value falls back to the caller's
 * default, which is cached when non-null. A parse failure goes to reportCastError and, unless that
 * throws, returns the default uncached.
 */
package com.cytavel.configcenterclient.repository.db

import com.cytavel.configcenterclient.ConfigAccessor
import com.cytavel.configcenterclient.ConfigCenter
import com.cytavel.configcenterclient.ConfigUtils
import com.cytavel.configcenterclient.Logger2

import java.util.concurrent.ConcurrentHashMap

class ModuleConfigAccessor(val moduleCode: String, private val configRepository: DbConfigRepository) : ConfigAccessor {
    /**
     * Keyed by config code alone, and nothing in this class removes entries, so a value changed in
     * the repository is not re-read while caching is on.
     */
    var cache: ConcurrentHashMap<String, Any> = ConcurrentHashMap()

    override fun contains(code: String): Boolean {
        ConfigUtils.recordAccess("ModuleConfigAccessor.contains", code)
        return configRepository.hasConfig(moduleCode, code)
    }

    override fun getNumber(code: String, defaultValue: Number?): Number? {
        // A cached entry of another type is ignored. For example, "12" cached by getString is
        // re-read here and replaced with 12.0, so a later getString reads the repository again.
        if (cache[code] != null && cache[code] is Number && ConfigCenter.isCacheEnabled()) {
            return cache[code] as Number?
        }

        ConfigUtils.recordAccess("ModuleConfigAccessor.getNumber", code)
        val configValue = configRepository.getConfig(moduleCode, code)
        if (configValue == null) {
            if (defaultValue != null) {
                cache[code] = defaultValue
            }
            return defaultValue
        }
        try {
            // Always yields a Double, so "5" becomes 5.0.
            val value = configValue.toDouble()
            cache[code] = value
            return value
        } catch (e: Exception) {
            reportCastError(configValue, "Number")
        }
        return defaultValue
    }

    override fun getBoolean(code: String, defaultValue: Boolean?): Boolean? {
        if (cache[code] != null && cache[code] is Boolean && ConfigCenter.isCacheEnabled()) {
            return cache[code] as Boolean
        }

        ConfigUtils.recordAccess("ModuleConfigAccessor.getBoolean", code)
        val configValue = configRepository.getConfig(moduleCode, code)

        if (configValue == null) {
            if (defaultValue != null) {
                cache[code] = defaultValue
            }
            return defaultValue
        }

        try {
            // Kotlin's toBoolean gives true only for "true" in any letter case and false for
            // anything else, so "1" reads as false.
            val value = configValue.toBoolean()
            cache[code] = value
            return value
        } catch (e: Exception) {
            reportCastError(configValue, "Boolean")
        }

        return defaultValue
    }

    override fun getString(code: String, defaultValue: String?): String? {
        if (cache[code] != null && cache[code] is String && ConfigCenter.isCacheEnabled()) {
            return cache[code] as String
        }

        ConfigUtils.recordAccess("ModuleConfigAccessor.getString", code)
        val configValue = configRepository.getConfig(moduleCode, code)
        if (configValue == null) {
            if (defaultValue != null) {
                cache[code] = defaultValue
            }
            return defaultValue
        }
        try {
            val value = configValue.toString()
            if (value != null) {
                cache[code] = value
            }
            return value
        } catch (e: Exception) {
            reportCastError(configValue, "String")
        }
        return defaultValue
    }

    override fun isEnabled(): Boolean {
        return ConfigCenter.getInstance().isModuleEnabled(moduleCode)
    }

    override fun getConfigs(moduleKey: String): Map<String, String?> {
        return configRepository.getModuleConfigs(moduleKey)
    }

    /**
     * Throws only when Logger2 reports debug mode; otherwise the calling getter returns its
     * default.
     */
    private fun reportCastError(configValue: Any?, targetTypeName: String) {
        if (Logger2.isDebug()) {
            throw ClassCastException("value of $configValue cannot be convert to $targetTypeName")
        }
    }
}
