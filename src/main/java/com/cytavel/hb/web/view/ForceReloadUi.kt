/*
 * Shows a blocking upgrade prompt whose single button runs a caller-supplied confirm action. On a
 * FragmentActivity it hands the title, message and button text to ForceReloadDialog. On other
 * activities it builds an AlertDialog from a custom layout through createCustomDialog, and that
 * dialog cannot be closed with the back key or by touching outside it.
 */
package com.cytavel.hb.web.view

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.KeyEvent
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.cytavel.hb.web.R

private const val UPGRADE_TITLE = "升级提醒"
private const val UPGRADE_MESSAGE = "当前版本过低，已完成升级准备，请刷新后重新进入使用，谢谢。"
private const val RELOAD_BUTTON_TEXT = "立即刷新"

fun Activity.showForceReloadDialog(confirm: () -> Unit) {
    // Returns without showing anything when the activity is finishing or destroyed, since no
    // window can be attached to it then.
    if (this.isFinishing || this.isDestroyed) return
    if (this is FragmentActivity) {
        val fragment = ForceReloadDialog.newInstance(
            UPGRADE_TITLE,
            UPGRADE_MESSAGE,
            RELOAD_BUTTON_TEXT,
        ).also {
            it.onConfirmCallback = {
                confirm()
            }
        }
        fragment.show(supportFragmentManager, "RealmAlertDialogFragment")
    } else {
        createCustomDialog(this, UPGRADE_TITLE,  UPGRADE_MESSAGE,  RELOAD_BUTTON_TEXT,{dialog, which ->
            confirm()
            // The custom button is not a standard dialog button, so the dialog stays open unless
            // it is dismissed here after confirm runs.
            dialog.dismiss()
        }).apply {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            // Returning true for the back key consumes it so it cannot close the dialog; other
            // keys are left unhandled.
            setOnKeyListener { dialog, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
            show()
        }
    }
}

fun createCustomDialog(
    context: Context,
    title: String?,
    message: String?,
    buttonText: String?,
    action: DialogInterface.OnClickListener):AlertDialog{
    // 加载自定义布局
    val dialogView = LayoutInflater.from(context).inflate(R.layout.oho_realm_custom_dialog, null)
    val alertDialogBuilder = AlertDialog.Builder(context,R.style.RealmCustomDialogTheme).apply {
        // 设置自定义布局
        setView(dialogView)
    }
    val dialog = alertDialogBuilder.create()

    // 获取布局中的 TextView 和 Button 组件
    val dialogTitle = dialogView.findViewById<TextView>(R.id.dialog_title)!!
    val dialogMessage = dialogView.findViewById<TextView>(R.id.dialog_content)!!
    val dialogButton = dialogView.findViewById<Button>(R.id.dialog_button)!!

    // 设置自定义内容
    dialogTitle.text = title // 自定义标题
    dialogMessage.text = message // 自定义内容
    dialogButton.text = buttonText // 自定义按钮文本

    // 设置按钮点击事件
    dialogButton.setOnClickListener {
        action.onClick(dialog,0)
    }

    // Returned without being shown; the caller sets cancelability and calls show.
    return dialog
}
