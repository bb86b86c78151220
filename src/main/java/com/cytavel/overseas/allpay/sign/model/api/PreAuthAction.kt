/*
 * Pre-authorization request whose action name is fixed by ActionValue; channelCode defaults to
 * empty, while the other fields default to null.
 */
package com.cytavel.overseas.allpay.sign.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.overseas.allpay.common.model.api.BasePayAction

@ActionValue("com.alphapay.blue.paymentOrder.preAuth")
class PreAuthAction : BasePayAction() {
    var businessTradeNo: String? = null
    var channelCode: String = ""
    var freezeOrderVoucherNo: String? = null
    var authPayTokenJson: String? = null
}
