/*
 * Splash module that plugs into the host's module system. It reports its module name and the
 * SPLASH type, supplies the ride splash fragment, and does nothing on application create or low
 * memory.
 */
package com.cytavel.bizy.splash

import android.app.Application
import android.content.Context
import androidx.fragment.app.Fragment
import com.google.auto.service.AutoService
import com.cytavel.bizy.splash.fragment.HBRideSplashFragment
import com.cytavel.common.HBModuleName
import com.cytavel.common.HBModuleType
import com.cytavel.common.IHBModule

/**
 * AutoService registers this class as an IHBModule service provider, so ServiceLoader can find it.
 */
@AutoService(IHBModule::class)
class HBAnoleSplashModule : IHBModule {
    override fun onApplicationCreate(context: Application, envTag: String) {

    }

    override fun getFragment(context: Context): Fragment? {
        // A new fragment instance is returned on every call.
        return HBRideSplashFragment()
    }

    override fun onLowMemory(context: Application) {

    }

    override fun getModuleFlag(): String {
        return HBModuleName.HB_ANOLE_SPLASH
    }

    override fun getModuleType(): HBModuleType {
        return HBModuleType.SPLASH
    }
}
