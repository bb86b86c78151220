package com.cytavel.overseas.allpay.payment.model.response

/**
 * 确认支付返回的渠道凭证：按渠道只填其中一部分
 */
class Credential {
    /** 3DS */
    val mchId: String? = null
    val authenticationParams: String? = null

    /** Alipay+ SDK */
    val env: String? = null
    val sessionData: String? = null

    /** Alipay APM 链接 */
    val normalUrl: String? = null
    val applinkUrl: String? = null
    val schemeUrl: String? = null

    /** 微信支付 */
    val appId: String? = null
    val partnerId: String? = null
    val prepayId: String? = null
    val nonceStr: String? = null
    val timeStamp: String? = null
    val packageValue: String? = null
    val sign: String? = null

    /** PayPal */
    val clientId: String? = null
    val channelOrderId: String? = null
    val innerChannelTradeNo: String? = null
}
