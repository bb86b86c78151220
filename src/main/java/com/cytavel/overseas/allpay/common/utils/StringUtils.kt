/*
 * Resolves a string resource through three sources in turn. First comes coverManager's
 * translation, keyed by the resource entry name and the current locale. Next is the resource read
 * under coverManager's locale, and last is plain context.getString. Each path logs the locale, key
 * and value through LogUtils.
 */
package com.cytavel.overseas.allpay.common.utils

import android.content.Context
import android.content.res.Configuration
import app.core.MapState
import java.util.Locale

object StringUtils {
    fun getLocalizedString(
        context: Context,
        resId: Int
    ): String {
        // 读取外部指定的语言和资源名称
        val desiredLocale = MapState.coverManager?.locale
        var name: String? = null
        // A failed entry-name lookup is swallowed and leaves name null, which skips the
        // translation step entirely.
        runSafely {
            name = context.resources?.getResourceEntryName(resId)
        }
        if (name?.isNotEmpty() == true) {
            // This locale already prefers coverManager's locale over the configuration.
            val currentLocale = LocaleUtils.getCurrentLocale(context)
            val i18n = MapState.coverManager?.getTranslation(currentLocale, name ?: "")
            if (i18n?.isNotEmpty() == true) {
                LogUtils.log("「外部获取多语言」" + "locale=" + LocaleUtils.toLocaleTag(currentLocale) + "; key=" + name + "; value=" + (i18n ?: ""))
                return i18n
            }
        }
        // 找不到则按照外部指定语言获取
        if (desiredLocale != null) {
            // Reached when no non-empty translation exists. A resId unknown to resources still
            // throws here and in the default branch.
            val result =
                getStringForLocale(context, resId, desiredLocale)
            LogUtils.log("「外部指定多语言」locale=${LocaleUtils.toLocaleTag(desiredLocale)}; key=${name}; " + " value=" + result)
            return result
        } else {
            // 走默认Context获取
            val result = context.getString(resId)
            val systemLocale = LocaleUtils.getSystemLocale(context)
            LogUtils.log("「默认Context获取多语言」locale=${LocaleUtils.toLocaleTag(systemLocale)}; key=$name; value=$result")
            return result
        }
    }

    fun getStringForLocale(context: Context, resId: Int, locale: Locale): String {
        // Copies the configuration so the caller's context keeps its own locale. A fresh localized
        // context is built on every call.
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        val localizedContext = context.createConfigurationContext(configuration)
        return localizedContext.resources.getString(resId)
    }
}
