/*
 * Context extensions that copy text to the clipboard with an optional toast, derive a Context
 * whose resources use a given locale, and show a toast.
 */
package ui.ext

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList
import android.widget.Toast
import androidx.core.content.ContextCompat
import java.util.Locale

fun Context.copyToClipboard(label: String, text: String, toast: String? = null) {
    // Returns silently when the clipboard service is unavailable, so no toast is shown either.
    val cm = ContextCompat.getSystemService(this, ClipboardManager::class.java) ?: return
    cm.setPrimaryClip(ClipData.newPlainText(label, text))
    toast?.let { showToast(it) }
}

fun Context.withLocale(locale: Locale) = resources.configuration.run { // Returns a Context whose resources use the given locale.
    Configuration(this).apply {
        setLocale(locale)
        // On API 24 and above this also sets the process-wide default LocaleList, which affects
        // more than the returned context.
        Build.VERSION.SDK_INT.takeIf { it >= Build.VERSION_CODES.N }?.let {
            LocaleList(locale).also {
                LocaleList.setDefault(it)
                setLocales(it)
            }
        }
    }.let {
        createConfigurationContext(it)
    }
} ?: this

fun Context.showToast(text: String, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, text, duration).show()

}
