/*
 * Launches WeChat Pay through the WeChat SDK and turns its answer into success or numbered
 * failures. start keeps the application and checks through checkSupport that WeChat is installed,
 * which also stores the API handle. sendPayRequest then builds a PayReq from params and sends it,
 * and only a sent request registers a local broadcast receiver, whose errCode and errMsg extras
 * are mapped by handleResult. release unregisters that receiver and drops the stored application
 * and API. The failure codes are 300 for not installed, 301 for cancelled, 303 for a missing API
 * or app id, 304 for other SDK errors and 305 for launch errors.
 */
package com.cytavel.overseas.wechatpay

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.overseas.allpay.platform.model.TPSupportResult
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.cytavel.overseas.allpay.common.utils.LogUtils
import app.util2.JsonUtils
import pay.config.PaymentPlatform
import pay.config.PaySession

/**
 * The three fields are set during start and cleared by release; checkSupport has to run before
 * sendPayRequest so that wxApi is present.
 */
@Suppress("unused")
class WechatPayPlatform : PaymentPlatform() {

    private var application: Application? = null

    private var wxApi: IWXAPI? = null

    private var resultReceiver: BroadcastReceiver? = null

    override fun start(activity: Activity) {
        this.application = activity.application
        val support = checkSupport(activity)
        if (!support.support) {
            notifyFailure(support.errorCode, support.errorMsg)
            return
        }
        try {
            sendPayRequest()
        } catch (e: Throwable) {
            val errorMsg = e.message.orEmpty()
            LogUtils.error("唤起微信异常 $errorMsg")
            notifyFailure(305,
                errorMsg.ifEmpty { "wechat start error" })
        }
    }

    private fun sendPayRequest() {
        val api = wxApi ?: run {
            notifyFailure(303, "wechat appId not initialized")
            return
        }
        // The app id comes with the params and is kept as the session token, which the WeChat
        // result page reads. A missing one gives 303, the same code as a missing API.
        PaySession.INSTANCE.sessionToken = params?.get("appId") as? String
        val appId = PaySession.INSTANCE.sessionToken
        if (appId.isNullOrEmpty()) {
            notifyFailure(303, "appId not found")
            return
        }
        val request = PayReq().apply {
            this.appId = appId
            partnerId = params?.get("partnerId") as? String
            prepayId = params?.get("prepayId") as? String
            nonceStr = params?.get("nonceStr") as? String
            timeStamp = params?.get("timeStamp") as? String
            packageValue = params?.get("packageValue") as? String
            sign = params?.get("sign") as? String
        }
        LogUtils.info("唤起微信参数 ${JsonUtils.toJson(request)}")
        // The handle was created without an app id, so the app id taken from params is registered
        // here just before sending.
        api.registerApp(appId)
        val sendSuccess = api.sendReq(request)
        if (sendSuccess) {
            registerResultReceiver()
        } else {
            notifyFailure(305, "wechat start failed")
        }
        LogUtils.info("唤起微信 sendSuccess $sendSuccess")
    }

    private fun registerResultReceiver() {
        val app = application ?: return
        // Dropping any earlier receiver first keeps at most one listening when start runs again.
        unregisterResultReceiver()
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                PushAutoTrackHelper.onBroadcastReceiver(
                    this,
                    context,
                    intent
                )
                // A missing intent or extra gives -1, which falls to the else branch; with no
                // message, that reports 304 with "wechat pay failed:-1".
                val resultCode = intent?.getIntExtra("errCode", -1) ?: -1
                val resultMsg = intent?.getStringExtra("errMsg").orEmpty()
                handleResult(resultCode, resultMsg)
            }
        }
        resultReceiver = receiver
        LocalBroadcastManager.getInstance(app).registerReceiver(
            receiver,
            IntentFilter("com.cytavel.overseas.wechatpay.result")
        )
    }

    private fun unregisterResultReceiver() {
        val receiver = resultReceiver ?: return
        application?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(receiver) }
        resultReceiver = null
    }

    private fun handleResult(resultCode: Int, resultMsg: String) {
        LogUtils.info("微信SDK返回 resultCode=$resultCode errMsg=$resultMsg")
        when (resultCode) {
            // Success carries an empty string as its result.
            BaseResp.ErrCode.ERR_OK -> notifySuccess("")
            BaseResp.ErrCode.ERR_USER_CANCEL ->
                notifyFailure(301,
                    resultMsg.ifEmpty { "wechat pay canceled" })

            else -> notifyFailure(304,
                resultMsg.ifEmpty { "wechat pay failed:$resultCode" })
        }
    }

    override fun release() {
        unregisterResultReceiver()
        application = null
        wxApi = null
    }

    fun checkSupport(activity: Activity): TPSupportResult {
        val api = WechatApiFactory.createApiWithoutAppId(activity)
        wxApi = api
        if (!api.isWXAppInstalled) {
            return TPSupportResult(false, 300, "wechat not installed")
        }
        return TPSupportResult(true)
    }
}
