package com.cytavel.ui.util

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import com.cytavel.common.utils.HBDeviceUtil

/**
 * Paints the area behind the status bar of an activity with a view of status-bar height laid over
 * the top of its decor view, so a top bar can colour it and fade it with its own alpha.
 */
class StatusBarHelper(private val activity: Activity) {

    private val statusBarView: View by lazy {
        View(activity).also {
            val decor = activity.window.decorView as ViewGroup
            decor.addView(
                it,
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, HBDeviceUtil.getStatusBarHeight(activity))
            )
        }
    }

    /** The content is laid out under a translucent status bar. */
    fun setTranslucentEnabled(enabled: Boolean) {
        if (enabled) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        } else {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    /** The content reaches up behind the status bar. */
    fun setFullScreenEnabled(enabled: Boolean) {
        val decor = activity.window.decorView
        decor.systemUiVisibility = if (enabled) {
            decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        } else {
            decor.systemUiVisibility and (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN).inv()
        }
    }

    fun setStatusBarColor(color: Int) {
        statusBarView.setBackgroundColor(color)
    }

    /** A colour resource for the status bar area. */
    fun setBackgroundColor(colorRes: Int) {
        statusBarView.setBackgroundResource(colorRes)
    }

    fun setStatusBarDrawable(drawable: Drawable?) {
        statusBarView.background = drawable
    }

    fun setDrawableBackground(drawable: Drawable?) {
        statusBarView.background = drawable
    }

    /** alpha from 0 (clear) to 255 (opaque), applied to the current background. */
    fun setAlpha(alpha: Float) {
        statusBarView.background?.mutate()?.alpha = alpha.toInt().coerceIn(0, 255)
    }
}
