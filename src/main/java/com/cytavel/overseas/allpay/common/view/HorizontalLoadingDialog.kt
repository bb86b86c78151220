/*
 * Builds a translucent loading dialog with an optional tip line. The Builder collects the
 * cancelable flag and tip text, then build() creates the dialog with the tip theme, inflates the
 * horizontal loading layout, fills or hides the tip view, and sets the window alpha and fade
 * animation, returning the dialog unshown.
 */
package com.cytavel.overseas.allpay.common.view

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.cytavel.overseas.allpay.common.R

class HorizontalLoadingDialog(
    context: Context,
    themeResId: Int
) : Dialog(context, themeResId) {

    constructor(context: Context) : this(
        context, R.style.Oap_TipDialog
    )

    class Builder(val context: Context) {

        var cancelable = true
        var tipWord = "加载中" ///< 提示语，空字符串时将隐藏TextView

        fun withCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        fun withTipWord(tipWord: String): Builder {
            this.tipWord = tipWord
            return this
        }

        fun build(): HorizontalLoadingDialog {
            val dialog = HorizontalLoadingDialog(context)
            dialog.setCancelable(cancelable)
            dialog.setContentView(R.layout.oap_dialog_loading_horizontal)

            val tvTip = dialog.findViewById<TextView>(R.id.tv_tip)
            tvTip.text = tipWord
            // GONE rather than INVISIBLE, so an empty tip takes up no space in the layout.
            tvTip.visibility = if (tipWord.isEmpty()) View.GONE else View.VISIBLE

            // Writing the attributes back makes the window apply the 0.8 alpha; a null window
            // skips every step.
            val lp: WindowManager.LayoutParams? = dialog.window?.attributes
            lp?.alpha = 0.8F
            dialog.window?.attributes = lp

            dialog.window?.setWindowAnimations(R.style.oap_dialog_fade_anim)
            return dialog
        }
    }
}
