/*
 * Acts as the portal module that discovers the other modules on first application start and
 * forwards lifecycle callbacks to them. Loading fills a shared module map, which is then handed to
 * HBAnoleModuleManagers before any callback runs.
 */
package com.cytavel.portal

import android.app.Application
import android.content.Context

import androidx.fragment.app.Fragment

import com.cytavel.common.HBModuleName
import com.cytavel.common.HBModuleType
import com.cytavel.common.IHBModule
import com.cytavel.common.modules.HBAnoleModuleManagers
import com.cytavel.portal.core.HBModuleService
import com.cytavel.portal.data.HBModuleMap

/**
 * 组件化 portal 层实现
 */
object HBAnolePortalModule : IHBModule {

    override fun getFragment(context: Context): Fragment? = null

    /**
     * Library modules receive the call before business modules; splash modules get no callback
     * here.
     */
    override fun onApplicationCreate(context: Application, envTag: String) {
        initTask()
        moduleMap.forEachLibModule {
            it.value.onApplicationCreate(context, envTag)
        }
        moduleMap.forEachBizModule {
            it.value.onApplicationCreate(context, envTag)
        }
    }

    override val moduleFlag: String
        get() = HBModuleName.HB_ANOLE_SETUP

    override val moduleType: HBModuleType = HBModuleType.LIBRARY

    private val moduleMap = HBModuleMap()
    private var isInited: Boolean = false
    /**
     * Only the first call loads modules, and later calls reuse the filled map.
     */
    private fun initTask() {
        if (!isInited) {
            HBModuleService.loadModules(moduleMap)
            isInited = true
            HBAnoleModuleManagers.init(moduleMap)
        }
    }

    /**
     * Runs in the reverse order of creation: business modules first, then libraries.
     */
    override fun onLowMemory(context: Application) {
        moduleMap.forEachBizModule {
            it.value.onLowMemory(context)
        }
        moduleMap.forEachLibModule {
            it.value.onLowMemory(context)
        }
    }
}
