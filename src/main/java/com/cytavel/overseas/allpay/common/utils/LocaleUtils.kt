/*
 * Picks locales for requests and strings. MapState.coverManager's locale wins when set; otherwise
 * the first configuration locale is used (locales[0] on API 24+, the deprecated single field
 * before). Tag helpers render a Locale as language or language-country, and getSystemLocale skips
 * coverManager.
 */
package com.cytavel.overseas.allpay.common.utils

import android.content.Context
import android.os.Build
import app.core.MapState
import java.util.Locale

object LocaleUtils {
    /**
     * Gives the same result as toLocaleTag(getCurrentLocale(context)).
     */
    @JvmStatic
    fun getLocaleTag(context: Context): String {
        val locale = MapState.coverManager?.locale ?: (
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    context.resources.configuration.locales[0]
                } else {
                    @Suppress("DEPRECATION")
                    context.resources.configuration.locale
                })
        val language = locale.language
        val country = locale.country
        // Locale("zh", "CN") gives "zh-CN", and Locale("en") with an empty country gives "en".
        // Script and variant are dropped, so zh-Hant-TW becomes "zh-TW".
        return if (country.isNullOrBlank()) language else "$language-$country"
    }

    @JvmStatic
    fun getCurrentLocale(context: Context): Locale {
        return MapState.coverManager?.locale ?: if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.resources.configuration.locales[0]
        } else {
            @Suppress("DEPRECATION")
            context.resources.configuration.locale
        }
    }

    /**
     * Ignores coverManager and reports the device configuration even when an override exists.
     * StringUtils uses it only for log text.
     */
    @JvmStatic
    fun getSystemLocale(context: Context): Locale {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.resources.configuration.locales[0]
        } else {
            @Suppress("DEPRECATION")
            context.resources.configuration.locale
        }
    }

    @JvmStatic
    fun toLocaleTag(locale: Locale): String {
        val language = locale.language
        val country = locale.country
        return if (country.isNullOrBlank()) language else "$language-$country"
    }
}
