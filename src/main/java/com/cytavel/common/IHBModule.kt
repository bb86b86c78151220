/*
 * Contract each module implements: lifecycle callbacks that receive the Application, an optional
 * fragment to show, and a flag and type that identify it.
 */
package com.cytavel.common

import android.app.Application
import android.content.Context

import androidx.fragment.app.Fragment

interface IHBModule {
    fun onApplicationCreate(application: Application, flag: String)

    fun onLowMemory(application: Application)

    // module 在main活动中的fragment（如主页）
    fun getFragment(context: Context): Fragment?

    fun getModuleFlag(): String

    fun getModuleType(): HBModuleType

}
