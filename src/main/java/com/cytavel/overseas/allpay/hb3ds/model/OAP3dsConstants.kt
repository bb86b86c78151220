/*
 * Holds two return scheme strings as compile-time constants.
 */
package com.cytavel.overseas.allpay.hb3ds.model

object OAP3dsConstants {
    const val ADYEN_RETURN_SCHEME = "hbadyenreturn"
    const val TIPTOP_RETURN_SCHEME = "hbtiptopreturn"
}
