/*
 * Runs a pay-and-sign flow: the caller's map becomes a PayAndSignEntity, which is validated and
 * checked for support, and then the base query looks up the channel's agreement. Whether signed or
 * not, a payment is started through PaymentEntry, with the channel replaced by the label
 * getSignLabel gives for that sign state. Payment results come back through PayCallback, which
 * drops them once the activity is closing.
 */
package com.cytavel.overseas.allpay.sign.core

import android.app.Activity
import com.cytavel.overseas.allpay.R
import com.cytavel.overseas.allpay.common.model.entity.CommonDetailResult
import app.util2.JsonUtils
import com.cytavel.overseas.allpay.common.utils.isFinishingOrDestroyed
import com.cytavel.overseas.allpay.common.utils.localizedString
import com.cytavel.overseas.allpay.payment.PaymentEntry
import com.cytavel.overseas.allpay.sign.model.entity.PayAndSignEntity
import com.cytavel.overseas.allpay.sign.model.response.AgreementQuery
import app.callback.ResultHandler
import callback.MapListener
import sign.tracking.AgreementTracker
import resolver.PaymentInstResolver

/**
 * pay with sign
 */
class PayWithSignPerformer : BaseSignPerformer() {

    private fun startPayment(activity: Activity,
                             channel: String,
                             entity: PayAndSignEntity,
                             query: AgreementQuery,
                             callback: MapListener) {
        // Each order is cut down to its guid and amount; null orders stay null in the params.
        val orders = entity.orders?.map {
            mapOf("guid" to it.guid, "amount" to it.amount)
        }
        // The channel passed on is the sign label, not entity.channel, and the clientKey, card
        // organisations and mchId come from the query.
        val params = mapOf("amount" to entity.amount,
            "orders" to orders,
            "channel" to channel,
            "clientKey" to query.clientKey,
            "brand" to entity.brand,
            "supportCardOrgs" to query.supportCardOrgs,
            "source" to "PAY_AND_SIGN",
            "fromPage" to entity.fromPage,
            "mchId" to query.mchId)
        PaymentEntry.pay(activity, params, PayCallback(activity, callback))
    }

    fun start(activity: Activity, params: Map<String, Any?>, callback: MapListener) {
        // Validation mirrors the sign-only flow: a null or unusable entity gives code 11, and an
        // unsupported channel gives code 99.
        val entity = JsonUtils.fromJson(JsonUtils.toJson(params), PayAndSignEntity::class.java)
        val usable = entity?.isUsable()
        if (usable?.first != true) {
            callback.onError(11, usable?.second ?: "")
            return
        }
        if (!entity.isSupport()) {
            //暂不支持该渠道
            val errorMsg = activity.localizedString(R.string.oap_sign_core_channel_not_support)
            callback.onError(99, errorMsg)
            return
        }
        queryPFPSignStatus(activity, entity.channel, {errorCode, errorMsg->
            val result = CommonDetailResult().also {
                it.success = false
                it.errorCode = errorCode
                it.errorMsg = errorMsg
            }
            AgreementTracker.trackSignSearch("支付并签约",
                entity.channel, null, null, null, entity.getFirstOderGuid(), result)
            callback.onError(errorCode, errorMsg)
        }, { isSigned, query->
            val queryChannel = PaymentInstResolver.getSignLabel(isSigned, entity.channel)
            // A signed channel is tracked as direct payment, an unsigned one as pay and sign.
            val payWay = if (isSigned) "直接支付" else "支付并签约"
            val result = CommonDetailResult().also {
                it.success = true
            }
            AgreementTracker.trackSignSearch("支付并签约",
                entity.channel, queryChannel, payWay,
                isSigned, entity.getFirstOderGuid(), result)
            //已签约和未签约都走支付
            startPayment(activity, queryChannel, entity, query, callback)
        })
    }


    private class PayCallback(private val activity: Activity,
                              private val listener: MapListener
    ): ResultHandler() {
        override fun onFailure(code: Int, errorMsg: String) {
            if (activity.isFinishingOrDestroyed()) {
                return
            }
            listener.onError(code, errorMsg)
        }

        override fun onSuccess(map: Map<String, Any?>?) {
            if (activity.isFinishingOrDestroyed()) {
                return
            }
            // A null success map is passed on as an empty map, so the listener never receives
            // null.
            listener.onMapEvent(map ?: emptyMap())
        }
    }

}
