/*
 * Gives one module typed read access to config values stored through DbConfigRepository, memoizing
 * each looked-up value in a per-instance map. The getters check the map first, but only while
 * ConfigCenterManager.enabled is true; otherwise they read the repository on every call. A missing
 * stored value falls back to the caller's default, which is then cached as well. Readiness is
 * delegated to ConfigCenterManager.
 */
package com.cytavel.configcenterclient.repository.db

import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.configcenterclient.ConfigLogger
import com.cytavel.configcenterclient.ConfigStore
import com.cytavel.configcenterclient.ConfigUtils
import java.util.concurrent.ConcurrentHashMap

class DbModuleConfigAccessor(private val moduleCode: String, private val configRepository: DbConfigRepository) : ConfigStore {

    /**
     * Keyed by config code alone, so one code read as different types keeps only the latest type.
     * A getter whose type check fails re-reads the repository and overwrites the entry.
     */
    var cache : ConcurrentHashMap<String, Any> = ConcurrentHashMap()

    fun getModuleCode() : String = moduleCode
    override fun getStringMap(moduleKey: String): Map<String, String> {
        return configRepository.getModuleConfigs(moduleKey)
    }

    override fun getBoolean(code: String, defaultValue: Boolean?): Boolean? {
        // A cache hit needs both the right runtime type and the manager being enabled. For
        // example, a cached String "true" does not satisfy getBoolean.
        if (cache[code] is Boolean && ConfigCenterManager.enabled) {
            return cache[code] as Boolean?
        }
        ConfigUtils.warnMainThreadMethodCall("ModuleConfigAccessor.getBoolean", code)
        val value = configRepository.getConfig(moduleCode, code)
        if(value == null) {
            defaultValue?.also {
                cache[code] = it
            }
        } else {
            try {
                // Any text other than a case-insensitive "true" parses as false, and that false is
                // cached.
                return value.toBoolean().also {
                    cache[code] = it
                }
            } catch (ex: Exception) {
                reportCastError(value, "Boolean")
                return defaultValue
            }
        }
        return defaultValue
    }

    override fun contains(code: String): Boolean {
        ConfigUtils.warnMainThreadMethodCall("ModuleConfigAccessor.contains", code)
        return configRepository.hasConfig(moduleCode, code)
    }

    override fun getNumber(code: String, number: Number?): Number? {
        if (cache[code] is Number && ConfigCenterManager.enabled) {
            return cache[code] as Number?
        }
        ConfigUtils.warnMainThreadMethodCall("ModuleConfigAccessor.getNumber", code)
        val value = configRepository.getConfig(moduleCode, code)
        if(value == null) {
            number?.also {
                cache[code] = it
            }
        } else {
            try {
                // Stored text always becomes a Double, so "3" returns 3.0. Unparsable text such as
                // "abc" throws and goes to reportCastError.
                return value.toDouble().also {
                    cache[code] = it
                }
            } catch (ex: Exception) {
                reportCastError(value, "Number")
                return number
            }
        }
        return number
    }
    /**
     * Throws only when logging is enabled, so a bad stored value surfaces as an exception.
     * Otherwise callers get their default.
     */
    private fun reportCastError(value: Any?, type: String) {
        if(ConfigLogger.isEnabled) {
            throw ClassCastException("value of $value cannot be convert to $type")
        }
    }

    override fun getString(code: String, defaultValue: String?): String? {
        if (cache[code] is String && ConfigCenterManager.enabled) {
            return cache[code] as String?
        }
        ConfigUtils.warnMainThreadMethodCall("ModuleConfigAccessor.getString", code)
        val value = configRepository.getConfig(moduleCode, code)
        if(value == null) {
            defaultValue?.also {
                cache[code] = it
            }
        } else {
            try {
                return value.also {
                    cache[code] = it
                }
            } catch (ex: Exception) {
                reportCastError(value, "String")
                return defaultValue
            }
        }
        return defaultValue
    }

    override fun isReady(): Boolean {
        return ConfigCenterManager.findInstance().isModuleUpdated(moduleCode)
    }

}
