/*
 * Reads and changes the app's locale by delegating to MultiLanguageUtils, which holds the current
 * locale. The getters return its language, its country, or both joined by a hyphen.
 */
package com.cytavel.localization

import android.app.Application
import android.util.Log
import java.util.Locale

object LanguageManager {


    /**
     * 获取语言码
     */
    fun getLanguage(): String {
        val lang = MultiLanguageUtils.getAppLocale()
        return lang.language
    }

    /**
     * Get country code
     */
    fun getCountry(): String {
        val country = MultiLanguageUtils.getAppLocale()
        return country.country
    }


    /**
     * 设置locale string
     * 例如 en-US / en-GB
     * 如果传入的不是一个合法的字符串，那么应用本地语言设置不会修改
     */
    fun setLanguage(languageStr: String) {
        val split = languageStr.split("-")
        // Only a string with exactly one hyphen is accepted: "en-US" becomes Locale("en", "US"),
        // while "en" or "zh-Hans-CN" is only logged.
        if (split.size == 2) {
            MultiLanguageUtils.setAppLocale(Locale(split[0], split[1]))
        } else {
            Log.e("Localization", "$languageStr is not a legal locale string")
        }
    }

    fun setLocale(locale: Locale) {
        MultiLanguageUtils.setAppLocale(locale)
    }

    /**
     * 获得app使用的locale
     */
    fun getLocale(): Locale {
        return MultiLanguageUtils.getAppLocale()
    }

    /**
     * 获取 xx-yy 这种格式的 langCode
     */
    fun getLocaleTag(): String {
        val locale = MultiLanguageUtils.getAppLocale()
        // A locale without a country still yields a trailing hyphen, such as "en-".
        return locale.language + "-" + locale.country
    }

    /**
     * 注册语言修改监听
     */
    fun registerCallbacks(app: Application) {
        app.registerActivityLifecycleCallbacks(MultiLanguageUtils.lifecycleCallbacks)
    }
}
