/*
 * Builds a loading tip dialog. LoadingDialogBuilder holds the tip text and the cancelable flag,
 * and create() applies them to a new LoadingDialog with the tip theme, sets its layout, fills or
 * hides the tip label and sets the window animation. The dialog is returned without being shown.
 */
package com.cytavel.ui.app.dialog.v2

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.cytavel.ui.R

/**
 * Loading Dialog
 *
 * Use [LoadingDialogBuilder]
 */
class LoadingDialog : Dialog {

    /**
     * Defaults to R.style.HMUI_TipDialog; the two-argument constructor accepts any theme.
     */
    constructor(context: Context) : this(context, R.style.HMUI_TipDialog)

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    class LoadingDialogBuilder(val context: Context) {
        var tipText: String = "加载中"
        var isCancelable: Boolean = true

        /**
         * 创建LoadingDialog
         */
        fun create(): LoadingDialog {
            LoadingDialog(context).let { dialog ->
                dialog.setCancelable(isCancelable)
                dialog.setContentView(R.layout.layout_hmui_loading_vertical_dialog)
                // The !! throws NullPointerException if the layout has no tv_tip; an empty tipText
                // sets the label to GONE.
                dialog.findViewById<TextView>(R.id.tv_tip)!!.let {
                    it.text = tipText
                    it.visibility = if (tipText.isEmpty()) View.GONE else View.VISIBLE
                }
                val params = dialog.window?.attributes
                dialog.window?.attributes = params
                dialog.window?.run {
                    setWindowAnimations(R.style.dialogWindowAnim)
                }
                return dialog
            }
        }

        /**
         * 是否可取消,只能外部调用dialog.cancel()
         */
        fun withCancelable(cancelable: Boolean): LoadingDialogBuilder {
            isCancelable = cancelable
            return this
        }

        /**
         * 设置Tip文言
         */
        fun withTipWord(tipWord: String): LoadingDialogBuilder {
            tipText = tipWord
            return this
        }
    }


}
