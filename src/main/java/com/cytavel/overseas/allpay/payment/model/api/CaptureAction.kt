/*
 * Request bound by @ActionValue to the payment-order capture action, adding three optional string
 * fields to BasePayAction, each null until set.
 */
package com.cytavel.overseas.allpay.payment.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.overseas.allpay.common.model.api.BasePayAction

@ActionValue("com.alphapay.blue.paymentOrder.capture")
class CaptureAction : BasePayAction() {
    var guid: String? = null
    var innerChannelTradeNo: String? = null
    var tenantId: String? = null
}
