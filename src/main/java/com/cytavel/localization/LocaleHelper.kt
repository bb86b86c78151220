package com.cytavel.localization

import android.content.Context

/**
 * Gives a screen a base context in the app's chosen language (see MultiLanguageUtils).
 */
object LocaleHelper {

    @JvmStatic
    fun wrapContext(context: Context?): Context? {
        if (context == null) return null
        val configuration = android.content.res.Configuration(context.resources.configuration)
        configuration.setLocale(MultiLanguageUtils.getAppLocale())
        return context.createConfigurationContext(configuration)
    }
}
