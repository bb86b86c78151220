/*
 * Builds and shows a permission notice dialog from an inflated layout, filling in the title,
 * message and button texts before wiring the two buttons. Each button dismisses the dialog and
 * tells the optional listener: deny calls onCancel and allow calls onConfirm. The shown dialog is
 * returned so the caller can keep it or dismiss it.
 */
package com.cytavel.permissionlib.dialog

import android.content.Context
import android.view.View
import android.widget.TextView

import com.cytavel.permissionlib.R

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

object PermissionDialog {

    fun show(
        ctx: Context,
        title: String,
        msg: String,
        listener: PermissionDialogListener?,
        btnDeny: String = "",
        btnAllow: String = ""
    ): PermissionNoticeDialog {

        val dialog = PermissionNoticeDialog(ctx)

        val contentView = View.inflate(ctx, R.layout.hb_permission_dialog_layout, null)

        contentView.findViewById<TextView?>(R.id.tv_dialog_title)?.apply {
            text = title
        }
        contentView.findViewById<TextView?>(R.id.tv_dialog_msg)?.apply {
            // An empty message hides the message view entirely instead of showing a blank line.
            if (msg.isEmpty()) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                text = msg
            }
        }

        contentView.findViewById<TextView?>(R.id.btn_deny)?.apply {
            // The empty-string default means no text was given, so the button falls back to the
            // string resource.
            text = if (btnDeny.isEmpty()) ctx.resources.getString(R.string.permission_notice_deny) else btnDeny
        }

        contentView.findViewById<TextView?>(R.id.btn_allow)?.apply {
            text = if (btnAllow.isEmpty()) ctx.resources.getString(R.string.permission_notice_allow) else btnAllow
        }

        // Unlike the lookups above, these use !! and throw if the layout lacks either button.
        contentView.findViewById<TextView>(R.id.btn_deny)!!.setOnClickListener(CancelClickListener(listener, dialog))
        contentView.findViewById<TextView>(R.id.btn_allow)!!.setOnClickListener(ConfirmClickListener(dialog, listener))

        dialog.setContentView(contentView)

        dialog.setCanceledOnTouchOutside(false)
        // The back key can still close the dialog, and then neither button listener runs, so the
        // listener hears nothing.
        dialog.setCancelable(true)

        dialog.show()

        return dialog
    }

    private class CancelClickListener(
        private val listener: PermissionDialogListener?,
        private val dialog: PermissionNoticeDialog
    ) : View.OnClickListener {
        @SensorsDataInstrumented
        override fun onClick(v: View?) {
            // Deny notifies the listener before dismissing, while confirm below dismisses first.
            if (null != listener) {
                listener.onCancel()
            }
            dialog.dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    private class ConfirmClickListener(
        private val dialog: PermissionNoticeDialog,
        private val listener: PermissionDialogListener?
    ) : View.OnClickListener {

        @SensorsDataInstrumented
        override fun onClick(v: View?) {
            dialog.dismiss()
            listener?.onConfirm()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }
}
