/*
 * Runs a sign-only flow: the caller's map becomes a PFPSignEntity, which is validated, and then
 * the base query checks whether its channel is already signed. A signed channel reports success at
 * once; otherwise a sign module for the channel is created, and its result comes back through
 * SignCallback. Both paths end in notifySuccess, so callers see the same success signal either
 * way, and each query outcome is tracked before the caller hears of it.
 */
package com.cytavel.overseas.allpay.sign.core

import android.app.Activity
import com.cytavel.overseas.allpay.R
import com.cytavel.overseas.allpay.common.model.entity.CommonDetailResult
import app.util2.JsonUtils
import com.cytavel.overseas.allpay.common.utils.isFinishingOrDestroyed
import com.cytavel.overseas.allpay.common.utils.localizedString
import com.cytavel.overseas.allpay.sign.model.entity.PFPSignEntity
import com.cytavel.overseas.allpay.sign.model.response.AgreementQuery
import com.cytavel.overseas.allpay.sign.module.SignModuleFactory
import callback.CallbackBase
import callback.MapCallbackBase
import callback.ResultCallback
import sign.tracking.AgreementTracker

/**
 * 纯签约
 */
class OnlySignPerformer : BaseSignPerformer() {

    private fun startChannelSign(activity: Activity,
                                 entity: PFPSignEntity,
                                 query: AgreementQuery,
                                 callback: CallbackBase) {
        //创建各个渠道签约模块
        val module = SignModuleFactory.INSTANCE.createModule(entity.channel) ?: kotlin.run {
            //没有匹配的渠道
            val errorMsg = activity.localizedString(R.string.oap_sign_core_channel_not_support)
            callback.onError(99, errorMsg)
            return
        }
        // The module gets the amount "0" together with the brand and the clientKey and card
        // organisations that the query returned.
        val extraParams = mapOf<String, Any?>("amount" to "0",
            "brand" to entity.brand, "clientKey" to query.clientKey,
            "supportCardOrgs" to query.supportCardOrgs)
        module.extraParams = extraParams
        module.channel = entity.channel
        // Properties are set before pay starts the module, and the wrapped callback drops late
        // results once the activity closes.
        module.callback = SignCallback(activity, this, callback)
        module.pay(activity)
    }

    /**
     * 纯签约的成功回调
     */
    private fun notifySuccess(activity: Activity, callback: CallbackBase) {
        // Map callbacks get the localized success text under "successMsg"; any other callback only
        // gets onComplete.
        if (callback is MapCallbackBase) {
            callback.onMapEvent(mutableMapOf("successMsg" to activity.localizedString(R.string.oap_sign_core_success)))
        } else {
            callback.onComplete()
        }
    }

    fun start(activity: Activity, params: Map<String, Any?>, callback: CallbackBase) {
        // A JSON round trip maps the map's keys onto entity fields; if parsing yields null, usable
        // is null too and the caller gets code 11 with an empty message.
        val entity = JsonUtils.fromJson(JsonUtils.toJson(params), PFPSignEntity::class.java)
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
        queryPFPSignStatus(activity, entity.channel,
            {errorCode, errorMsg->
                val result = CommonDetailResult().also {
                    it.success = false
                    it.errorCode = errorCode
                    it.errorMsg = errorMsg
                }
                // For a failed query only the channel and the failed result are tracked; the sign
                // fields stay null.
                AgreementTracker.trackSignSearch("纯签约",
                    entity.channel, null, null, null, null, result)
                callback.onError(errorCode, errorMsg)
            },
            {isSigned, query->
                val result = CommonDetailResult().also {
                    it.success = true
                }
                AgreementTracker.trackSignSearch("纯签约",
                    entity.channel, null, null, isSigned, null, result)
                if (isSigned) {
                    //已签约
                    notifySuccess(activity, callback)
                } else {
                    //未签约则创建对应渠道模块
                    startChannelSign(activity, entity, query, callback)
                }
            })
    }

    private class SignCallback(private val activity: Activity,
                               private val performer: OnlySignPerformer,
                               private val callback: CallbackBase
    ): ResultCallback() {
        override fun onError(code: Int, errorMsg: String) {
            // A result arriving after the activity closes is dropped, so the caller gets no
            // callback at all.
            if (activity.isFinishingOrDestroyed()) {
                return
            }
            callback.onError(code, errorMsg)
        }

        override fun onComplete() {
            if (activity.isFinishingOrDestroyed()) {
                return
            }
            performer.notifySuccess(activity, callback)
        }
    }

}
