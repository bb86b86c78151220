package com.cytavel.overseas.allpay.common.model

/**
 * 海外支付模块常量
 */
object OAPConstants {
    /** 随每个请求上报的支付 SDK 版本号 */
    const val sdkVersion = "1.0.0"
}
