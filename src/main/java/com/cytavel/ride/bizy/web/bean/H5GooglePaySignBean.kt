/*
 * Holds the fields a web page supplies for a Google Pay signing request and checks that they are
 * present. verify covers the shared fields and returns a flag with a message naming the first
 * missing one. preAuthVerify runs verify first and then checks the three freeze-order fields, so
 * passing it implies passing verify.
 */
package com.cytavel.ride.bizy.web.bean

import android.text.TextUtils

class H5GooglePaySignBean {
    var locale: String? = null
    var countryCode: String? = null
    var currencyCode: String? = null
    var currencySymbol: String? = null
    var channel: String? = null
    var fromPage: String? = null
    var brand: String? = null
    var businessTradeNo: String? = null
    var freezeOrderVoucherNo: String? = null
    var freezeOrderAmount: String? = null
    var adyenMerchantId: String? = null
    var googleMerchantId: String? = null
    var tenantId: String? = null

    /**
     * Fails fast: only the first empty field is reported, in the order below, which checks
     * googleMerchantId before adyenMerchantId. TextUtils.isEmpty is true for null and for "", so
     * an empty string also gets the "is null" message, while a blank " " passes.
     */
    fun verify(): Pair<Boolean, String> {
        if (TextUtils.isEmpty(locale)) {
            return false to "locale is null !"
        }

        if (TextUtils.isEmpty(countryCode)) {
            return false to "countryCode is null !"
        }

        if (TextUtils.isEmpty(currencyCode)) {
            return false to "currencyCode is null !"
        }

        if (TextUtils.isEmpty(currencySymbol)) {
            return false to "currencySymbol is null !"
        }

        if (TextUtils.isEmpty(channel)) {
            return false to "channel is null !"
        }

        if (TextUtils.isEmpty(fromPage)) {
            return false to "fromPage is null !"
        }

        if (TextUtils.isEmpty(brand)) {
            return false to "brand is null !"
        }

        if (TextUtils.isEmpty(googleMerchantId)) {
            return false to "googleMerchantId is null !"
        }

        if (TextUtils.isEmpty(adyenMerchantId)) {
            return false to "adyenMerchantId is null !"
        }

        if (TextUtils.isEmpty(tenantId)) {
            return false to "tenantId is null !"
        }

        return true to "success"
    }

    /**
     * A failure from verify is returned unchanged, so its message wins over any freeze-order
     * check.
     */
    fun preAuthVerify(): Pair<Boolean, String> {
        val verifyResult = verify()
        if (!verifyResult.first) {
            return verifyResult
        }
        if (TextUtils.isEmpty(businessTradeNo)) {
            return false to "businessTradeNo is null !"
        }
        if (TextUtils.isEmpty(freezeOrderVoucherNo)) {
            return false to "freezeOrderVoucherNo is null !"
        }
        if (TextUtils.isEmpty(freezeOrderAmount)) {
            return false to "freezeOrderAmount is null !"
        }
        return true to "success"
    }
}
