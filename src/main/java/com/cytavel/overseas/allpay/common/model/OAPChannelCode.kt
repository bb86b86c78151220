package com.cytavel.overseas.allpay.common.model

/**
 * Channel codes are compared as exact strings; keep each letter and digit unchanged.
 */
object OAPChannelCode {
    //绑卡
    const val BIND_CARD = "B000"

    //google pay 支付
    const val ALI_GOOGLE_PAY = "B1501"

    //google pay 支付绑卡
    const val ALI_GOOGLE_PAY_AND_SIGN = "B1502"

    //true money 支付
    const val ALI_TRUEMONEY = "B2401"

    //true money 支付绑卡
    const val ALI_TRUEMONEY_PAY_AND_SIGN = "B2402"

    //paypal 支付
    const val PAYPAL = "B1601"

    //adyen 支付
    const val ADYEN_GOOGLEPAY_PREAUTH = "B1817"
    const val ADYEN_CARD = "B1801"
    const val ADYEN_GOOGLE_PAY = "B1803"

    //adyen 绑定google pay
    const val ADYEN_GOOGLE_PAY_AND_SIGN = "B1811"

    //stripe google pay 支付
    const val STRIPE_GOOGLEPAY_PREAUTH = "B2611"
    /**
     * Stripe pay, preauth and pay-and-sign each use a separate code; keep them distinct.
     */
    const val STRIPE_GOOGLE_PAY = "B2603"
    const val STRIPE_GOOGLEPAY_PAY_AND_SIGN = "B2605"

    //tiptop google pay 支付
    const val TIPTOP_GOOGLE_PAY = "B2803"

    //Stripe Wechat pay
    const val STRIPE_WECHAT_PAY = "B2612"
}
