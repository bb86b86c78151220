package com.cytavel.overseas.allpay.common.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Build

/**
 * 三方支付中转页（透明 Activity）在 onCreate 前的统一配置
 */
object ActivityConfigurator {

    /**
     * Locks the page to portrait, except on Android 8.0 (API 26), where a translucent activity
     * with a fixed orientation is refused.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    fun configure(activity: Activity) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }
}
