/*
 * Holds the 3DS request data and derives its action type from paymentInst and authenticationParams
 * through OAP3dsParamsUtil; both the usability and the support check build on that derived type.
 */
package com.cytavel.overseas.allpay.hb3ds.model.entity

import com.cytavel.overseas.allpay.hb3ds.utils.OAP3dsParamsUtil

class OAP3dsEntity {
    var clientKey: String? = null
    var paymentInst: String? = null
    var channel: String? = null
    var mchId: String? = null
    var source: String? = null

    var authenticationParams: String? = null

    /**
     * Not stored: each call asks OAP3dsParamsUtil again with the current field values.
     */
    fun getActionType(): String {
        return OAP3dsParamsUtil.getActionType(paymentInst, authenticationParams)
    }

    fun isSupport(): Boolean {
        return OAP3dsParamsUtil.isRedirectAction(paymentInst, getActionType())
    }

    fun isUsable(): Boolean {
        if (paymentInst.isNullOrEmpty()) {
            return false
        }

        // An empty derived action type makes the entity unusable even when paymentInst is set.
        if (getActionType().isEmpty()) {
            return false
        }
        return true
    }
}
