/*
 * Read-only bind-route response model whose fields all default to null.
 */
package com.cytavel.overseas.allpay.card.model.response

class BindRouteData  {

     val paymentInst: String? = null
     val cardOrgList: List<CardOrgInfo>? = null
     val clientKey: String? = null
}
