/*
 * Holds a pre-authorization result, with trade status, freeze order voucher number and error
 * message, plus the three trade status strings.
 */
package com.cytavel.overseas.allpay.sign.model.response

class PreAuthData {
    var tradeStatus: String = ""
    var freezeOrderVoucherNo: String = ""
    var errorMsg: String = ""

    companion object {
        const val STATUS_SUCCESS = "SUCCESS"
        const val STATUS_INIT = "INIT"
        const val STATUS_FAIL = "FAIL"
    }
}
