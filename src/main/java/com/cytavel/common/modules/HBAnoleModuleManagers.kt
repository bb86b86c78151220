/*
 * Resolves splash and business fragments by looking up a module in the single registered module
 * map and asking it for a fragment. Until init runs, every lookup yields HBErrorFragment.
 */
package com.cytavel.common.modules

import android.content.Context

import androidx.fragment.app.Fragment

import com.cytavel.common.modules.error.HBErrorFragment

object HBAnoleModuleManagers {

	var moduleMap: IHBAnoleModuleMap? = null
	private set

	fun init(moduleMap: IHBAnoleModuleMap) {
		// Only the first map passed in is kept; later calls are ignored.
		if (this.moduleMap == null) {
			this.moduleMap = moduleMap
		}
	}

	fun getSplashFragment(context: Context, moduleType: String): Fragment {
		var fragment: Fragment? = null
		var splashModuleInner = moduleMap?.getSplashModule(moduleType)
		if (splashModuleInner != null) {
			fragment = splashModuleInner.getFragment(context)
		}
		if (fragment != null) {
			return fragment
		}
		// Reached when there is no map, no matching module, or the module returns a null fragment.
		return HBErrorFragment()
	}


	fun getBusinessFragment(context: Context, moduleType: String): Fragment {
		var fragment: Fragment? = null

		moduleMap?.let {
			var bizModule = it.getBusinessModule(moduleType)
			if (bizModule != null) {
				fragment = bizModule.getFragment(context)
			}
		}


		if (fragment != null) {
			return fragment!!
		}
		return HBErrorFragment()
	}


}
