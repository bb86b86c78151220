/*
 * Supplies a HardwareId read from the device's Settings.Secure ANDROID_ID through the application
 * context, querying it again on each get call.
 */
package app.provider

import android.content.Context
import android.provider.Settings
import app.cache.Supplier

internal class HardwareIdProvider(context: Context) : Supplier<HardwareId> {
    private val appContext = context.applicationContext

    /**
     * A null ANDROID_ID becomes an empty value, so callers never receive null.
     */
    override fun get(): HardwareId =
        HardwareId(Settings.Secure.getString(appContext.contentResolver, Settings.Secure.ANDROID_ID) ?: "")
}
