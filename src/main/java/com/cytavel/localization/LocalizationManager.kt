/*
 * Wraps MultiLanguageUtils as the application's locale entry point. The getters read the current
 * app locale and return its language, its country, or both joined as a tag. The setters pass a
 * Locale straight through, or parse a language-country string into one first. registerCallbacks
 * attaches the lifecycle callbacks held by MultiLanguageUtils to the Application.
 */
package com.cytavel.localization

import android.app.Application
import android.util.Log
import java.util.Locale

object LocalizationManager {

    fun registerCallbacks(app: Application) {
        app.registerActivityLifecycleCallbacks(
            MultiLanguageUtils.lifecycleCallbacks
        )
    }

    /**
     * get application locale tag string
     */
    fun getLocaleTag(): String {
        val locale = MultiLanguageUtils.getAppLocale()
        // Gives, for example, "en-US"; a locale with an empty country yields "en-" with a trailing
        // hyphen.
        return "" + locale.language + "-" + locale.country
    }

    /**
     * get application locale language
     */
    fun getLanguage(): String {
        val locale = MultiLanguageUtils.getAppLocale()
        return locale.language
    }

    /**
     * get application locale country
     */
    fun getCountry(): String {
        val locale = MultiLanguageUtils.getAppLocale()
        return locale.country
    }

    /**
     * set application locale use locale tag string
     */
    fun setLocaleFromTag(languageStr: String) {
        // "zh-CN" splits into ["zh", "CN"]. Input with no hyphen, such as "en", or with extra
        // parts, such as "zh-Hans-CN", fails the size check and only logs an error, leaving the
        // locale unchanged.
        val params = languageStr.split("-")
        if (params.size == 2) {
            MultiLanguageUtils.setAppLocale(
                Locale(
                    params[0],
                    params[1]
                )
            )
        } else {
            Log.e("Localization", "$languageStr is not a legal locale string")
        }

    }

    /**
     * set application locale use java.util.locale
     */
    fun setLocale(locale: Locale) {
        MultiLanguageUtils.setAppLocale(locale)
    }

    /**
     * get application locale java.util.locale
     */
    fun getAppLocale(): Locale {
        return MultiLanguageUtils.getAppLocale()
    }

}
