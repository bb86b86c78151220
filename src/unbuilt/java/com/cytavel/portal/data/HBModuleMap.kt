/*
 * Keeps discovered modules in separate maps per module type, keyed by flag. It offers iteration
 * over library and business modules, plus lookup of splash and business modules. A shared key set
 * makes a flag unique across all types, so a later registration of a taken flag is recorded as an
 * error instead of replacing the first.
 */
package com.cytavel.portal.data

import com.cytavel.common.HBModuleType
import com.cytavel.common.IHBModule
import com.cytavel.common.modules.IHBAnoleModuleMap
import com.cytavel.common.modules.error.HBModuleInitError

internal class HBModuleMap : IHBAnoleModuleMap {
    private val totalModuleKey = hashSetOf<String>()
    private val splashModules = hashMapOf<String, IHBModule>()
    private val bizModules = hashMapOf<String, IHBModule>()
    private val libModules = hashMapOf<String, IHBModule>()
    private val loadErrorModules = hashMapOf<String, HBModuleInitError>()
    override fun put(flag: String, module: IHBModule) {
        val type = module.moduleType
        // Example: "pay" put first as LIBRARY lands in libModules. A second put of "pay" as
        // BUSINESS skips the when block and goes to loadErrorModules.
        if (totalModuleKey.contains(flag).not()) {
            when (type) {
                HBModuleType.LIBRARY -> {
                    if (libModules.containsKey(flag).not()) {
                        libModules.put(flag, module)
                    }
                }
                HBModuleType.BUSINESS -> {
                    if (bizModules.containsKey(flag).not()) {
                        bizModules.put(flag, module)
                    }
                }
                HBModuleType.SPLASH -> {
                    if (splashModules.containsKey(flag).not()) {
                        splashModules.put(flag, module)
                    }
                }
            }
            totalModuleKey.add(flag)
        } else {
            loadErrorModules.put(flag, HBModuleInitError(module, "重复初始化 !!!"))
        }
    }

    /**
     * Order follows the HashMap, so registration order is not kept, and the action gets the map's
     * own mutable entries.
     */
    override fun forEachLibModule(action: (MutableMap.MutableEntry<String, out IHBModule>)->Unit) {
        for (entry in libModules.entries) {
            action.invoke(entry)
        }
    }

    override fun forEachBizModule(action: (MutableMap.MutableEntry<String, out IHBModule>)->Unit) {
        for (entry in bizModules.entries) {
            action.invoke(entry)
        }
    }

    /**
     * An empty key yields null without a lookup, and a missing key also yields null.
     */
    override fun getSplashModule(key: String): IHBModule? {
        if (key.isEmpty()) {
            return null
        }
        return if (splashModules.containsKey(key)) {
            splashModules[key]
        } else {
            null
        }
    }

    override fun getBusinessModule(key: String): IHBModule? {
        if (key.isEmpty()) {
            return null
        }
        return if (bizModules.containsKey(key)) {
            bizModules[key]
        } else {
            null
        }
    }
}
