package com.cytavel.overseas.allpay.platform.model

/**
 * 所有三方支付平台
 */
object TPPlatformType {

    /**
     * googlePay (后台处理方式为adyen的googlePay)
     */
    const val ADYEN_GOOGLE_PAY = "ADYEN_GOOGLE_PAY"

    /**
     * googlePay
     */
    const val GOOGLE_PAY = "GOOGLE_PAY"

    /**
     * APM - SDK 调起支付宝
     */
    const val ALIPAY_APM_SDK = "ALIPAY_APM_SDK"

    /**
     * APM - API 支付宝支付
     */
    const val ALIPAY_APM_API = "ALIPAY_APM_API"

    /**
     * 微信支付
     */
    const val WECHAT_PAY = "WECHAT_PAY"

    /**
     * PayPal
     */
    const val PAYPAL = "PAYPAL"
}
