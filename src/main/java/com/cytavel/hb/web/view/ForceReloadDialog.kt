/*
 * Shows a dialog that the user can leave only through its single confirm button, which runs
 * onConfirmCallback before closing. Title, message and button text come from the argument bundle
 * that newInstance fills, with built-in defaults when a key is absent. Back presses, outside
 * touches and cancel are all blocked. The remaining overrides call super and then forward
 * lifecycle and visibility changes to the Sensors Data tracker.
 */
package com.cytavel.hb.web.view

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View

import androidx.fragment.app.DialogFragment

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper

/**
 * 强制升级 dialog. 不可取消，单一确定按钮.
 */
class ForceReloadDialog : DialogFragment() {

    /**
     * Set by the caller after newInstance and not stored in the arguments, so a fragment the
     * system restores has it null, which onCreate relies on.
     */
    var onConfirmCallback: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored with a recreated activity, the callback stayed with the old web view; the new
        // one loads the page afresh with the refreshed package, so the dialog goes.
        if (onConfirmCallback == null) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A default text is used only when the arguments lack that key; newInstance always stores
        // all three, so the defaults apply only to instances built without it.
        val title = arguments?.getString(KEY_TITLE, "升级提醒")
        val content = arguments?.getString(KEY_MSG, "当前版本过低，已完成升级准备，请刷新后重新进入使用，谢谢。")
        val button = arguments?.getString(KEY_BTN, "立即刷新")

        val dialog: Dialog = createCustomDialog(
            requireActivity(),
            title,
            content,
            button
        ) { di, which -> handleConfirm(di, which) }
            .apply {
                setCancelable(false)
                setCanceledOnTouchOutside(false)
                // Returning true for KEYCODE_BACK consumes both its down and up events, so the
                // back key never reaches the dialog's own handling; other keys pass through.
                setOnKeyListener { dialog, keyCode, event -> isBackKeyEvent(dialog, keyCode, event) }
            }

        return dialog
    }

    /**
     * Reports false whatever setCancelable was given, so the fragment is never treated as
     * cancelable.
     */
    override fun isCancelable(): Boolean = false

    @SensorsDataInstrumented
    private fun handleConfirm(dialog: DialogInterface, which: Int) {
        // The callback runs first, then the dialog closes, then the click is recorded for
        // tracking.
        this.onConfirmCallback?.invoke()
        dialog.dismiss()
        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
    }

    // 拦截返回键，防止关闭弹窗
    private fun isBackKeyEvent(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        return keyCode == KeyEvent.KEYCODE_BACK
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    @SensorsDataInstrumented
    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    companion object {
        private const val KEY_TITLE = "title"
        private const val KEY_MSG = "message"
        private const val KEY_BTN = "confirmText"

        fun newInstance(title: String, message: String, confirmText: String): ForceReloadDialog =
            ForceReloadDialog().apply {
                arguments = Bundle().apply {
                    putString(KEY_TITLE, title)
                    putString(KEY_MSG, message)
                    putString(KEY_BTN, confirmText)
                }
            }
    }

}
