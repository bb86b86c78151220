/*
 * Holds one agreement query entry with client key, sign result, payment institution, merchant ids
 * and supported card organisations, plus the signed and unsigned status strings.
 */
package com.cytavel.overseas.allpay.sign.model.response

class AgreementQuery {
    var clientKey: String? = null
    var signResult: String = ""
    var paymentInst: String = ""
    var guid: String = ""
    var supportCardOrgs: List<String> = emptyList()
    var mchId: String = ""
    var thirdMerchantId: String = ""
    
    companion object {
        const val STATUS_UNSIGNED = "unSigned"
        const val STATUS_SIGNED = "signed"
    }
}
