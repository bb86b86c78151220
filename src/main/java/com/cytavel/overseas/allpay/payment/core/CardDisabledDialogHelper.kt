/*
 * Shows a cancelable two-button alert when a card cannot be used, and reports the user's choice
 * through an optional ButtonCallback. The caller's text is shown when it is non-empty, otherwise a
 * localized default is used. The first button only closes the dialog and reports "1". The second
 * closes it, opens the payment-method management route marked as coming from a pay error, and
 * reports "0".
 */
package com.cytavel.overseas.allpay.payment.core

import android.app.Activity
import android.view.View

import com.cytavel.overseas.allpay.R
import com.cytavel.overseas.allpay.common.utils.localizedString
import com.cytavel.router.HBRouter
import com.cytavel.ui.app.dialog.v2.AlertDialogs
import com.cytavel.ui.app.dialog.v2.DialogUtils
import com.cytavel.ui.app.dialog.v2.IDialogContentProvider
import app.callback.ButtonCallback
import com.sankuai.waimai.router.utils.RouterUtils

internal object CardDisabledDialogHelper {

    fun showCardDisabledDialog(activity: Activity, content: String?, callback: ButtonCallback?) {
        // A null content and an empty content both fall back to the localized default, so either
        // gives the same dialog.
        val dialogContent = if (content.isNullOrEmpty()) {
            activity.localizedString(R.string.oap_pay_core_content_of_card_disabled_dialog)
        } else {
            content
        }

        val simpleDialogV2 = AlertDialogs.SimpleDialogBuilderV2(activity)
            .setCanceledOnTouchOutside(true)
            .setCancelable(true)
            .setMessage(activity.localizedString(R.string.oap_pay_core_title_of_card_disabled_dialog))
            .setTitle(dialogContent)
            .addButton(IDialogContentProvider.DialogConfig().apply {
                title = activity.localizedString(R.string.oap_pay_core_ok_of_card_disabled_dialog)
                buttonType = 1
                closeClickListener = View.OnClickListener {
                    DialogUtils.dismiss(it)
                    callback?.onButtonClick("1")
                }
            })
            .addButton(IDialogContentProvider.DialogConfig().apply {
                title = activity.localizedString(R.string.oap_pay_core_unbind_of_card_disabled_dialog)
                buttonType = 0
                closeClickListener = View.OnClickListener {
                    DialogUtils.dismiss(it)

                    // The registered route is turned into a URI first, so that the
                    // fromPage=PayError query parameter can be appended before navigating.
                    val uri = HBRouter.buildRegisteredRequest(activity, "/pay_method_manage").uri

                    HBRouter.navigateUrl(
                        activity, RouterUtils.appendParams(
                            uri,
                            hashMapOf("fromPage" to "PayError")
                        ).toString()
                    )

                    // The click is reported only after navigation has started; when callback is
                    // null nothing is reported.
                    callback?.onButtonClick("0")
                }
            }).build()

        simpleDialogV2.show()
        // onDismiss runs right after show(), before the user presses either button.
        callback?.onDismiss()
    }
}
