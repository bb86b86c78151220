/*
 * Request model that queries an authentication outcome, carrying threeDSResult, redirectResult and
 * mchId strings.
 */
package com.cytavel.overseas.allpay.common.model.api

import com.cytavel.networking.http.core.ActionValue

@ActionValue("alphapay.blue.account.authentication.query")
class QueryAuthResultAction : BasePayAction() {
    var threeDSResult: String? = null
    var redirectResult: String? = null
    var mchId: String? = null
}
