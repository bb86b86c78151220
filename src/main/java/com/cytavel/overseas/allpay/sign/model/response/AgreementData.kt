/*
 * Wraps the list of agreement query entries; the list may be null.
 */
package com.cytavel.overseas.allpay.sign.model.response

class AgreementData {
    var responseList: List<AgreementQuery>? = null
}
