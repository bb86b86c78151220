package callback

/**
 * 三方支付平台的结果回调
 */
interface PaymentCallback {
    /** 成功，data 为平台返回的 token 或结果串 */
    fun onSuccess(data: String)

    fun onError(code: Int, errorMsg: String)
}
