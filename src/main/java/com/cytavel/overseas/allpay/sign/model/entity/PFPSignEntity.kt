package com.cytavel.overseas.allpay.sign.model.entity

/**
 * 纯签约参数
 */
class PFPSignEntity {
    var channel: String = ""
    var brand: String? = null
    var fromPage: String? = null

    /**
     * Only the two sign-only channels are accepted, by exact match.
     */
    fun isSupport(): Boolean {
        return channel == "ADYEN_GOOGLEPAY_SIGN" || channel == "STRIPE_GOOGLEPAY_SIGN"
    }

    fun isUsable(): Pair<Boolean, String?> {
        if (channel.isEmpty()) {
            return Pair(false, "Parameter error: channel is empty. ")
        }
        return Pair(true, null)
    }
}
