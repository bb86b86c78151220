/*
 * Request model that queries agreements for a list of payment instrument strings.
 */
package com.cytavel.overseas.allpay.common.model.api

import com.cytavel.networking.http.core.ActionValue

@ActionValue("alphapay.blue.account.agreement.query")
class QueryAgreementAction : BasePayAction() {
    var paymentInsts: MutableList<String>? = null
}
