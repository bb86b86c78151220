package com.cytavel.overseas.allpay.hb3ds.performer

import android.app.Activity
import android.content.Context
import analytics.AnalyticsCallback
import com.cytavel.overseas.allpay.common.view.PayLoading
import com.cytavel.overseas.allpay.hb3ds.model.OAP3dsErrorCode
import com.cytavel.overseas.allpay.hb3ds.model.entity.OAP3dsEntity
import com.cytavel.overseas.allpay.hb3ds.module.ThreeDsModuleFactory

/**
 * 3DS 认证：按支付产品创建 3DS 模块并拉起，结果经 [AnalyticsCallback] 回调
 */
open class Base3dsPerformer {

    private var loading: PayLoading? = null

    fun showLoading(context: Context, text: String?) {
        if (loading == null) loading = PayLoading(context)
        loading?.showLoading(text, false)
    }

    fun dismissLoading() {
        loading?.dismissLoading()
        loading = null
    }

    fun isFinishingOrDestroyed(activity: Activity): Boolean {
        return activity.isFinishing || activity.isDestroyed
    }

    fun performPayment(activity: Activity, entity: OAP3dsEntity?, callback: AnalyticsCallback) {
        if (entity == null || !entity.isUsable()) {
            callback.onError(OAP3dsErrorCode.ERROR_PARAMS, "paymentInst=${entity?.paymentInst};actionType=${entity?.getActionType()}")
            return
        }
        val module = ThreeDsModuleFactory.INSTANCE.createModule(entity.paymentInst)
        if (module == null || !entity.isSupport()) {
            callback.onError(OAP3dsErrorCode.ERROR_NOT_SUPPORT, "not support paymentInst=${entity.paymentInst};actionType=${entity.getActionType()}")
            return
        }
        module.entity = entity
        module.callback = callback
        module.watchActivity(activity)
        module.start(activity)
    }
}
