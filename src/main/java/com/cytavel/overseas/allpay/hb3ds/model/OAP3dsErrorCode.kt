/*
 * Groups the integer error codes for 3DS outcomes; each is a plain val, not a const.
 */
package com.cytavel.overseas.allpay.hb3ds.model

object OAP3dsErrorCode {

    val ERROR_NOT_SUPPORT = 1000
    val ERROR_PARAMS = 1001
    val ERROR_OTHER = 1002
    val USER_CANCEL = 1003
    val BIND_API_ERROR = 1100
    val QUERY_AUTH_FAILED = 1200
    val POLLING_AGREEMENT_FAILED = 1300
}
