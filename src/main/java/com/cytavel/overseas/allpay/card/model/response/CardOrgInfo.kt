/*
 * Read-only card organization entry whose code, icon and name may each be null.
 */
package com.cytavel.overseas.allpay.card.model.response

class CardOrgInfo {

     val cardOrgCode: String? = null
     val cardOrgIcon: String? = null
     val cardOrgName: String? = null
}
