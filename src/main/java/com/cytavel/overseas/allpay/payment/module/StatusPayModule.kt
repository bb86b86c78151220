/*
 * Relies on order-status polling for the result, except when the confirm data already says "fail",
 * in which case it fails at once without polling.
 */
package com.cytavel.overseas.allpay.payment.module

import android.app.Activity
import com.cytavel.overseas.allpay.R
import com.cytavel.overseas.allpay.common.utils.localizedString

/**
 * 状态流模块
 * 轮询查支付状态，失败时显示预取的 payFailMsg
 */
internal class StatusPayModule : BasePayModule() {

    override fun onPayStart(activity: Activity) {
        // confirm 返回时已知失败，直接展示失败信息，不再轮询
        if (confirmData?.status == "fail") {
            notifyFailed(
                clearCallback = true,
                errorCode = 99,
                errorMsg = confirmData?.payFailMsg.orEmpty()
                    .ifEmpty { activity.localizedString(R.string.oap_pay_core_other_error) }
            )
            return
        }

        pollOrderStatus(activity)
    }
}
