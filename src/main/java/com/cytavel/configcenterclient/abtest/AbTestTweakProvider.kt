/*
 * Exposes boolean A/B tweaks for one module by passing each lookup to an AbTweaksImpl built once
 * from the given context, module code and config store.
 */
package com.cytavel.configcenterclient.abtest

import android.content.Context
import com.cytavel.configcenterclient.BooleanTweakProvider
import com.cytavel.configcenterclient.ConfigStore

internal class AbTestTweakProvider(context: Context, moduleCode: String, accessor: ConfigStore) :
    BooleanTweakProvider {
    private val tweakCache: AbTweaksImpl = AbTweaksImpl(context, moduleCode, accessor)

    override fun getBooleanTweak(keyCode: String, defaultValue: Boolean): Tweak<Boolean> {
        return tweakCache.getBooleanTweak(keyCode, defaultValue)
    }
}
