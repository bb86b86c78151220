/*
 * Agreement response entry whose non-null fields default to empty values rather than null.
 */
package com.cytavel.overseas.allpay.common.model.response

class AgreementQuery {
    companion object {
        const val STATUS_SIGNED = "signed"
        const val STATUS_UNSIGNED = "unSigned"
    }

    /**
     * This is the only nullable field.
     */
    var clientKey: String?=null
    var signResult: String = ""
    var paymentInst: String = ""
    var guid: String = ""
    var supportCardOrgs: List<String> = emptyList()
}
