package com.cytavel.overseas.allpay.hb3ds.module

import android.app.Activity
import com.cytavel.overseas.allpay.hb3ds.activity.Redirect3dsActivity
import com.cytavel.overseas.allpay.hb3ds.model.OAP3dsErrorCode
import com.cytavel.overseas.allpay.hb3ds.model.entity.Redirect3dsEntity
import com.cytavel.overseas.allpay.hb3ds.utils.OAP3dsParamsUtil
import com.cytavel.overseas.allpay.hb3ds.utils.Redirect3dsResultUtil
import org.json.JSONObject

/**
 * 网页跳转 3DS（TipTop）：authenticationParams 给出认证页地址（有 postData 时 POST 打开），
 * 认证页跳到回跳地址即结束，按回跳地址上的参数判断结果
 */
class Redirect3dsModule : Base3dsModule() {

    override fun start(activity: Activity) {
        val paymentInst = entity?.paymentInst
        val params = runCatching { JSONObject(entity?.authenticationParams ?: "") }.getOrNull()
        val url = params?.optString("url").orEmpty()
        val returnUrl = OAP3dsParamsUtil.getReturnUrl(activity, paymentInst)
        if (url.isEmpty() || returnUrl == null) {
            callBackFailed(OAP3dsErrorCode.ERROR_PARAMS, "redirect3ds url or returnUrl is empty")
            return
        }
        val postData = params?.optString("postData").orEmpty()
        val redirectEntity = if (postData.isEmpty()) {
            Redirect3dsEntity(Redirect3dsEntity.URL_LOAD, url = url, returnUrl = returnUrl)
        } else {
            Redirect3dsEntity(Redirect3dsEntity.POST_LOAD, url = url, postData = postData.toByteArray(), returnUrl = returnUrl)
        }
        Redirect3dsActivity.start(activity, redirectEntity, object : Redirect3dsActivity.RedirectCallback {
            override fun onSuccess(url: String) {
                val result = Redirect3dsResultUtil.resolveResult(paymentInst, url)
                if (result.status == Redirect3dsResultUtil.RedirectStatus.SUCCESS) {
                    trackSDKResult(true)
                    @Suppress("UNCHECKED_CAST")
                    callBackSuccess(result.data.filterValues { it != null } as Map<String, Any>)
                } else {
                    trackSDKResult(false, result.errorCode.toIntOrNull(), result.errorMsg)
                    callBackFailed(OAP3dsErrorCode.QUERY_AUTH_FAILED, result.errorMsg)
                }
            }

            override fun onCanceled() {
                trackSDKResult(false, OAP3dsErrorCode.USER_CANCEL, "cancel")
                callBackFailed(OAP3dsErrorCode.USER_CANCEL, "cancel")
            }

            override fun onError(message: String) {
                trackSDKResult(false, OAP3dsErrorCode.ERROR_OTHER, message)
                callBackFailed(OAP3dsErrorCode.ERROR_OTHER, message)
            }
        })
    }
}
