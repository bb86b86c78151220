/*
 * Keeps one shared ModuleMap and drives it through the application lifecycle. On the first
 * onApplicationCreate it registers modules into the map through ModuleRegistrar and then hands the
 * map to HBAnoleModuleManagers. Each lifecycle callback is then forwarded to every module in the
 * map.
 */
package com.cytavel.anole.portal

import android.app.Application
import android.content.Context
import androidx.fragment.app.Fragment
import app.module.ModuleMap
import com.cytavel.common.HBModuleName
import com.cytavel.common.HBModuleType
import com.cytavel.common.IHBModule
import com.cytavel.common.modules.HBAnoleModuleManagers
import registrar.ModuleRegistrar

object HBAnolePortalModule : IHBModule {

    private var isInited: Boolean = false
    private val moduleMap = ModuleMap()

    private fun initTask() {
        // Later onApplicationCreate calls skip registration and manager setup, but the loops below
        // still forward the call to every module again.
        if (!isInited) {
            ModuleRegistrar.register(moduleMap)
            isInited = true

            HBAnoleModuleManagers.init(moduleMap)
        }
    }

    override fun getModuleType(): HBModuleType {
        return HBModuleType.LIBRARY
    }

    override fun getModuleFlag(): String {
        return HBModuleName.HB_ANOLE_SETUP
    }

    override fun onApplicationCreate(context: Application, envTag: String) {
        initTask()
        // Library modules get onApplicationCreate before business modules.
        moduleMap.forEachLibModule {
            it.value.onApplicationCreate(context, envTag)
        }
        moduleMap.forEachBizModule {
            it.value.onApplicationCreate(context, envTag)
        }
    }

    override fun onLowMemory(context: Application) {
        // Low-memory order is the reverse of creation order, so business modules run before
        // library modules.
        moduleMap.forEachBizModule {
            it.value.onLowMemory(context)
        }
        moduleMap.forEachLibModule {
            it.value.onLowMemory(context)
        }
    }

    override fun getFragment(context: Context): Fragment? {
        return null
    }

}
