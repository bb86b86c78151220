/*
 * Holds the string constant naming Adyen as a 3DS platform type.
 */
package com.cytavel.overseas.allpay.platform.model

object TP3dsPlatformType {
    const val ADYEN = "ADYEN"
}
