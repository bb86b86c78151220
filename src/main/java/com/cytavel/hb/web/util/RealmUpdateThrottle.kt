package com.cytavel.hb.web.util

import android.content.Context
import com.cytavel.hb.web.HbWebContainerManager

/**
 * 离线包远程检查的节流：两次检查至少间隔 [UPDATE_INTERVAL_MS]，时间记在容器 prefs 中。
 */
object RealmUpdateThrottle {
    private const val KEY_LAST_CHECK = "key_last_remote_check"
    const val UPDATE_INTERVAL_MS = 10 * 60 * 1000L

    /** True when no remote check ran within the interval, so one is due now. */
    fun isWithinUpdateInterval(context: Context): Boolean {
        val last = HbWebPrefs(context).get(KEY_LAST_CHECK)?.toLongOrNull() ?: 0L
        val now = System.currentTimeMillis()
        return now < last || now - last >= UPDATE_INTERVAL_MS
    }

    fun markChecked(context: Context) {
        HbWebPrefs(context).edit { putString(KEY_LAST_CHECK, System.currentTimeMillis().toString()) }
    }

    /** Called on page resource loads: starts a remote check when one is due. */
    fun scheduleUpdate(context: Context?) {
        val ctx = context?.applicationContext ?: return
        if (!isWithinUpdateInterval(ctx)) return
        markChecked(ctx)
        HbWebContainerManager.checkRemotePackage(null) { }
    }
}
