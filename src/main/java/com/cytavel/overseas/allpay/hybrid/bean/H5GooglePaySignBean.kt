/*
 * Request for Google Pay signing, adding trade and freeze-order fields to the base fields.
 */
package com.cytavel.overseas.allpay.hybrid.bean

import android.text.TextUtils
import androidx.annotation.Keep

/**
 * GooglePay签约的bean
 */
@Keep
class H5GooglePaySignBean : H5GooglePayBaseBean() {
    var businessTradeNo: String? = null
    var freezeOrderVoucherNo: String? = null
    var freezeOrderAmount: String? = null

    /**
     * Returns the base verify failure unchanged, and only after the base check passes does it
     * check the three pre-auth fields in order.
     */
    fun preAuthVerify(): Pair<Boolean, String> {
        val verify = verify()
        if (!verify.first) return verify
        if (TextUtils.isEmpty(businessTradeNo)) return false to "businessTradeNo is null !"
        if (TextUtils.isEmpty(freezeOrderVoucherNo)) return false to "freezeOrderVoucherNo is null !"
        if (TextUtils.isEmpty(freezeOrderAmount)) return false to "freezeOrderAmount is null !"
        return true to "success"
    }
}
