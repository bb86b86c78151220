/*
 * Names the two action type strings a 3DS authentication response can carry.
 */
package com.cytavel.overseas.allpay.hb3ds.model

/**
 * 3DS鉴权返回的action类型
 */
object AdyenActionType {
    const val ADYEN_ACTION_TYPE_REDIRECT = "redirect"
    const val ADYEN_ACTION_TYPE_THREEDS2 = "threeDS2"
}
