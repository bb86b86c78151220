/*
 * String gateway identifiers for Google Pay, one per payment provider.
 */
package com.cytavel.overseas.allpay.common.model

object GooglePayGateway {
    const val ALI = "alipayintl"
    const val STRIPE = "stripe"
    const val TIPTOP = "tiptoppay"
}
