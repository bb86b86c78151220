/*
 * Request model that queries a payment order's status by its payOrderGuid.
 */
package com.cytavel.overseas.allpay.common.model.api

import com.cytavel.networking.http.core.ActionValue

@ActionValue("com.alphapay.blue.paymentOrder.queryOrderVoucher")
class QueryOrderStatusAction : BasePayAction() {
    var payOrderGuid: String? = null
}
