/*
 * Bind-card status response with all fields nullable; status is a string code matched against the
 * constants.
 */
package com.cytavel.overseas.allpay.common.model.response

class AsyncBindCardStatusData {
    companion object {
        const val STATUS_PENDING = "1"
        const val STATUS_OK = "2"
    }

    var authenticationParams: String? = null
    var mchId: String? = null
    var status: String? = null
}
