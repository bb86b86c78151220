/*
 * Builds a loading dialog that shows an optional tip text, using a fixed theme, layout and window
 * animation. Builder holds the tip text and cancelable flag, and create() applies them to a new
 * dialog each time it is called.
 */
package com.cytavel.ui.app.dialog.v2

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.cytavel.ui.R

class LoadingDialog2 : Dialog {

    constructor(context: Context) : this(context, R.style.HMUI_TipDialog) {}

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    class Builder(val context: Context) {

        var tipText = "加载中"
        var isCancelable = true

        fun create(): LoadingDialog2 {
            val dialog = LoadingDialog2(context)
            dialog.setCancelable(isCancelable)
            dialog.setContentView(R.layout.layout_hmui_loading_horizontal_dialog)

            // The non-null assertion throws if the inflated layout has no tv_tip view.
            val tv = dialog.findViewById<TextView>(R.id.tv_tip)!!
            tv.text = tipText
            // An empty tip text hides the label with GONE, so it takes no space instead of leaving
            // a blank line.
            tv.visibility = if (tipText.isEmpty()) View.GONE else View.VISIBLE
            val params = dialog.window?.attributes
            dialog.window?.attributes = params
            dialog.window?.setWindowAnimations(R.style.dialogWindowAnim)
            return dialog
        }

        fun tipText(tipWord: String): Builder {
            this.tipText = tipWord
            return this
        }

        fun cancelable(cancelable: Boolean): Builder {
            isCancelable = cancelable
            return this
        }
    }
}
