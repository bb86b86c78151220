package com.cytavel.overseas.allpay.common.model

/**
 * @description 海外支付常用key
 */
object OAPParamKey {
    // 支付页面来源
    const val FROM_PAGE = "fromPage"
}
