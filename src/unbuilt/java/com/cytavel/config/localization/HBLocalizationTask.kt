/*
 * Initializes localization only when given the Application itself; any other Context, such as an
 * Activity, is ignored.
 */
package com.cytavel.config.localization

import android.app.Application
import android.content.Context
import com.cytavel.localization.LocalizationManager

object HBLocalizationTask {
    fun init(context: Context) {
        if (context is Application) {
            LocalizationManager.init(context)
        }
    }
}
