/*
 * Reads an override setup URL from shared preferences. The override is honored only when the app
 * environment is not pro and the enable flag is set; otherwise callers get null or their default.
 */
package app.setup2

import android.content.Context
import android.content.SharedPreferences
import com.cytavel.anole.AppEnv

object SetupUrlStore {
    private const val PREFS_NAME = "anole_saas_setup_sp"
    private const val URL_KEY = "SP_SETUP_URL_KEY"
    private const val ENABLE_KEY = "SP_SETUP_URL_ENABLE_KEY"

    fun isNotPro(): Boolean = AppEnv.appEnv != "pro"

    private fun getPrefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun isEnabled(context: Context): Boolean {
        if (!isNotPro()) return false
        return getPrefs(context).getBoolean(ENABLE_KEY, false)
    }

    fun getSetupUrl(context: Context): String? {
        if (!isEnabled(context)) return null
        val value = getPrefs(context).getString(URL_KEY, null)
        // A stored blank string counts as unset, so getUrlOrDefault falls back to the default for
        // it too.
        return value?.takeIf { it.isNotBlank() }
    }

    fun getUrlOrDefault(context: Context, defaultUrl: String): String =
        getSetupUrl(context) ?: defaultUrl
}
