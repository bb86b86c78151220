/*
 * Maps channel codes to handlers: each of the seven listed codes gets a new GatewayPaymentHandler,
 * and any other code gets null.
 */
package com.cytavel.overseas.allpay.payment.premodule

/**
 * handler工厂
 */
object PaymentHandlerFactory {

    fun createHandler(channelCode: String): BasePaymentHandler? {
        return when (channelCode) {
            "B1501",
            "B1502",
            "B1803",
            "B1811",
            "B2603",
            "B2605",
            "B2803",
            -> GatewayPaymentHandler()

            else -> null
        }
    }
}
