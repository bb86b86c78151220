/*
 * Base for payment modules. Subclasses fill confirmData, paymentModel and callback, then report
 * the outcome through notifySuccess or notifyFailed, which unregister the lifecycle monitor before
 * calling back. attach registers an Application-wide ForegroundMonitor for the host activity, and
 * that monitor's resume and destroy events feed back into onActivityDismissed and
 * unregisterLifecycle. pollOrderStatus sets the shared requesting flag and hands the guid to
 * OrderStatusHelper. While the flag is set, both notify methods return without calling back.
 */
package com.cytavel.overseas.allpay.payment.module

import android.app.Activity
import android.app.Application
import android.content.Context
import app.callback.LoadCallback
import com.cytavel.overseas.allpay.R
import com.cytavel.overseas.allpay.common.helper.OrderStatusHelper
import com.cytavel.overseas.allpay.common.utils.ForegroundMonitor
import com.cytavel.overseas.allpay.common.utils.LogUtils
import com.cytavel.overseas.allpay.common.utils.localizedString
import com.cytavel.overseas.allpay.common.view.PayLoading
import com.cytavel.overseas.allpay.payment.model.entity.PaymentModel
import com.cytavel.overseas.allpay.payment.model.response.ConfirmPayData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import pay.PayErrorMapper
import app.tracking.PaymentTracker
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 所有支付模块的抽象基类。
 *
 * 职责：
 * - 保存外部回调以及 Activity 生命周期订阅。
 * - 规范通用的成功/失败回调以及统计上报输出。
 * - 在轮询订单状态期间显示/隐藏 Loading 提示。
 *
 * 注意事项：
 * - [attach] 必须由发起支付的 Activity 调用，保证生命周期监听能准确绑定宿主。
 * - 轮询进行中时 [notifyFailed]/[notifySuccess] 不会回调。
 */
abstract class BasePayModule {

    /**
     * Kept so unregisterLifecycle reaches the same Application that attach registered on.
     */
    private var appRef: WeakReference<Application>? = null

    var confirmData: ConfirmPayData? = null
    var paymentModel: PaymentModel? = null
    var callback: LoadCallback? = null

    private var loading: PayLoading? = null
    private var lifecycleCallbacks: ForegroundMonitor? = null
    /**
     * True while a status poll is in flight: it blocks a second poll and makes both notify methods
     * return early until the poll's own handler resets it.
     */
    protected var requesting: AtomicBoolean = AtomicBoolean(false)

    var scope = CoroutineScope(Dispatchers.Main)

    open fun onPayStart(activity: Activity) {}

    open fun onActivityDismissed(activity: Activity) {}

    /**
     * With clearCallback false the callback stays set, so a later success or failure can still be
     * delivered to it.
     */
    fun notifyFailed(
        clearCallback: Boolean,
        errorCode: Int,
        errorMsg: String
    ) {
        if (requesting.get()) return
        unregisterLifecycle()

        callback?.apply {
            LogUtils.i("BasePayModule callBackFailed errorCode=$errorCode errorMsg=$errorMsg")
            onFailure(errorCode, errorMsg)
        }

        if (clearCallback) {
            callback = null
        }
    }

    /**
     * Unlike notifyFailed, this always drops the callback, so any later notify call finds nothing
     * to invoke.
     */
    fun notifySuccess() {
        if (requesting.get()) return
        unregisterLifecycle()

        callback?.apply {
            LogUtils.d("BasePayModule callBackSuccess")
            onSuccess()
        }
        callback = null
    }

    /**
     * Returns false, after reporting code 99, only when status equals the lowercase fail constant;
     * a null or other status returns true. Example: status fail with an empty payFailMsg reports
     * the localized other-error text.
     */
    protected fun checkConfirmStatus(activity: Activity): Boolean {
        if (confirmData?.status == ConfirmPayData.PAY_STATUS_FAILED) {
            notifyFailed(
                clearCallback = true,
                errorCode = 99,
                errorMsg = confirmData?.payFailMsg.takeUnless { it.isNullOrEmpty() }
                    ?: activity.localizedString(R.string.oap_pay_core_other_error)
            )
            return false
        }
        return true
    }


