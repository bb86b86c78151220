/*
 * Static helpers: two log a warning through ConfigLogger when called on the Android main thread,
 * found by comparing the main Looper's thread with the current one, and one turns a string into
 * its MD5 digest as lowercase hex.
 */
package com.cytavel.configcenterclient

import android.os.Looper
import android.text.TextUtils
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class ConfigUtils {
    companion object {
        @JvmStatic
        fun warnMainThreadCall(methodName: String, key: String) {
            if (ConfigLogger.isEnabled && isMainThread) {
                ConfigLogger.warn("ConfigCenterManager", "请不要在主线程调用 $methodName 方法, key: $key 该方法内部设计到数据库操作，可能会阻塞UI线程")
                // The stack trace of a new Throwable shows which caller made the main-thread call.
                Throwable().printStackTrace()
            }
        }

        @JvmStatic
        fun md5(s: String?): String {
            // Null or empty input returns an empty string without hashing.
            if (TextUtils.isEmpty(s)) {
                return ""
            }
            try {
                val instance: MessageDigest
                instance = MessageDigest.getInstance("MD5")
                val digest = instance.digest(s!!.toByteArray())
                val stringBuffer = StringBuffer()
                for (b in digest) {
                    // Masking with 255 turns the signed byte into 0..255. Single-digit results get
                    // a leading zero so each byte gives two characters, e.g. byte 0x0A becomes
                    // "0a", not "a".
                    var i: String? = Integer.toHexString(b.toInt() and 255)
                    if (i!!.length < 2) {
                        i = "0$i"
                    }
                    stringBuffer.append(i)
                }
                return stringBuffer.toString()
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
                return ""
            }
        }

        @JvmStatic
        fun warnMainThreadMethodCall(className: String, methodName: String) {
            if (ConfigLogger.isEnabled && isMainThread) {
                ConfigLogger.warn("ConfigCenterManager", "请不要在主线程调用 $className.$methodName 方法, 该方法内部设计到数据库操作，可能会阻塞UI线程")
            }

        }

        private val isMainThread: Boolean
            get() = Looper.getMainLooper().thread == Thread.currentThread()
    }
}
