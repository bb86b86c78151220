/*
 * Integer error codes that separate signing failures into bad parameters, user cancellation, and
 * anything else.
 */
package com.cytavel.overseas.allpay.common.model

object OAPSignErrorCode {
    //参数错误
    const val PARAMS_ERROR = 11

    //用户取消
    const val CANCEL = 10

    //其他错误
    const val OTHER_ERROR = 99
}