    /**
     * With the defaults, 2000 ms is passed as firstDelayTime, 2000 ms as delayTime and 5 as
     * maxRetryCount.
     */
    protected fun pollOrderStatus(
        activity: Activity,
        timeoutMillis: Long = 2000,
        intervalMillis: Long = 2000,
        maxRetries : Int = 5
    ) {
        val guid = confirmData?.guid
        if (guid.isNullOrEmpty()) {
            notifyFailed(
                clearCallback = true,
                errorCode = 99,
                errorMsg = activity.localizedString(R.string.oap_pay_core_other_error)
            )
            return
        }
        // With no callback left there is nobody to report to, so no poll is started.
        if (callback == null) {
            LogUtils.i("BasePayModule pollOrderStatus callback null maybe has result")
            return
        }

        if (requesting.get()) {
            LogUtils.i("BasePayModule pollOrderStatus isRequestStatusIng ignore")
            return
        }
        LogUtils.d("BasePayModule pollOrderStatus ---->")
        // Set before the helper starts, so a repeated call during the poll stops at the check
        // above.
        requesting.set(true)
        showLoading(activity, activity.localizedString(R.string.oap_pay_core_paying))
        // Both handlers clear requesting and hide the loading dialog before notifying; otherwise
        // the notify call would return early and the callback would never fire. Failures go
        // through PayErrorMapper, which turns them into the code and message pair passed on.
        OrderStatusHelper().pollOrderStatus(
            activity = activity,
            firstDelayTime = timeoutMillis,
            delayTime = intervalMillis,
            maxRetryCount = maxRetries,
            guid = guid,
            onSuccess = {
                requesting.set(false)
                hideLoading()

                PaymentTracker.reportPollingResult(
                    tradeId = guid,
                    channelCode = paymentModel?.channel,
                    amount = paymentModel?.amount,
                    isSuccess = true,
                    errorCode = null,
                    failingReason = null
                )
                notifySuccess()
            },
            onFailed = { errorCode, errorMsg ->
                requesting.set(false)
                hideLoading()

                PaymentTracker.reportPollingResult(
                    tradeId = guid,
                    channelCode = paymentModel?.channel,
                    amount = paymentModel?.amount,
                    isSuccess = false,
                    errorCode = errorCode.toString(),
                    failingReason = errorMsg
                )


                val error = PayErrorMapper.mapPayError(activity, errorCode, errorMsg)
                notifyFailed(clearCallback = true, errorCode = error.first, errorMsg = error.second)
            }
        )
    }

    /**
     * Any earlier monitor is removed first, so a module holds at most one registration. That
     * registration is on the Application, so it receives events from every activity.
     */
    fun attach(hostActivity: Activity) {
        appRef = WeakReference(hostActivity.application)
        if (lifecycleCallbacks != null) {
            unregisterLifecycle()
        }

        lifecycleCallbacks = ActivityCallbacks(hostActivity, this)
        lifecycleCallbacks?.currentPage = "BasePayModule"
        appRef?.get()?.registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    /**
     * All fields come from paymentModel; if it is null, amount, guid and channel are sent as null.
     */
    protected fun reportResult(success: Boolean, code: String?, message: String?) {
        val preAuthGuid = paymentModel?.getFirstOderGuid()
        val channel = paymentModel?.channel
        val amount = paymentModel?.amount
        PaymentTracker.reportPaymentToken(
            amount,
            preAuthGuid,
            channel,
            success,
            code,
            message
        )

    }

    // 释放生命周期监听
    fun unregisterLifecycle() {
        // Returns at once when nothing is registered, so repeated calls from the notify methods
        // and the destroy handler do nothing.
        val callback = lifecycleCallbacks ?: return
        appRef?.get()?.unregisterActivityLifecycleCallbacks(callback)
        lifecycleCallbacks = null
    }

    fun showLoading(context: Context, msg: String) {
        // Created once with the first context given. Later calls reuse it, and hideLoading only
        // dismisses it without clearing it.
        if (loading == null) {
            loading = PayLoading(context)
        }
        loading?.showLoading(msg, false)
    }

    fun hideLoading() {
        loading?.dismissLoading()
    }

    /**
     * A tracked resume calls the module's onActivityDismissed, and destruction of the host
     * activity ends the registration.
     */
    private class ActivityCallbacks(
        private val activity: Activity,
        private val module: BasePayModule
    ) : ForegroundMonitor(activity) {
        override fun onTrackedResumed() {
            super.onTrackedResumed()
            module.onActivityDismissed(activity)
        }

        override fun onActivityDestroyed(activity: Activity) {
            super.onActivityDestroyed(activity)
            if (activity == this.activity) {
                module.unregisterLifecycle()
            }
        }
    }

    companion object {
        private const val TAG = "BasePayModule"
    }
}
