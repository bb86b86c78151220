package com.cytavel.overseas.allpay.hb3ds.module

import android.app.Activity
import app.core.MapState
import callback.PaymentCallback
import com.cytavel.overseas.allpay.hb3ds.utils.ErrorCodeMapper
import com.cytavel.overseas.allpay.platform.adyen3ds.Adyen3dsChannel

/**
 * Adyen 3DS（跳转类型）：由 Adyen 处理跳转，拿到 redirectResult 后查询鉴权结果
 */
class Adyen3dsModule : Base3dsModule() {

    /** The redirect page answered; a host resume before that means it was closed without a result. */
    private var answered = false

    override fun start(activity: Activity) {
        val channel = Adyen3dsChannel()
        channel.setParams(mapOf(
            "clientKey" to entity?.clientKey,
            "isReleaseEnv" to MapState.isEnabled,
            "sdkParamsStr" to entity?.authenticationParams
        ))
        channel.setCallback(object : PaymentCallback {
            override fun onSuccess(data: String) {
                answered = true
                trackSDKResult(true)
                queryAuthResult(activity, data)
            }

            override fun onError(code: Int, errorMsg: String) {
                answered = true
                trackSDKResult(false, code, errorMsg)
                callBackFailed(ErrorCodeMapper.toErrorCode(code), errorMsg)
            }
        })
        channel.start(activity)
    }

    override fun onHostResumed(activity: Activity) {
        if (!answered) callbackUnknown()
    }
}
