package com.cytavel.overseas.allpay.common.model

/**
 * Only ADYEN_GOOGLE_PAY is plain GOOGLE_PAY; the other Google Pay entries carry a gateway prefix.
 */
object OAPPaymentInst {
    //adyen google pay
    const val ADYEN_GOOGLE_PAY = "GOOGLE_PAY"

    //adyen 支付
    const val ADYEN = "ADYEN"

    //alipay google pay 支付
    const val ALIPAY_GOOGLE_PAY = "ALIPAY_GOOGLE_PAY"

    //alipay true money 支付
    const val ALIPAY_TRUEMONEY = "TRUEMONEY"

    //stripe google pay
    const val STRIPE_GOOGLE_PAY = "STRIPE_GOOGLE_PAY"
    const val STRIPE = "STRIPE"

    //tiptoppay google pay
    const val TIPTOP_GOOGLE_PAY = "TIPTOPPAY_GOOGLE_PAY"

}
