/*
 * Holds the fields shared by the H5 Google Pay request beans and checks which of them are
 * required.
 */
package com.cytavel.overseas.allpay.hybrid.bean

import android.text.TextUtils
import androidx.annotation.Keep

@Keep
open class H5GooglePayBaseBean {
    var locale: String? = null
    var fromPage: String? = null
    var countryCode: String? = null
    var brand: String? = null
    var currencySymbol: String? = null
    var currencyCode: String? = null
    var channel: String? = null
    var adyenMerchantId: String? = null
    var googleMerchantId: String? = null
    var tenantId: String? = null

    /**
     * Checks fields in a fixed order and returns only the first missing one, where null and ""
     * both count as missing. Locale, currencySymbol and both merchant ids are not checked.
     */
    open fun verify(): Pair<Boolean, String> {
        if (TextUtils.isEmpty(countryCode)) return false to "countryCode is null !"
        if (TextUtils.isEmpty(currencyCode)) return false to "currencyCode is null !"
        if (TextUtils.isEmpty(channel)) return false to "channel is null !"
        if (TextUtils.isEmpty(fromPage)) return false to "fromPage is null !"
        if (TextUtils.isEmpty(brand)) return false to "brand is null !"
        if (TextUtils.isEmpty(tenantId)) return false to "tenantId is null !"
        return true to "success"
    }
}
