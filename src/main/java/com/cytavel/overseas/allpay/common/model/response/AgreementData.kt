/*
 * Wraps a nullable list of AgreementQuery entries, so null differs from an empty list.
 */
package com.cytavel.overseas.allpay.common.model.response

class AgreementData {
    var responseList: List<AgreementQuery>? = null
}
