/*
 * Wraps one private preferences file so that edits and string reads run under a single lock; edits
 * are saved asynchronously through apply().
 */
package com.cytavel.hb.web.util

import android.content.Context
import android.content.SharedPreferences

/**
 * Data store
 */
internal class HbWebPrefs(context: Context) {
    private val prefs =
        context.getSharedPreferences("hb_web_container_4", Context.MODE_PRIVATE)
    private val lock = Any()

    fun edit(fn: SharedPreferences.Editor.() -> Unit) {
        synchronized(lock) {
            val editor = prefs.edit()
            // Here the Kotlin scope function runs fn on the editor; the apply() on the next line
            // is the SharedPreferences save.
            editor.apply(fn)
            editor.apply()
        }
    }

    fun get(key: String): String? {
        return synchronized(lock) { prefs.getString(key, null) }
    }
}
