package com.cytavel.overseas.allpay.payment.model.entity

/**
 * 一笔业务订单（支付凭证）
 */
class PaymentVoucher {
    var guid: String? = null
    var amount: String? = null
}
