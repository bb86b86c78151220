/*
 * Adapts a bind screen's status and data results into BindCardServiceImpl's exit methods. It
 * carries fromPage and paymentInst so that each exit is tracked and logged before the caller's
 * callback runs.
 */
package com.cytavel.overseas.allpay.card.service

import android.app.Activity
import com.cytavel.overseas.allpay.common.service.PayServiceCallback
import com.cytavel.overseas.allpay.common.utils.isFinishingOrDestroyed

/**
 * 绑卡结果回调，页面已结束时不再向调用方回调
 */
class BindCardCallback(
    private val activity: Activity,
    private val impl: BindCardServiceImpl,
    private val callback: PayServiceCallback,
    private val fromPage: String,
    private val paymentInst: String
) : PayServiceCallback {

    override fun onStatus(statusCode: Int, errorMsg: String) {
        if (activity.isFinishingOrDestroyed()) return
        // statusCode and errorMsg pass through unchanged as the failure code and message.
        impl.exitWithFailed(callback, fromPage, paymentInst, statusCode, errorMsg)
    }

    override fun onData(result: Map<String, Any>) {
        if (activity.isFinishingOrDestroyed()) return
        impl.exitWithSuccess(callback, result, fromPage, paymentInst)
    }

}
