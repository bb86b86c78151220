/*
 * Runs a pre-authorization flow. start turns the incoming parameter map into a PreAuthEntity and
 * rejects it if fields are missing or the channel is unsupported. It then calls queryPFPSignStatus
 * and records either outcome with PreAuthTracker. On success the AgreementQuery goes to
 * startChannelPreAuth, which gets a channel module from SignModuleFactory, fills it with order and
 * agreement data, and calls pay. Every outcome reaches the caller through the one EventListener,
 * as onError or as onEvent.
 */
package com.cytavel.overseas.allpay.sign.core

import android.app.Activity
import com.cytavel.overseas.allpay.R
import com.cytavel.overseas.allpay.common.model.entity.CommonDetailResult
import app.util2.JsonUtils
import com.cytavel.overseas.allpay.common.utils.isFinishingOrDestroyed
import com.cytavel.overseas.allpay.common.utils.localizedString
import com.cytavel.overseas.allpay.sign.model.OAPInnerSignErrorCode
import com.cytavel.overseas.allpay.sign.model.entity.PreAuthEntity
import com.cytavel.overseas.allpay.sign.model.response.AgreementQuery
import com.cytavel.overseas.allpay.sign.module.SignModuleFactory
import sign.tracking.PreAuthTracker
import callback.EventListener
import callback.ResultCallback

class PreAuthPerformer : BaseSignPerformer() {
    /**
     * Expects an entity that already passed isUsable and isSupport; if the factory still returns
     * no module for the channel, NOT_SUPPORT is reported and nothing is paid.
     */
    private fun startChannelPreAuth(activity: Activity, entity: PreAuthEntity, query: AgreementQuery, callback: EventListener) {
        val signModule = SignModuleFactory.INSTANCE.createModule(entity.channel)
        if (signModule == null) {
            callback.onError(OAPInnerSignErrorCode.NOT_SUPPORT, activity.localizedString(R.string.oap_preauth_not_support))
            return
        }
        // Mixes entity fields with clientKey and supportCardOrgs from the agreement query; note
        // the "amount" key carries freezeOrderAmount.
        signModule.extraParams = mapOf(
            "brand" to entity.brand,
            "businessTradeNo" to entity.businessTradeNo,
            "freezeOrderVoucherNo" to entity.freezeOrderVoucherNo,
            "amount" to entity.freezeOrderAmount,
            "clientKey" to query.clientKey,
            "supportCardOrgs" to query.supportCardOrgs,
        )
        signModule.channel = entity.channel
        // Params, channel and callback are all assigned before pay is called at the end of this
        // method.
        signModule.callback = object : ResultCallback() {
            // Results arriving after the activity has gone away are dropped.
            override fun onError(errorCode: Int, errorMsg: String) {
                if (activity.isFinishingOrDestroyed()) return
                callback.onError(errorCode, errorMsg)
            }

            override fun onComplete() {
                if (activity.isFinishingOrDestroyed()) return
                notifyPreAuthSuccess(activity, callback)
            }
        }
        signModule.pay(activity)
    }

    /**
     * Success is delivered through onEvent as a map with the single key "successMsg" holding a
     * localized string.
     */
    private fun notifyPreAuthSuccess(activity: Activity, callback: EventListener) {
        val result = mapOf(
            "successMsg" to activity.localizedString(R.string.oap_preauth_sucess),
        )
        callback.onEvent(result)
    }

    fun start(activity: Activity, params: Map<String, Any?>, callback: EventListener) {
        // Round-trips through JSON, so map keys must match PreAuthEntity property names; a null
        // entity leaves isUsable null and falls into the PARAMS_ERROR branch with an empty
        // message.
        val entity = JsonUtils.fromJson(JsonUtils.toJson(params), PreAuthEntity::class.java)
        val isUsable = entity?.isUsable()
        // Example: params without channel give (false, "Parameter error: channel is empty. "), and
        // that text is passed with PARAMS_ERROR.
        if (isUsable?.first != true) {
            callback.onError(OAPInnerSignErrorCode.PARAMS_ERROR, isUsable?.second ?: "")
            return
        }
        // Only the two channel names listed in PreAuthEntity.isSupport pass this check.
        if (entity.isSupport() != true) {
            callback.onError(OAPInnerSignErrorCode.NOT_SUPPORT, activity.localizedString(R.string.oap_preauth_not_support))
            return
        }
        // The tracking call runs before the caller is notified on both the failure and the success
        // path.
        queryPFPSignStatus(
            activity = activity,
            signType = entity.channel,
            queryFailed = { errorCode, errorMsg ->
                PreAuthTracker.trackSignSearch(
                    signChannel = entity.channel,
                    extra = entity.freezeOrderVoucherNo,
                    tradeId = entity.businessTradeNo,
                    result = CommonDetailResult().also {
                        // The query's own error code is kept only in tracking; the caller receives
                        // QUERY_SIGN_API_ERROR with the query's message.
                        it.success = false
                        it.errorCode = errorCode
                        it.errorMsg = errorMsg
                    }
                )
                callback.onError(OAPInnerSignErrorCode.QUERY_SIGN_API_ERROR, errorMsg)
            },
            querySuccess = { success, query ->
                PreAuthTracker.trackSignSearch(
                    signChannel = entity.channel,
                    extra = entity.freezeOrderVoucherNo,
                    tradeId = entity.businessTradeNo,
                    result = CommonDetailResult().also {
                        it.success = true
                    }
                )
                startChannelPreAuth(
                    activity = activity,
                    entity = entity,
                    query = query,
                    callback = callback
                )
            }
        )


    }


}
