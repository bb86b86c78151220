/*
 * Registers the ride web feature as a business module through a service entry for IHBModule. On
 * application start it stores the environment tag on the instance and in a top-level variable, and
 * it supplies no fragment.
 */
package com.cytavel.ride.bizy.web

import android.app.Application
import android.content.Context
import androidx.fragment.app.Fragment
import com.google.auto.service.AutoService
import com.cytavel.common.HBModuleName
import com.cytavel.common.HBModuleType
import com.cytavel.common.IHBModule

/**
 * Empty until onApplicationCreate copies the tag here.
 */
var globalEnvTag: String = ""

@AutoService(IHBModule::class)
class HBRideWebModule : IHBModule {

    private var envTag: String = "pro"

    override fun getFragment(context: Context): Fragment? {
        return null
    }

    override fun onApplicationCreate(context: Application, envTag: String) {
        this.envTag = envTag
        globalEnvTag = envTag
    }

    override fun onLowMemory(context: Application) {
    }

    override fun getModuleFlag(): String = HBModuleName.HB_ANOLE_RIDE_WEB

    override fun getModuleType(): HBModuleType = HBModuleType.BUSINESS
}
