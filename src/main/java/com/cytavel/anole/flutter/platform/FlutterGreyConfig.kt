/*
 * Keeps a grey-release switch only in memory, so it is false again after every process start. A
 * separate initialize flag lives in private SharedPreferences and survives restarts.
 */
package com.cytavel.anole.flutter.platform

import android.content.Context

/**
 * @description Flutter灰度配置
 */
object FlutterGreyConfig {
    private const val prefsName = "cytavel_flutter_grey"
    private const val initializeKey = "flutter_should_initialize"

    /**
     * 内存中的变量
     */
    private var enabled = false

    fun isEnabled(context: Context) : Boolean {
        return enabled
    }

    fun setEnabled(context: Context, enabled: Boolean) {
        this.enabled = enabled
    }

    fun isInitializeSaved(context: Context): Boolean {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
            .getBoolean(initializeKey, false)
    }


    fun saveInitializeFlag(context: Context, initialized: Boolean) {
        // apply writes to disk in the background, but SharedPreferences updates its in-memory copy
        // first, so isInitializeSaved sees the new value at once.
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putBoolean(initializeKey, initialized).apply()
    }
}
