/*
 * Holds a pay-confirmation response: order guid, channel, status, credential and failure code and
 * message, all nullable.
 */
package com.cytavel.overseas.allpay.payment.model.response

/**
 * <p>
 * 确认支付响应
 */
class ConfirmPayData {

    val guid: String? = null

    val channel: String? = null

    val status: String? = null

    val credential: Credential? = null

    val payFailMsg: String? = null

    val payFailCode: String? = null

    companion object {
        /**
         * Status values are lowercase, unlike the uppercase values in CaptureData.
         */
        const val PAY_STATUS_SUCCESS: String = "success"
        const val PAY_STATUS_FAILED: String = "fail"
        const val PAY_FAIL_CODE_CARD_DISABLE: String = "1001"
    }
}
