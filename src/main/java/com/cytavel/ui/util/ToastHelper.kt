package com.cytavel.ui.util

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.Toast

/**
 * Guards a custom-view toast on Android 7.1, where the window token can be gone by the time the
 * toast's own handler shows it and the app crashes with a BadTokenException.
 */
object ToastHelper {

    @JvmStatic
    fun fix(toast: Toast) {
        if (android.os.Build.VERSION.SDK_INT != android.os.Build.VERSION_CODES.N_MR1) {
            return
        }
        try {
            val tnField = Toast::class.java.getDeclaredField("mTN").apply { isAccessible = true }
            val tn = tnField.get(toast)
            val handlerField = tn.javaClass.getDeclaredField("mHandler").apply { isAccessible = true }
            val handler = handlerField.get(tn) as Handler
            handlerField.set(tn, object : Handler(Looper.getMainLooper()) {
                override fun handleMessage(msg: Message) {
                    try {
                        handler.handleMessage(msg)
                    } catch (e: RuntimeException) {
                        e.printStackTrace()
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
