/*
 * Shows centered toasts that hold either text alone or an icon with a short caption. Each
 * companion show function fills a ToastBuilder, builds an HMUIToast from it and calls display.
 * display inflates the matching layout, passes the toast through ToastHelper.fix and shows it. The
 * companion keeps the current toast and the last message, icon and show time. A new toast cancels
 * the previous one, and an identical request within 2 seconds is dropped.
 */
package com.cytavel.ui.widget

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.cytavel.ui.R
import com.cytavel.ui.util.ToastHelper

import kotlin.jvm.JvmStatic

/**
 * @Description    : toast
 */
class HMUIToast {
    private var message: String?
    private var iconRes: Int
    private var duration: Int
    private var context: Context

    private constructor(builder: ToastBuilder) {
        message = builder.message
        iconRes = builder.iconRes
        duration = builder.duration
        context = builder.context
    }

    private fun display() {
        // With no icon and no text there is nothing to show, so the duplicate-tracking state stays
        // unchanged.
        if (iconRes < 0 && message.isNullOrEmpty()) {
            return
        }

        // Skip the same toast requested again within 2 seconds
        if (currentToast != null && lastMessage == message && lastIconRes == iconRes && System.currentTimeMillis() - lastShownTime < 2000) {
            return
        }

        // Cancelling before showing keeps at most one toast from this class on screen.
        if (null != currentToast) {
            currentToast?.cancel()
        }

        val toast = Toast(context)
        toast.duration = duration
        toast.setGravity(Gravity.CENTER, 0, 0)

        val view: View?
        if (iconRes < 0) {
            // The cast requires the root of the text layout to be a TextView.
            view = LayoutInflater.from(context).inflate(R.layout.hmui_text_toast, null) as TextView
            view.text = message
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.hmui_image_toast, null)
            val tvTip = view.findViewById<TextView>(R.id.tv_tip)!!
            // At most 6 characters fit next to the icon
            tvTip.text = if (message.isNullOrBlank()) {
                ""
            } else {
                val text = message!!
                // For example, "Payment done" (12 characters) is cut to "Paymen".
                if (text.length <= 6) text else text.subSequence(0, 6)
            }
            // A null or empty message hides the caption, so only the icon appears.
            tvTip.visibility = if (message.isNullOrEmpty()) View.GONE else View.VISIBLE
            view.findViewById<ImageView>(R.id.iv_icon)!!.setImageResource(iconRes)
        }

        toast.view = view
        // These values are recorded just before show, and they drive the duplicate check on the
        // next call.
        lastIconRes = iconRes
        lastMessage = message
        lastShownTime = System.currentTimeMillis()
        ToastHelper.fix(toast)
        toast.show()

        currentToast = toast
    }

    companion object ToastCompanion{
        private var currentToast: Toast? = null
        /**
         * These starting values never cause a skip, because the duplicate check also needs
         * currentToast to be non-null.
         */
        private var lastMessage: String? = ""
        private var lastIconRes = -1

        private var lastShownTime: Long = -1

        /**
         * The lambda runs on a fresh builder, and any field it leaves unset keeps the builder
         * default.
         */
        private inline fun buildToast(context: Context, builderAction: ToastBuilder.() -> Unit) : HMUIToast{
            return ToastBuilder(context).apply(builderAction).build()
        }

        /**
         * 显示提示文案弹窗
         *
         * @param context
         * @param message
         */
        @JvmStatic fun showDefault(context: Context, message: String?) {
            // iconRes stays at -1 here, so the text-only layout is used.
            buildToast(context) {
                this.message = message
                duration = Toast.LENGTH_SHORT
            }.display()
        }

        /**
         * 显示提示成功弹窗
         *
         * @param context
         * @param message
         */
        @JvmStatic fun showSuccess(context: Context, message: String? = "") {
            buildToast(context) {
                this.message = message
                iconRes = R.drawable.hmui_pop_icon_success
                duration = Toast.LENGTH_SHORT
            }.display()
        }

        /**
         * 显示提示失败弹窗
         *
         * @param context
         * @param message
         */
        @JvmStatic fun showFailure(context: Context, message: String? = "") {
            buildToast(context) {
                this.message = message
                iconRes = R.drawable.hmui_pop_icon_failed
                duration = Toast.LENGTH_SHORT
            }.display()
        }

        /**
         * 显示提示警告弹窗
         * @param context
         * @param message
         */
        @JvmStatic fun showAlert(context: Context, message: String? = "") {
            buildToast(context) {
                this.message = message
                iconRes = R.drawable.hmui_pop_icon_alert
                duration = Toast.LENGTH_SHORT
            }.display()
        }

        /**
         * 长时间显示提示文案弹窗
         *
         * @param context
         * @param message
         */
        @JvmStatic fun showLong(context: Context, message: String?) {
            // This works like showDefault but uses the long duration.
            buildToast(context) {
                this.message = message
                duration = Toast.LENGTH_LONG
            }.display()
        }
    }


    /**
     * The private HMUIToast constructor copies these fields once, so changing the builder after
     * build has no effect on the toast.
     */
    private class ToastBuilder(context: Context) {
        var message: String? = ""
        var context: Context = context
        var iconRes: Int = -1
        var duration: Int = Toast.LENGTH_SHORT

        fun build(): HMUIToast {
            return HMUIToast(this)
        }
    }
}
