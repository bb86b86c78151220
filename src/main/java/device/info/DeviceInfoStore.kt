/*
 * Persists the OAID and user agent as strings in a private SharedPreferences file, which getPrefs
 * reopens on every call. Saves use apply, so writes are asynchronous, and reads turn missing
 * values into an empty string.
 */
package device.info

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils

/**
 * 设备信息持久化处理。
 */
object DeviceInfoStore {

    val prefsName: String = "sp_device_info"
    val oaidKey: String = "oaid"
    val userAgentKey: String = "user_agent"
    val nullOaid: String = "00000000-0000-0000-0000-000000000000"

    fun saveUserAgent(context: Context, ua: String) {
        getPrefs(context).edit().putString(userAgentKey, ua).apply()
    }

    fun getOaid(context: Context): String? {
        val oaid = getPrefs(context).getString(oaidKey, "")
        // A missing key and the stored nullOaid value both come back as an empty string, so
        // callers cannot tell them apart.
        if (TextUtils.isEmpty(oaid) || TextUtils.equals(oaid, nullOaid)) {
            return ""
        }
        return oaid
    }

    fun getPrefs(context: Context): SharedPreferences {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
    }

    fun getUserAgent(context: Context): String? {
        val ua = getPrefs(context).getString(userAgentKey, "")
        return if (TextUtils.isEmpty(ua)) "" else ua
    }

    fun saveOaid(context: Context, oaid: String) {
        getPrefs(context).edit().putString(oaidKey, oaid).apply()
    }
}
