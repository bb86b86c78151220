package com.cytavel.localization

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import java.util.Locale

/**
 * Holds the app's language: the locale chosen through LanguageManager/LocalizationManager is kept
 * in preferences and applied to each activity as it is created. Until one is chosen, the app
 * follows the system locale.
 */
object MultiLanguageUtils {

    private const val PREFS_NAME = "hb_localization_sp"
    private const val LOCALE_KEY = "app_locale_tag"

    private var app: Application? = null
    private var appLocale: Locale? = null

    val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            app = activity.application
            applyLocale(activity, getAppLocale())
        }

        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    fun getAppLocale(): Locale {
        appLocale?.let { return it }
        val tag = app?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)?.getString(LOCALE_KEY, null)
        if (!tag.isNullOrEmpty()) {
            appLocale = Locale.forLanguageTag(tag)
            return appLocale!!
        }
        return Locale.getDefault()
    }

    fun setAppLocale(locale: Locale) {
        appLocale = locale
        Locale.setDefault(locale)
        app?.let {
            it.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(LOCALE_KEY, locale.toLanguageTag()).apply()
            applyLocale(it, locale)
        }
    }

    @Suppress("DEPRECATION")
    private fun applyLocale(context: Context, locale: Locale) {
        val resources = context.resources
        val configuration = resources.configuration
        if (configuration.locale == locale) return
        configuration.setLocale(locale)
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }
}
