/*
 * Manages one spinner-style and one horizontal loading dialog for a context. Each show call
 * dismisses the dialog it replaces, builds a new one that ignores outside touches, and shows it
 * only while the context is a live Activity.
 */
package com.cytavel.overseas.allpay.common.view

import android.app.Activity
import android.content.Context
import com.cytavel.overseas.allpay.common.R
import com.cytavel.overseas.allpay.common.utils.localizedString
import com.cytavel.ui.app.dialog.v2.LoadingDialog

class PayLoading(private val context: Context) {

    private var loadingDialog: LoadingDialog? = null
    private var horizontalLoadingDialog: HorizontalLoadingDialog? = null

    /**
     * Catches and prints any exception from the block, so a failing show or dismiss does not reach
     * the caller.
     */
    private fun runSafely(block: () -> Unit) {
        try {
            block.invoke()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun dismissHorizontalLoading() {
        if (horizontalLoadingDialog?.isShowing == true) {
            runSafely { horizontalLoadingDialog?.dismiss() }
        }
    }

    fun dismissLoading() {
        if (loadingDialog?.isShowing == true) {
            runSafely { loadingDialog?.dismiss() }
        }
    }

    fun showHorizontalLoading(text: String, cancelable: Boolean = true) {
        // Dismissed before the reference is overwritten, otherwise the old dialog would stay on
        // screen with no handle left to close it.
        dismissHorizontalLoading()
        horizontalLoadingDialog = HorizontalLoadingDialog.Builder(context)
            .apply { tipWord = text }
            .build()
            .apply {
                setCanceledOnTouchOutside(false)
                setCancelable(cancelable)
            }
        // A context that is not an Activity still gets the dialog built and stored, but it is not
        // shown.
        if (context is Activity && !context.isFinishing && !context.isDestroyed) {
            runSafely { horizontalLoadingDialog?.show() }
        }
    }

    fun showLoading(text: String?, cancelable: Boolean = true) {
        dismissLoading()
        // A null or empty text falls back to the localized loading string, so showLoading("")
        // shows the same tip as showDefaultLoading().
        loadingDialog = LoadingDialog.LoadingDialogBuilder(context)
            .apply { withTipWord(text?.takeIf { it.isNotEmpty() } ?: context.localizedString(R.string.oap_common_loading)) }
            .create()
            .apply {
                setCanceledOnTouchOutside(false)
                setCancelable(cancelable)
            }
        if (context is Activity && !context.isFinishing && !context.isDestroyed) {
            runSafely { loadingDialog?.show() }
        }
    }

    fun showDefaultLoading(cancelable: Boolean = true) {
        showLoading(context.localizedString(R.string.oap_common_loading), cancelable)
    }

}
