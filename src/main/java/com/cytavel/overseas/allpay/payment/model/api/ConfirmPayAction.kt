package com.cytavel.overseas.allpay.payment.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.overseas.allpay.common.model.api.BasePayAction
import com.cytavel.overseas.allpay.common.model.api.BrowserInfo
import com.cytavel.overseas.allpay.payment.model.entity.PaymentVoucher

/**
 * 确认支付请求
 */
@ActionValue("com.alphapay.blue.paymentOrder.confirm")
class ConfirmPayAction : BasePayAction() {
    var amount: String? = null
    var channel: String? = null
    var vouchers: List<PaymentVoucher>? = null
    var bindCardGuid: String? = null
    var authPayTokenJson: String? = null
    var cityCode: String? = null
    var adCode: String? = null
    var userCountryCode: String? = null
    var returnUrl: String? = null
    var browserInfo: BrowserInfo? = null
}
