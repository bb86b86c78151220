package com.cytavel.anole.portal.modules

import android.app.Application
import android.content.Context
import androidx.fragment.app.Fragment
import cache2.CacheInitializer
import app.bluetooth.BluetoothInitializer
import com.google.auto.service.AutoService
import com.cytavel.android.component.envrionment.EnvironmentManager
import com.cytavel.anole.portal.modules.net.NetConfigurator
import com.cytavel.common.HBModuleName
import com.cytavel.common.HBModuleType
import com.cytavel.common.IHBModule
import com.cytavel.config.flutter.FlutterTask
import dalvaria.DatabaseHelper
import localization.LocalizationInitializer
import location.LocationClient

/**
 * AutoService lists this class as an IHBModule provider, so ServiceLoader can find it without a
 * direct reference.
 */
@AutoService(IHBModule::class)
class HBAnoleConfigModule : IHBModule {
    override fun getModuleType(): HBModuleType {
        return HBModuleType.LIBRARY
    }

    override fun getModuleFlag(): String {
        return HBModuleName.HB_ANOLE_CONFIG
    }

    /**
     * Networking is configured first; the rest follow in this order, all with the Application
     * context.
     */
    override fun onApplicationCreate(context: Application, envTag: String) {
        NetConfigurator.configure(context, envTag)
        LocationClient.initialize(context)
        CacheInitializer.initialize(context)
        BluetoothInitializer.initialize(context)
        LocalizationInitializer.initialize(context)
        DatabaseHelper.initDatabase(context)
        EnvironmentManager.init(context)
        FlutterTask.init(context)
    }

    override fun getFragment(context: Context): Fragment? {
        return null
    }

    /**
     * Holds nothing to release on low memory.
     */
    override fun onLowMemory(context: Application) {
    }
}
