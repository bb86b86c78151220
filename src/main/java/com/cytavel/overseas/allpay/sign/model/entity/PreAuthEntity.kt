/*
 * Pre-authorization request data filled from JSON; the channel, trade, voucher and amount fields
 * default to empty strings, so isUsable tests emptiness only.
 */
package com.cytavel.overseas.allpay.sign.model.entity

class PreAuthEntity {
    var channel: String = ""
    var brand: String? = null
    var fromPage: String? = null
    var businessTradeNo: String = ""
    var freezeOrderVoucherNo: String = ""
    var freezeOrderAmount: String = ""

    /**
     * Exact, case-sensitive match against two channel names.
     */
    fun isSupport(): Boolean {
        return channel == "ADYEN_GOOGLEPAY_PREAUTH" || channel == "STRIPE_GOOGLEPAY_PREAUTH"
    }

    /**
     * Clauses follow a fixed order (channel, businessTradeNo, freezeOrderVoucherNo,
     * freezeOrderAmount); brand and fromPage are never checked.
     */
    fun isUsable(): Pair<Boolean, String?> {
        if (businessTradeNo.isEmpty() || freezeOrderVoucherNo.isEmpty() || channel.isEmpty() || freezeOrderAmount.isEmpty()) {
            var errorMsg = "Parameter error: "
            if (channel.isEmpty()) errorMsg += "channel is empty. "
            if (businessTradeNo.isEmpty()) errorMsg += "businessTradeNo is empty. "
            if (freezeOrderVoucherNo.isEmpty()) errorMsg += "freezeOrderVoucherNo is empty. "
            if (freezeOrderAmount.isEmpty()) errorMsg += "freezeOrderAmount is empty. "
            return Pair(false, errorMsg)
        } else {
            return Pair(true, null)
        }
    }


}
