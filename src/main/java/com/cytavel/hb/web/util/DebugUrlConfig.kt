/*
 * Keeps a debug host override in private preferences. It is only read or written while
 * HbWebContainerManager.isDebug() is true; otherwise reads return the provider's systemVersion and
 * writes are ignored.
 */
package com.cytavel.hb.web.util

import android.content.Context
import com.cytavel.hb.web.HbWebContainerManager
import com.cytavel.hb.web.WebContainerConfig

class DebugUrlConfig {
    companion object {
        private const val PREFS_NAME = "debug_realm_v3"
        private const val KEY_DEBUG_URL = "debugUrl"

        /**
         *
         * @param context
         * @return 调试的host地址
         */
        fun getDebugUrl(
            context: Context,
            infoProvider: WebContainerConfig.InfoProvider?
        ): String {
            val environment = infoProvider?.systemVersion ?: ""
            if (!HbWebContainerManager.isDebug()) return environment
            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            // With no saved override this returns the systemVersion value, or an empty string when
            // the provider is null.
            return prefs.getString(KEY_DEBUG_URL, environment) ?: environment
        }

        fun setDebugUrl(context: Context, url: String) {
            if (!HbWebContainerManager.isDebug()) return
            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            // commit() writes synchronously, so a getDebugUrl call made right after sees the new
            // value.
            prefs.edit().putString(KEY_DEBUG_URL, url).commit()
        }
    }
}
