/*
 * Shows a bottom-anchored sheet of share targets with a cancel row. Builder.build inflates the
 * layout, fills the share view with the given ShareType list, and tags that view with its dialog.
 * Clicks on a share item reach shareItemListener along with that tagged view, so a receiver can
 * call dismissFrom or findDialog on it to get the dialog back. The cancel row calls cancelListener
 * and then dismisses. show() resizes the window to full width, content height and bottom gravity
 * right before it is displayed.
 */
package com.cytavel.ui.app.dialog.v2

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.cytavel.ui.R
import com.cytavel.ui.model.entity.ShareType
import com.cytavel.ui.widget.HMUIShareView

class ShareDialog : Dialog {

    constructor(context: Context) : this(context, R.style.HMUI_ShareDialog)

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    override fun show() {
        val dialogWindow = window
        if (dialogWindow != null) {
            // Clearing the decor view's padding lets the MATCH_PARENT width reach the screen
            // edges.
            dialogWindow.decorView.setPadding(0, 0, 0, 0)
            dialogWindow.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
            dialogWindow.setGravity(Gravity.BOTTOM)
        }
        // The window setup runs before super.show(), so it is applied on every show.
        super.show()
    }

    companion object {
        @JvmStatic
        fun dismissFrom(view: View) {
            (view.getTag(R.id.hmui_tag_dialog) as ShareDialog).dismiss()
        }

        @JvmStatic
        fun findDialog(view: View): ShareDialog {
            return view.getTag(R.id.hmui_tag_dialog) as ShareDialog
        }
    }

    class Builder(val context: Context) {
        /**
         * Both listeners are read when a click happens, not when build() runs, so setting them
         * after build still changes what a built dialog calls.
         */
        var shareItemListener: OnShareItemClickListener? = null
        var cancelListener: CancelListener? = null
        var isCancelable = true

        fun build(data: List<ShareType>): ShareDialog {
            val dialog = ShareDialog(context)
            dialog.setCancelable(isCancelable)

            val contentView = LayoutInflater.from(context).inflate(R.layout.layout_hmui_dialog_share, null)
            val shareView = contentView.findViewById<HMUIShareView>(R.id.shareView)!!
            shareView.setTag(R.id.hmui_tag_dialog, dialog)
            shareView.setOnShareItemViewClickListener(object : HMUIShareView.OnShareItemClickListener {
                override fun onItemClick(shareType: ShareType) {
                    shareItemListener?.onShareItemClick(shareView, shareType)
                }
            })
            shareView.setData(data)

            val cancel = contentView.findViewById<TextView>(R.id.cancelTv)!!
            cancel.setOnClickListener {
                cancelListener?.onClick()
                // The isShowing check avoids dismissing a dialog that is no longer showing.
                if (dialog.isShowing) dialog.dismiss()
            }

            dialog.setContentView(contentView)
            return dialog
        }

        fun shareItemListener(shareItemListener: OnShareItemClickListener?): Builder {
            this.shareItemListener = shareItemListener
            return this
        }

        fun cancelListener(cancelListener: CancelListener?): Builder {
            this.cancelListener = cancelListener
            return this
        }

        fun cancelable(cancelable: Boolean): Builder {
            this.isCancelable = cancelable
            return this
        }
    }

    interface OnShareItemClickListener {
        fun onShareItemClick(shareView: View, shareType: ShareType)
    }

    interface CancelListener {
        fun onClick()
    }
}
