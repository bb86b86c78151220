/*
 * Integer error codes for signing flows; PreAuthPerformer reports PARAMS_ERROR, NOT_SUPPORT and
 * QUERY_SIGN_API_ERROR.
 */
package com.cytavel.overseas.allpay.sign.model

object OAPInnerSignErrorCode {
    const val PARAMS_ERROR = 200

    const val NOT_SUPPORT = 201

    const val QUERY_SIGN_API_ERROR = 220

    const val PRE_AUTH_API_ERROR = 250

    const val CANCEL = 230

    const val PLATFORM_NOT_AVAILABLE = 231

    const val OTHER_ERROR = 299
}
