/*
 * Sign type strings naming the kind of agreement a payment flow creates (preauthorization,
 * pay-and-sign or sign only), per provider and instrument. Each value equals its own constant
 * name.
 */
package com.cytavel.overseas.allpay.common.model

object OAPSignType {
    //adyen googlepay 预授权
    const val ADYEN_GOOGLEPAY_PREAUTH = "ADYEN_GOOGLEPAY_PREAUTH"

    //adyen 绑定googlepay
    const val ADYEN_GOOGLEPAY_PAYANDSIGN = "ADYEN_GOOGLEPAY_PAYANDSIGN"

    //adyen 绑定googlepay
    const val ADYEN_GOOGLEPAY_SIGN = "ADYEN_GOOGLEPAY_SIGN"

    /**
     * Stripe counterparts of the Adyen Google Pay sign types above.
     */
    const val STRIPE_GOOGLEPAY_SIGN = "STRIPE_GOOGLEPAY_SIGN"
    const val STRIPE_GOOGLEPAY_PREAUTH = "STRIPE_GOOGLEPAY_PREAUTH"
    const val STRIPE_GOOGLEPAY_PAYANDSIGN = "STRIPE_GOOGLEPAY_PAYANDSIGN"

    //alipayintl googlepay 绑定并支付
    const val ALIPAY_GOOGLEPAY_PAYANDSIGN = "ALIPAY_GOOGLEPAY_PAYANDSIGN"

    //alipayintl truemoney 绑定并支付
    const val ALIPAY_TRUEMONEY_PAYANDSIGN = "ALIPAY_TRUEMONEY_PAYANDSIGN"
}
