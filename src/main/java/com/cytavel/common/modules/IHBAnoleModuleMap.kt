/*
 * Registry of modules keyed by string, with separate lookups for splash and business modules and
 * iteration over library and business entries.
 */
package com.cytavel.common.modules

import com.cytavel.common.IHBModule

interface IHBAnoleModuleMap {

    fun put(key: String, iHBModule: IHBModule)

    fun getSplashModule(key: String): IHBModule?

    fun getBusinessModule(key: String): IHBModule?

    fun forEachLibModule(action: (Map.Entry<String, IHBModule>) -> Unit)

    fun forEachBizModule(action: (Map.Entry<String, IHBModule>) -> Unit)
}
