/*
 * Holds the fields for binding a card through Stripe in a Serializable bean, filled by fromMap
 * from a loosely typed map. paymentInst, fromPage and brand come from the top level, while
 * clientKey and clientSecret come from a nested "params" map.
 */
package com.cytavel.overseas.allpay.card.model.params

import java.io.Serializable

class StripeBindCardParams: Serializable {

    var paymentInst: String? = null

    var fromPage: String? = null

    var brand: String? = null

    var clientKey: String? = null

    var clientSecret: String? = null

    companion object {
        @JvmStatic
        fun fromMap(map: Map<String, Any>): StripeBindCardParams {
            return StripeBindCardParams().apply {
                paymentInst = map["paymentInst"] as? String

                fromPage = map["fromPage"] as? String

                brand = map["brand"] as? String

                val bindCardParamsMap = map["params"]

                // If "params" is absent or not a map, clientKey and clientSecret stay null. Values
                // of the wrong type also become null through as?.
                if (bindCardParamsMap is Map<*, *>) {
                    clientKey = bindCardParamsMap["clientKey"] as? String

                    clientSecret = bindCardParamsMap["clientSecret"] as? String
                }
            }
        }
    }
}
