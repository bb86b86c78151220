/*
 * Holds pay-and-sign request data with two checks: isSupport accepts only four fixed channel
 * names, and isUsable requires a non-empty amount, a non-empty orders list and a channel.
 */
package com.cytavel.overseas.allpay.sign.model.entity

import com.cytavel.overseas.allpay.payment.model.entity.PaymentVoucher

class PayAndSignEntity {
    var channel: String = ""
    var brand: String? = null
    var orders: List<PaymentVoucher>? = null
    var amount: String? = null
    var fromPage: String? = null

    fun isSupport(): Boolean {
        return channel == "ADYEN_GOOGLEPAY_PAYANDSIGN" || channel == "ALIPAY_GOOGLEPAY_PAYANDSIGN" || channel == "ALIPAY_TRUEMONEY_PAYANDSIGN" || channel == "STRIPE_GOOGLEPAY_PAYANDSIGN"
    }

    /**
     * Each failing field adds its own clause, so empty amount and channel give "Parameter error:
     * amount is empty. channel is empty. "; the message is null when usable.
     */
    fun isUsable(): Pair<Boolean, String?> {
        if (amount.isNullOrEmpty() || orders.isNullOrEmpty() || channel.isEmpty()) {
            var errorMsg = "Parameter error: "
            if (amount.isNullOrEmpty()) errorMsg += "amount is empty. "
            if (orders.isNullOrEmpty()) errorMsg += "orders is empty. "
            if (channel.isEmpty()) errorMsg += "channel is empty. "
            return Pair(false, errorMsg)
        } else {
            return Pair(true, null)
        }
    }

    /**
     * Null when orders is null or empty, otherwise the first order's guid, which may itself be
     * null.
     */
    fun getFirstOderGuid(): String? {
        return if (orders.isNullOrEmpty()) null else orders?.get(0)?.guid
    }
}
