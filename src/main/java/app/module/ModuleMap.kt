/*
 * Keeps modules in three maps chosen by the type each module reports, so callers can look up
 * splash or business modules by flag and iterate business or library ones. put is the only way in.
 * A flag is accepted once across all types, and a repeated flag records an error instead of
 * replacing the stored module.
 */
package app.module

import com.cytavel.common.HBModuleType
import com.cytavel.common.IHBModule
import com.cytavel.common.modules.IHBAnoleModuleMap
import com.cytavel.common.modules.error.HBModuleInitError

class ModuleMap : IHBAnoleModuleMap {
    /**
     * Each flag passed to put is added here on first use, whatever the module's type. A flag taken
     * by a library module therefore also blocks a later business or splash module with the same
     * flag.
     */
    private val registeredFlags: HashSet<String> = HashSet()
    private val splashModules: HashMap<String, IHBModule> = HashMap()
    private val businessModules: HashMap<String, IHBModule> = HashMap()
    private val libraryModules: HashMap<String, IHBModule> = HashMap()
    /**
     * Holds at most one entry per repeated flag, so a third put of the same flag overwrites the
     * error recorded by the second.
     */
    private val initErrors: HashMap<String, HBModuleInitError> = HashMap()

    override fun forEachBizModule(action: (Map.Entry<String, IHBModule>) -> Unit) {
        businessModules.forEach {
            action.invoke(it)
        }
    }

    override fun forEachLibModule(action: (Map.Entry<String, IHBModule>) -> Unit) {
        libraryModules.forEach {
            action.invoke(it)
        }
    }

    /**
     * Returns null for an empty key or an unknown flag. Splash and library modules are never
     * returned here, even for a flag they hold.
     */
    override fun getBusinessModule(key: String): IHBModule? {
        if (key.isEmpty()) {
            return null
        }

        return if (businessModules.containsKey(key)) {
            businessModules[key]
        } else null
    }

    override fun getSplashModule(key: String): IHBModule? {
        if (key.isEmpty()) {
            return null
        }

        return if (splashModules.containsKey(key)) {
            splashModules[key]
        } else null
    }


    /**
     * Example: put("a", library module) then put("a", business module) leaves "a" only in
     * libraryModules and records an error for the second module. A module whose type matches none
     * of the three branches is not stored, but its flag is still marked registered.
     */
    override fun put(flag: String, module: IHBModule) {
        val moduleType = module.getModuleType()
        if (!registeredFlags.contains(flag)) {
            when (moduleType) {
                HBModuleType.LIBRARY -> {
                    if (!libraryModules.containsKey(flag)) libraryModules[flag] = module
                }
                HBModuleType.BUSINESS -> {
                    if (!businessModules.containsKey(flag)) businessModules[flag] = module
                }
                HBModuleType.SPLASH -> {
                    if (!splashModules.containsKey(flag)) splashModules[flag] = module
                }
                else -> {
                }
            }
            registeredFlags.add(flag)
        } else {
            initErrors[flag] = HBModuleInitError(module, "重复初始化 !!!")
        }
    }
}
