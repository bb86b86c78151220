/*
 * Request for Google Pay that signs and pays at once.
 */
package com.cytavel.overseas.allpay.hybrid.bean

import androidx.annotation.Keep

/**
 * GooglePay 同时进行签约和支付的bean
 */
@Keep
class H5GooglePayAndSignBean : H5GooglePayBaseBean() {
    var amount: String? = null
    var orders: List<H5GooglePayOrder>? = null
}
