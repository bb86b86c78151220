/*
 * Holds the one redirect action type string for 3DS authentication responses.
 */
package com.cytavel.overseas.allpay.hb3ds.model

/**
 * 3DS鉴权返回的action类型
 */
object OAP3dsActionType {
    const val REDIRECT = "redirect"
}
