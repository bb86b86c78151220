/*
 * Agreement query request named by ActionValue, carrying an optional paymentInsts list of strings.
 */
package com.cytavel.overseas.allpay.sign.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.overseas.allpay.common.model.api.BasePayAction

@ActionValue("alphapay.blue.account.agreement.query")
class QueryAgreementAction : BasePayAction() {
    var paymentInsts: List<String>? = null
}
