/*
 * Wraps android.util.Log in static methods that share a default tag; debug, info and warn return
 * early while isEnabled is false.
 */
package com.cytavel.configcenterclient

import android.util.Log

class ConfigLogger {
    companion object Logger {
        @JvmStatic
        val defaultTag: String = "ConfigCenterManager"

        @JvmStatic
        var isEnabled: Boolean = true

        @JvmStatic
        fun debug(tag: String = defaultTag, msg: String) {
            if (!isEnabled) return
            Log.d(tag, msg)
        }

        /**
         * Error and wtf skip the isEnabled check, so failures still reach logcat after logging is
         * turned off.
         */
        @JvmStatic
        fun error(tag: String = defaultTag, msg: String) {
            Log.e(tag, msg)
        }

        @JvmStatic
        fun info(tag: String = defaultTag, msg: String) {
            if (!isEnabled) return
            Log.i(tag, msg)
        }

        @JvmStatic
        fun warn(tag: String = defaultTag, msg: String) {
            if (!isEnabled) return
            Log.w(tag, msg)
        }

        @JvmStatic
        fun wtf(tag: String = defaultTag, msg: String) {
            Log.wtf(tag, msg)
        }
    }
}
