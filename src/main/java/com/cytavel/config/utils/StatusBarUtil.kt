package com.cytavel.config.utils

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager

/**
 * Status bar styling of a screen.
 */
object StatusBarUtil {

    /**
     * Dark status bar icons, for a light page (Android 6 and later).
     */
    fun setLightMode(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = activity.window.decorView
            decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    /**
     * The status bar takes [color] darkened by [alpha] (0 keeps the colour, 255 is black).
     */
    fun setColor(activity: Activity, color: Int, alpha: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val a = 1 - alpha / 255f
            val darker = Color.argb(Color.alpha(color), (Color.red(color) * a).toInt(),
                (Color.green(color) * a).toInt(), (Color.blue(color) * a).toInt())
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            activity.window.statusBarColor = darker
        }
    }
}
