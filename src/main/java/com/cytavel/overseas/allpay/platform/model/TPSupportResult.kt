package com.cytavel.overseas.allpay.platform.model

/**
 * 是否支持
 */
data class TPSupportResult(
    val support: Boolean,
    val errorCode: Int = 0,     //[TPErrorCode]   可能没有支持的原因
    val errorMsg: String = ""
)
