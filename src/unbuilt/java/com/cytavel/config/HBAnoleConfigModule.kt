/*
 * Library module flagged HB_ANOLE_CONFIG. AutoService registers it as an IHBModule service so that
 * ServiceLoader can find it. On application creation it calls init on HBAnoleNetTask (which also
 * gets envTag), then GlobalLocationInitializer, HBAnoleCacheTask, HBAnoleBluetoothTask,
 * HBLocalizationTask, DalvaRiaInitializer, ComponentInitializer and FlutterTask, in that fixed
 * order. It does nothing on low memory and supplies no fragment.
 */
package com.cytavel.config

import android.app.Application
import android.content.Context
import androidx.fragment.app.Fragment
import com.google.auto.service.AutoService
import com.cytavel.android.component.core.ComponentInitializer
import com.cytavel.common.HBModuleName
import com.cytavel.common.HBModuleType
import com.cytavel.common.IHBModule
import com.cytavel.config.bluetooth.HBAnoleBluetoothTask
import com.cytavel.config.cache.HBAnoleCacheTask
import com.cytavel.config.flutter.FlutterTask
import com.cytavel.config.localization.HBLocalizationTask
import com.cytavel.config.net.HBAnoleNetTask
import com.cytavel.dalvaria.DalvaRiaInitializer
import com.cytavel.globallocation.GlobalLocationInitializer

@AutoService(IHBModule::class)
class HBAnoleConfigModule : IHBModule {

    override fun getModuleType(): HBModuleType {
        return HBModuleType.LIBRARY
    }

    override fun getModuleFlag(): String {
        return HBModuleName.HB_ANOLE_CONFIG;
    }

    /**
     * These calls run one after another on the caller's thread, and an exception from any of them
     * stops all the calls after it.
     */
    override fun onApplicationCreate(context: Application, envTag: String) {
        HBAnoleNetTask.init(context, envTag)
        GlobalLocationInitializer.Companion.init(context)
        HBAnoleCacheTask.init(context)
        HBAnoleBluetoothTask.init(context)
        HBLocalizationTask.init(context)
        DalvaRiaInitializer.init(context)
        ComponentInitializer.init(context)
        FlutterTask.init(context)
    }

    override fun onLowMemory(context: Application) {
    }

    override fun getFragment(context: Context): Fragment? {
        return null
    }
}
