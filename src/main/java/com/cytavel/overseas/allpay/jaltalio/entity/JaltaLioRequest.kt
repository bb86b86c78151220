/*
 * Carries the amount, scene and business orders for a payment request, and isUsable reports
 * whether the required fields are present.
 */
package com.cytavel.overseas.allpay.jaltalio.entity

import com.cytavel.overseas.allpay.payment.model.entity.PaymentVoucher

class JaltaLioRequest  {
    companion object {
        /** 绑卡场景 */
        const val SCENE_CHARGE: String = "charge"
        /** 消费场景 */
        const val SCENE_CONSUME: String = "consume"
    }

    /** 消费金额 */
    var amount: String? = null

    /** 品牌名称*/
    var brand: String? = null

    var fromPage: String? = null

    /** 消费的场景，charge 或 consume */
    var scene: String? = ""

    /** 业务订单 */
    var orders: List<PaymentVoucher>? = null

    /** 参数有效性校验 */
    fun isUsable (): Pair<Boolean, String?> {
        // Only amount, scene and orders are required, and scene starts empty so it must be set.
        // Example: amount "" and orders null give "Parameter error: amount is empty. orders is
        // empty. ".
        val success = (!amount.isNullOrEmpty() && !scene.isNullOrEmpty() && !orders.isNullOrEmpty())
        var msg: String? = null
        if (!success) {
            msg = "Parameter error: "
            if (scene.isNullOrEmpty()) {
                msg += "scene is empty. "
            }
            if (amount.isNullOrEmpty()) {
                msg += "amount is empty. "
            }
            if (orders.isNullOrEmpty()) {
                msg += "orders is empty. "
            }
        }
        return Pair(success, msg)
    }
}
