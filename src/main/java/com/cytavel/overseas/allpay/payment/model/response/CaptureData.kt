/*
 * Holds a capture response: a status string compared against the constants below, plus nullable
 * error and institution codes and messages.
 */
package com.cytavel.overseas.allpay.payment.model.response

/**
 * <p>
 * 扣款响应
 */
class CaptureData {
    val status: String? = null

    val errorCode: String? = null
    val errorMessage: String? = null

    val institutionCode: String? = null

    val institutionMsg: String? = null


    companion object {
        const val STATUS_SUCCESS: String = "SUCCESS"
        const val STATUS_PROCESSING: String = "PROCESSING"
        const val STATUS_FAILED: String = "FAIL"
    }
}
