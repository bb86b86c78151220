/*
 * Builds WeChat SDK API handles: createApi uses the session token as the app id and returns null
 * when it is null or empty, while createApiWithoutAppId builds a handle with no app id.
 */
package com.cytavel.overseas.wechatpay

import android.content.Context
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import pay.config.PaySession

object WechatApiFactory {

    fun createApi(context: Context): IWXAPI? {
        val appId = PaySession.INSTANCE.sessionToken
        if (appId.isNullOrEmpty()) {
            return null
        }
        return WXAPIFactory.createWXAPI(context, appId, false)
    }

    fun createApiWithoutAppId(context: Context): IWXAPI {
        return WXAPIFactory.createWXAPI(context, null)
    }
}
