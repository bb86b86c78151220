/*
 * Carries the inputs of one payment request and checks them before use. isUsable requires a
 * non-empty channel, amount and order list, and getFirstOderGuid reads the guid of the first
 * order.
 */
package com.cytavel.overseas.allpay.payment.model.entity

import kotlin.Pair

class PaymentModel {
    var channel: String = ""
    /**
     * Defaults to an empty string, not null, unlike the other optional fields.
     */
    var clientKey: String? = ""
    var amount: String? = null
    var orders: List<PaymentVoucher>? = null
    var bindCardGuid: String? = null
    var mchId: String? = null
    var supportCardOrgs: List<String>? = null
    var brand: String? = null
    var source: String? = null

    companion object {
        const val CASHIER_DESK = "CASHIER_DESK"
        const val PAY_AND_SIGN = "PAY_AND_SIGN"
        const val PAY_WITHOUT_UI = "PAY_WITHOUT_UI"
    }

    fun getFirstOderGuid(): String? {
        if (!orders.isNullOrEmpty()) {
            return orders?.get(0)?.guid
        }
        return null
    }

    fun isUsable(): Pair<Boolean, String?> {
        if (amount.isNullOrEmpty() || orders.isNullOrEmpty() || channel.isEmpty()) {
            // Each missing field adds its own sentence, so an empty channel and amount give
            // "Parameter error: channel is empty. amount is empty. ".
            var msg = "Parameter error: "
            if (channel.isEmpty()) {
                msg += "channel is empty. "
            }
            if (amount.isNullOrEmpty()) {
                msg += "amount is empty. "
            }
            if (orders.isNullOrEmpty()) {
                msg += "orders is empty. "
            }
            return Pair(false, msg)
        }
        return Pair(true, null)
    }
}
