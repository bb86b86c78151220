package com.cytavel.overseas.allpay.platform.model

/**
 * 三方支付错误码
 */
object TPErrorCode{

    /**
     * 该平台不可用
     */
    const val ERROR_NOT_AVAILABLE = 300
    /**
     * 用户取消支付
     */
    const val ERROR_CANCEL = 301
    /**
     * token为空
     */
    const val ERROR_TOKEN_EMPTY = 302
    /**
     * 参数错误
     */
    const val ERROR_PARAMS = 303
    /**
     * 其他错误
     */
    const val ERROR_OTHER = 304
    /**
     * 调用错误
     */
    const val ERROR_START_ERROR = 305

}
