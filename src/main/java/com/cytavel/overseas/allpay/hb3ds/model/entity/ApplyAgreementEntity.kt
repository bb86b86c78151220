/*
 * Carries the card and session fields of an agreement request as nullable mutable strings, and
 * checks that the fields it cannot do without are present.
 */
package com.cytavel.overseas.allpay.hb3ds.model.entity

class ApplyAgreementEntity {
    var cardNo: String? = null
    var channel: String? = null
    var clientKey: String? = null
    var cvv: String? = null
    var expiryMonth: String? = null
    var expiryYear: String? = null
    var holderName: String? = null
    var loadingText: String? = null
    var paymentInst: String? = null
    var source: String? = null
    var threeDS2SdkVersion: String? = null

    /**
     * Returns false if clientKey, paymentInst or cardNo is null or empty; every other field, cvv
     * included, may be missing.
     */
    fun isUsable(): Boolean {
        if (clientKey.isNullOrEmpty()) {
            return false
        }
        if (paymentInst.isNullOrEmpty()) {
            return false
        }
        if (cardNo.isNullOrEmpty()) {
            return false
        }
        return true
    }
}
