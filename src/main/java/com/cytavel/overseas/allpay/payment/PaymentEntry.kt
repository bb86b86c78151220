/*
 * Wraps PayManager.pay with tracking. It records an entry event, then reports each final result to
 * PaymentTracker before passing it to the caller; failure codes and messages are first mapped
 * through PayErrorMapper.mapParamsError. Button events reach the optional action only when
 * params["source"] equals "CASHIER_DESK". For other sources, onAction is turned into a tracking
 * report and button clicks and dismissals are dropped.
 */
package com.cytavel.overseas.allpay.payment

import android.app.Activity
import app.callback.ButtonCallback
import app.callback.ResultHandler
import app.tracking.PaymentTracker
import com.cytavel.overseas.allpay.payment.core.PayManager
import pay.PayErrorMapper

object PaymentEntry {

    /**
     * 支付参数入口
     * @param params 支付参数
     */
    fun pay(
        activity: Activity,
        params: Map<String, Any?>,
        callback: ResultHandler,
        action: ButtonCallback? = null,
    ) {
        // Computed once, before the call, so every callback below uses the same routing decision
        // for the life of this payment.
        val isCashierSource = params["source"] == "CASHIER_DESK"
        // 支付进入埋点
        PaymentTracker.reportPaymentEnter(params)

        PayManager.pay(
            activity,
            params,
            object : ResultHandler() {
                override fun onFailure(code: Int, errorMsg: String) {
                    // The caller receives the mapped pair, while tracking records the raw code and
                    // message before mapping.
                    val result = PayErrorMapper.mapParamsError(activity, code, errorMsg)
                    PaymentTracker.reportPaymentResult(params, isSuccess = false, errorCode = code.toString(), failingReason = errorMsg)

                    callback.onFailure(result.first, result.second)
                }

                override fun onSuccess(result: Map<String, Any?>?) {
                    PaymentTracker.reportPaymentResult(params, isSuccess = true)
                    callback.onSuccess(result)
                }
            },
            object : ButtonCallback() {
                override fun onAction(
                    isSuccess: Boolean,
                    errorCode: String?,
                    errorMessage: String?,
                    isThreeDs: Boolean?,
                    threeDsActionType: String?,
                ) {
                    // A cashier-desk caller with a null action gets nothing here, and the tracking
                    // report is also skipped on that path.
                    if (isCashierSource) {
                        action?.onAction(isSuccess, errorCode, errorMessage, isThreeDs, threeDsActionType)
                    } else {
                        PaymentTracker.reportGetPayMsgFromParams(
                            params,
                            isSuccess,
                            errorCode,
                            errorMessage,
                            isThreeDs,
                            threeDsActionType
                        )
                    }
                }

                override fun onButtonClick(buttonType: String) {
                    if (isCashierSource) {
                        action?.onButtonClick(buttonType)
                    }
                }

                override fun onDismiss() {
                    if (isCashierSource) {
                        action?.onDismiss()
                    }
                }
            }
        )
    }
}
