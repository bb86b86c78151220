/*
 * Adds helpers that store objects as Gson JSON and doubles as raw long bits in SharedPreferences.
 * Other helpers read JSON strings from a ConfigStore back into objects or lists through
 * ConfigCenterManager.logger. Another tests whether the DAO holds a module and key pair.
 */
package com.cytavel.configcenterclient

import android.content.SharedPreferences
import com.google.gson.Gson
import com.cytavel.configcenterclient.repository.db.ConfigItemDao

fun SharedPreferences.Editor.putObject(key: String, any: Any): SharedPreferences.Editor =
    putString(key, Gson().toJson(any))

/**
 * Preferences have no double type, so the exact bit pattern is stored as a long, and getDouble
 * reverses it with the default encoded the same way.
 */
fun SharedPreferences.Editor.putDouble(key: String, d: Double): SharedPreferences.Editor =
    putLong(key, d.toRawBits())

fun SharedPreferences.getDouble(key: String, d: Double): Double =
    Double.fromBits(getLong(key, d.toRawBits()))

/**
 * Returns null when the key has no string, without calling the parser.
 */
fun <T> ConfigStore.getObject(key: String, clazz: Class<T>): T? {
    val string = getString(key, null)
    if (string != null) {
        return ConfigCenterManager.logger.parseObject(string, clazz)
    }
    return null
}

fun <T> ConfigStore.getList(key: String, clazz: Class<T>): List<T>? {
    val string = getString(key, null)
    if (string != null) {
        return ConfigCenterManager.logger.parseList(string, clazz)
    }
    return null
}

fun ConfigItemDao.contains(moduleCode: String, keyCode: String): Boolean {
    return findKeyCode(moduleCode, keyCode) != null
}
