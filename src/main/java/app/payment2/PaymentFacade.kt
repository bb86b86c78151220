/*
 * Routes each payment entry point from an Activity to the component that handles it: card binding,
 * the JaltaLio component, three sign flows and a no-UI payment. Every method first drops
 * null-valued entries from the caller's params, so downstream components only see non-null values.
 * Only card binding is resolved at runtime through the router, and it may be absent.
 */
package app.payment2

import android.app.Activity
import androidx.annotation.MainThread
import app.callback.ResultHandler
import callback.BaseListener
import callback.CallbackBase
import callback.EventListener
import com.cytavel.overseas.allpay.jaltalio.JaltaLioComponent
import com.cytavel.overseas.allpay.common.service.CardBindingService
import com.cytavel.overseas.allpay.common.service.PayServiceCallback
import com.cytavel.overseas.allpay.payment.PaymentEntry
import com.cytavel.overseas.allpay.sign.SignPayment
import com.cytavel.router.HBRouter

/**
 * 支付门面类
 *
 */
object PaymentFacade {

    /**
     * 进行绑卡业务接口
     *
     * @param activity
     * @param callback
     */
    @MainThread
    fun bindCard(
        activity: Activity,
        params: Map<String, Any?>,
        callback: PayServiceCallback
    ) {
        // The card service is looked up on each call; null means no implementation is registered
        // with the router.
        val cardService = HBRouter.getService(CardBindingService::class.java)
        if (cardService == null) {
            // Without a service, the callback gets status 99 and no binding is attempted.
            callback.onStatus(99, "not impl card")
            return
        }
        cardService.bindCard(activity, params.filter { it.value != null },
            callback)
    }

    @MainThread
    fun openJaltaLio(
        activity: Activity,
        params: Map<String, Any?>,
        callback: ResultHandler
    ) {
        // A new JaltaLio component is created on each call, bound to the given activity.
        JaltaLioComponent(activity).startJaltaLio(params.filter { it.value != null },
            callback)
    }


    @MainThread
    fun startSign(
        activity: Activity,
        params: Map<String, Any?>,
        callback: BaseListener
    ) {
        SignPayment.payWithSign(activity, params.filter { it.value != null }, callback)
    }

    /**
     * 构建免弹窗支付
     */
    @MainThread
    fun payWithoutUi(
        activity: Activity,
        params: Map<String, Any?>,
        callback: ResultHandler
    ) {
        // 免弹窗支付的情况
        val mParams = mutableMapOf<String, Any?>()
        mParams.putAll(params.filter { it.value != null })
        // This is set after the copy, so any caller-supplied source value is overwritten.
        mParams["source"] = "PAY_WITHOUT_UI"
        PaymentEntry.pay(activity, mParams, callback)
    }

    @MainThread
    fun startSignByCode(
        activity: Activity,
        params: Map<String, Any?>,
        callback: EventListener
    ) {
        SignPayment.preAuth(activity, params.filter { it.value != null }, callback)
    }


    @MainThread
    fun startSignByLink(
        activity: Activity,
        params: Map<String, Any?>,
        callback: CallbackBase
    ) {
        SignPayment.onlySign(activity, params.filter { it.value != null }, callback)
    }

}
