/*
 * Auth result response that defines only STATUS_OK, with every field defaulting to an empty
 * string.
 */
package com.cytavel.overseas.allpay.common.model.response

class AuthResultData {
    companion object {
        const val STATUS_OK = "2"
    }

    var status: String = ""
    var errorCode: String = ""
    var errorMessage: String = ""
    var institutionCode: String = ""
    var institutionMsg: String = ""
}
