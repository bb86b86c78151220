/*
 * Request for Google Pay without UI, adding merchant, amount, orders, scene, client key and
 * accepted card organisations.
 */
package com.cytavel.overseas.allpay.hybrid.bean

import androidx.annotation.Keep

/**
 * H5 GooglePay 无UI参数的bean
 */
@Keep
class H5GooglePayWithoutUIBean : H5GooglePayBaseBean() {
    var mchId: String? = null
    var amount: String? = null
    var orders: List<H5GooglePayOrder>? = null

    /**
     * 场景码
     */
    var scene: String? = null

    var clientKey: String? = null

    /**
     * 支持的银行卡组织
     */
    var supportCardOrgs: List<String>? = null
}
