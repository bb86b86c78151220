/*
 * Holds a single platform type string as a compile-time constant.
 */
package com.cytavel.overseas.allpay.hb3ds.model

object TP3dsPlatformType {
    const val ADYEN = "ADYEN"
}
