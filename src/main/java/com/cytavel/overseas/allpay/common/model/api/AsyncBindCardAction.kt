/*
 * Request model for binding a card asynchronously. It carries card details, holder contact data
 * and 3DS2 browser data, plus the os, locale and SDK version fields inherited from the base class.
 */
package com.cytavel.overseas.allpay.common.model.api

import com.cytavel.networking.http.core.ActionValue

@ActionValue("alphapay.blue.account.add.asyncbindingaccount")
class AsyncBindCardAction : BasePayAction() {
    var cardNo: String? = null
    var cvv: String? = null
    var expiryMonth: String? = null
    var expiryYear: String? = null
    var holderName: String? = null
    var phoneNo: String? = null
    var userCountryCode: String? = null
    var paymentInst: String? = null
    var returnUrl: String? = null
    /**
     * Nested browser attributes, each held as a nullable string.
     */
    var browserInfo: BrowserInfo? = null
    var threeDS2SdkVersion: String? = null
    var email: String? = null
}
