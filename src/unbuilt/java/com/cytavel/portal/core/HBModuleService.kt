/*
 * Discovers IHBModule implementations through the JDK ServiceLoader and registers each one under
 * its moduleFlag.
 */
package com.cytavel.portal.core

import com.cytavel.common.IHBModule
import com.cytavel.portal.data.HBModuleMap

import java.util.ServiceLoader

internal object HBModuleService {
    fun loadModules(moduleMap: HBModuleMap) {
        ServiceLoader.load(IHBModule::class.java).iterator().forEach {
            moduleMap.put(it.moduleFlag, it)
        }
    }
}
