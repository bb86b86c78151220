/*
 * One order entry, a guid and its amount as text.
 */
package com.cytavel.overseas.allpay.hybrid.bean

import androidx.annotation.Keep

@Keep
class H5GooglePayOrder {
    var guid: String? = null
    var amount: String? = null
}
