/*
 * Route path constant, with leading slash, for the payment-method management screen.
 */
package com.cytavel.overseas.allpay.common.model

object OAPRoute {
    const val PAY_METHOD_MANAGE = "/pay_method_manage"
}
