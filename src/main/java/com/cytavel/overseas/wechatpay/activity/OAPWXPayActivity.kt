/*
 * Receives WeChat Pay results. When created, and on every later intent, it hands the intent to the
 * WeChat API object, which calls back into onReq or onResp. A payment response is relayed as an
 * in-process broadcast carrying errCode and errMsg, and the activity finishes after any response.
 * If no API object can be created, it finishes at once.
 */
package com.cytavel.overseas.wechatpay.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.cytavel.overseas.wechatpay.WechatApiFactory
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

import com.cytavel.overseas.allpay.common.utils.ActivityConfigurator
import com.cytavel.overseas.allpay.common.utils.LogUtils
import app.util2.JsonUtils

class OAPWXPayActivity : Activity(), IWXAPIEventHandler {

    private var api: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityConfigurator.configure(this)
        super.onCreate(savedInstanceState)

        api = WechatApiFactory.createApi(this)
        if (api == null) {
            finish()
            return
        }
        api?.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        PushAutoTrackHelper.onNewIntent(this, intent)
        super.onNewIntent(intent)
        // Stored so that later getIntent calls see the new intent, not the one that first started
        // the activity.
        setIntent(intent)
        api?.handleIntent(intent, this)
    }


    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(response: BaseResp?) {
        if (response is PayResp) {
            // Only receivers registered with LocalBroadcastManager for this action will hear the
            // result.
            val intent = Intent("com.cytavel.overseas.wechatpay.result")
            intent.putExtra("errCode", response.errCode)
            intent.putExtra("errMsg", response.errStr)
            LogUtils.log("微信支付onResp ${JsonUtils.toJson(response)}")
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        }
        finish()
    }
}
