/*
 * Runs a bottom-sheet cashier for one Activity: startJaltaLio checks the caller's parameters,
 * fetches pay channels over the network and shows them in a JaltaLioView inside a
 * BottomLoadingDialog. Pressing pay hands the selected channel to PaymentEntry.pay, whose outcome
 * returns through resultListener. Each path ends in onPayFailed or onPaySuccess, which hand the
 * outcome to the stored ResultHandler once, clear it, and remove the lifecycle listener and the
 * card broadcast receiver. A process-wide JaltaLioState.processing flag blocks a second flow while
 * a channel fetch is in flight. Bind and unbind card broadcasts fetch the channels again and
 * redraw the open dialog.
 */
package com.cytavel.overseas.allpay.jaltalio

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.overseas.allpay.R
import com.cytavel.overseas.allpay.jaltalio.adapter.PayChannelAdapter
import com.cytavel.overseas.allpay.jaltalio.entity.JaltaLioRequest
import com.cytavel.overseas.allpay.common.model.response.PayChannel
import com.cytavel.overseas.allpay.common.model.response.PayChannelData
import com.cytavel.overseas.allpay.common.net.AllPayNetApi
import com.cytavel.overseas.allpay.common.utils.AppInfoUtils
import com.cytavel.overseas.allpay.common.utils.LogUtils
import com.cytavel.overseas.allpay.common.utils.ErrorCodes
import com.cytavel.overseas.allpay.common.utils.ForegroundMonitor
import app.util2.JsonUtils
import com.cytavel.overseas.allpay.common.utils.isFinishingOrDestroyed
import com.cytavel.overseas.allpay.common.utils.localizedString
import com.cytavel.overseas.allpay.common.view.BottomLoadingDialog
import com.cytavel.overseas.allpay.common.view.PayLoading
import com.cytavel.overseas.allpay.payment.PaymentEntry
import com.cytavel.router.HBRouter
import com.cytavel.ui.widget.HMUIToast
import com.sankuai.waimai.router.utils.RouterUtils
import app.callback.ButtonCallback
import app.callback.ResultHandler
import app.jaltalio.buildPayChannelAction
import app.jaltalio.firstOrderGuid
import app.jaltalio.invokeSafely
import cashier.analytics.CashierTracker
import pay.channel.PayChannelSelector
import app.tracking.PaymentTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class JaltaLioComponent(private val activity: Activity) {
    /**
     * The Main dispatcher lets the coroutine body touch views and the dialog directly between
     * suspensions.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main)
    /**
     * Non-null while a flow runs. It is set in startJaltaLio and nulled after the single result is
     * delivered, which lets startJaltaLio run again.
     */
    private var pendingCallback: ResultHandler? = null
    private var request: JaltaLioRequest? = null
    private var channelData: PayChannelData? = null
    private var dialog: BottomLoadingDialog? = null
    private var loadingView: PayLoading? = null
    private var cashierView: JaltaLioView? = null
    /**
     * Set before code dismisses the dialog, so the dismiss listener can tell a delivered result
     * apart from the user closing the sheet.
     */
    private var resultDelivered = false
    private var cardReceiver: BroadcastReceiver? = null

    /**
     * Receives the outcome of PaymentEntry.pay. Results that arrive while the activity is
     * finishing or destroyed are dropped.
     */
    private val resultListener = object : ResultHandler() {
        override fun onSuccess(map: Map<String, Any>?) {
            if (activity.isFinishingOrDestroyed()) return
            onPaySuccess(map)
        }

        override fun onFailure(code: Int, errorMsg: String) {
            if (activity.isFinishingOrDestroyed()) return
            // Only codes accepted by ErrorCodes.isUserCancelCode end the flow. Any other failure
            // is shown as a toast and the cashier stays open for another attempt.
            if (ErrorCodes.isUserCancelCode(code)) onPayFailed(code, errorMsg)
            else HMUIToast.showDefault(activity, errorMsg)
        }
    }

    /**
     * Registered on the application when the dialog is first shown, so it sees every activity. The
     * identity check limits cleanup to the host activity being destroyed before a result has
     * unregistered it.
     */
    private val lifecycleListener = object : ForegroundMonitor() {
        override fun onActivityDestroyed(activity: Activity) {
            if (this@JaltaLioComponent.activity == activity) {
                unregisterLifecycleCallbacks()
                unregisterCardReceiver()
            }
        }
    }

    @SuppressLint("WrongConstant")
    private fun registerCardReceiver() {
        val filter = IntentFilter().apply {
            addAction(ACTION_BIND_CARD)
            addAction(ACTION_UNBIND_CARD)
        }
        // While a receiver is held, registration is skipped, so one component never holds two live
        // receivers.
        if (cardReceiver == null) {
            cardReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    when (intent?.action) {
                        ACTION_BIND_CARD, ACTION_UNBIND_CARD -> {
                            // Passing toast = true means a failed refresh only shows a toast and
                            // does not end a flow whose dialog is already up.
                            fetchPayChannels(true)
                        }
                    }
                }
            }
            invokeSafely {
                // From UPSIDE_DOWN_CAKE the RECEIVER_NOT_EXPORTED flag is passed, so broadcasts
                // from other apps are not delivered to this receiver.
                if (AppInfoUtils.isSdkAtLeast(activity, Build.VERSION_CODES.UPSIDE_DOWN_CAKE)) {
                    activity.registerReceiver(
                        cardReceiver,
                        filter,
                        Context.RECEIVER_NOT_EXPORTED
                    )
                } else {
                    activity.registerReceiver(cardReceiver, filter)
                }
            }
        }
    }

    private fun showLoading(context: Context) {
        // One PayLoading is created lazily and reused for every fetch.
        if (loadingView == null) loadingView = PayLoading(context)
        loadingView?.showDefaultLoading()
    }

    private fun hideLoading() = loadingView?.dismissLoading()

    /**
     * toast is false for the first fetch, so any error fails the flow. It is true for refreshes
     * triggered by card broadcasts, where a server error only shows a toast.
     */
    private fun fetchPayChannels(toast: Boolean) {
        coroutineScope.launch {
            if (activity.isFinishingOrDestroyed()) {
                onPayFailed(UNKNOWN, activity.localizedString(R.string.oap_pay_core_other_error))
                return@launch
            }
            showLoading(activity)
            // request is always set by startJaltaLio before this is reached, and the card
            // receiver is registered only after that.
            val action = request!!.buildPayChannelAction()
            // Suspends on the network call while the main thread stays free, so the activity may
            // finish before it returns; the check below covers that.
            val apiResponse = AllPayNetApi.getPayChannel(activity, action)
            if (activity.isFinishingOrDestroyed()) {
                onPayFailed(UNKNOWN, activity.localizedString(R.string.oap_pay_core_other_error))
                return@launch
            }
            // The in-flight flag is cleared as soon as a response arrives, whatever its outcome.
            JaltaLioState.INSTANCE.processing = false
            hideLoading()
            if (apiResponse.isTokenError) {
                onPayFailed(
                    apiResponse.code,
                    activity.localizedString(R.string.oap_common_token_error)
                )
                return@launch
            }
            if (!apiResponse.isSuccess()) {
                val msg = apiResponse.msg
                // A null or empty server message is replaced by the generic localized error.
                val errorMsg = if (msg.isNullOrEmpty()) {
                    activity.localizedString(R.string.oap_pay_core_other_error)
                } else msg
                if (toast) {
                    HMUIToast.showDefault(activity, errorMsg)
                } else {
                    onPayFailed(UNKNOWN, errorMsg)
                }
                return@launch
            }
            val data = apiResponse.data
            // A null or empty channel list is treated as a failure, because there is nothing to
            // show.
            if (data.channelList.isNullOrEmpty()) {
                onPayFailed(UNKNOWN, activity.localizedString(R.string.oap_pay_core_other_error))
                return@launch
            }
            channelData = data
            // A default channel is marked before the view reads the selection.
            PayChannelSelector.selectDefaultChannel(data.channelList)
            showCashierDialog(activity, data)
        }
    }

    private fun showCashierDialog(context: Activity, data: PayChannelData) {
        // The view is built once. Listeners are attached again on every call, so after a card
        // refresh they capture the latest data.
        if (cashierView == null) {
            cashierView = JaltaLioView(context)
        }
        cashierView?.setOnItemClickListener { adapter, _, position ->
            handleItemClick(adapter, position)
        }
        cashierView?.onCancelListener = {
            onPayFailed(CANCEL, context.localizedString(R.string.oap_pay_core_close_checkout))
        }
        cashierView?.onPayListener = {
            val channel = PayChannelSelector.findSelectedChannel(data.channelList)
            if (channel != null) {
                reportChannelSelected(channel)
                startPayment(data, channel)
            } else {
                HMUIToast.showDefault(context, context.localizedString(R.string.oap_pay_core_channel_empty))
            }
        }
        cashierView?.showAmount(request?.amount, data)
        // The dialog is created only on the first display. Its dismiss listener runs for both code
        // and user dismissals.
        dialog ?: BottomLoadingDialog(context).apply {
            dialog = this
            setContentView(cashierView!!)
            setOnDismissListener {
                reportChannelExposure(false)
                // onPaySuccess and onPayFailed with dismissDialog = true set resultDelivered
                // before dismissing, so only a user close reaches here. dismissDialog = false
                // avoids dismissing a dialog that is already closing.
                if (!resultDelivered) {
                    onPayFailed(
                        CANCEL,
                        context.localizedString(R.string.oap_pay_core_close_checkout),
                        dismissDialog = false
                    )
                }
            }
        }
        // On a refresh the dialog is already showing, so lifecycle registration and show run only
        // on the first display. Exposure is still reported each time.
        if (dialog?.isShowing != true) {
            registerLifecycleCallbacks()
            invokeSafely { dialog?.show() }
        }
        reportChannelExposure(true)
    }

    private fun handleItemClick(adapter: BaseQuickAdapter<*, *>, positionIndex: Int) {
        // Clicks from any other adapter type are ignored.
        val payAdapter = adapter as? PayChannelAdapter ?: return
        selectChannel(payAdapter, positionIndex)
    }

    private fun openPayMethodManage() {
        val uri = HBRouter.buildRegisteredRequest(activity, "/pay_method_manage").uri
        val request = RouterUtils.appendParams(uri, hashMapOf("fromPage" to "JaltaLio"))
        HBRouter.navigateUrl(activity, request.toString())
    }

    private fun selectChannel(adapter: PayChannelAdapter, positionIndex: Int) {
        val channel = adapter.getItem(positionIndex) ?: return
        val channelCode = channel.channelCode
        // B000 is not a payable selection; tapping it opens payment method management instead.
        if (channelCode == CHANNEL_B000) {
            openPayMethodManage()
            return
        }
        if (channel.selected) return
        // Selection is single by code. With A selected and B and C unselected, tapping B leaves A
        // false, B true and C false.
        adapter.data.forEach { it.selected = it.channelCode == channelCode }
        adapter.notifyDataSetChanged()
    }

    private fun startPayment(data: PayChannelData, channel: PayChannel) {
        // Only the first bound card of the channel is used, both for payment and for tracking.
        val cardInfo = channel.cardInfoList?.firstOrNull()
        val params = buildMap {
            put("channel", channel.channelCode)
            // The bindCardGuid key is added only when the channel has cards; the other keys are
            // always present, even with null values.
            if (!channel.cardInfoList.isNullOrEmpty()) {
                put("bindCardGuid", cardInfo?.bindCardGuid)
            }
            put("orders", request?.orders)
            put("amount", request?.amount)
            put("clientKey", channel.clientKey)
            put("source", "CASHIER_DESK")
            put("brand", request?.brand)
            put("scene", request?.scene)
            put("fromPage", request?.fromPage)
        }
        val orderNo = request?.orders?.firstOrNull()?.guid
        // The result goes to resultListener. The ButtonCallback only reports tracking events and
        // never ends the flow.
        PaymentEntry.pay(activity, params, resultListener, object : ButtonCallback() {

            override fun onButtonClick(buttonType: String) {
                CashierTracker.trackTipButtonClick(
                    channelCode = channel.channelCode,
                    payChannel = channel.payChannel,
                    card = cardInfo,
                    paymentAmount = request?.amount,
                    order = orderNo,
                    buttonType = buttonType
                )
            }

            override fun onDismiss() {
                CashierTracker.trackTipPopupShow(
                    channelCode = channel.channelCode,
                    payChannel = channel.payChannel,
                    card = cardInfo,
                    paymentAmount = request?.amount,
                    order = orderNo
                )
            }

            override fun onAction(
                success: Boolean,
                result: String?,
                errorMsg: String?,
                isShowTips: Boolean?,
                code: String?
            ) {
                PaymentTracker.reportGetPayMsg(
                    channel.channelCode,
                    cardInfo,
                    request?.amount,
                    orderNo,
                    success,
                    result,
                    errorMsg,
                    isShowTips,
                    code
                )
            }
        })
    }

    fun startJaltaLio(params: Map<String, Any?>, callback: ResultHandler) {
        // A flow still running on this component keeps its caller and request; a second call
        // returns without invoking its callback.
        if (pendingCallback != null) return
        // Stored before validation, so an invalid-params failure still reaches this callback.
        pendingCallback = callback
        // The map is converted to JSON and back to fill JaltaLioRequest. Keys that don't match
        // its fields are dropped.
        request = JsonUtils.fromJson(JsonUtils.toJson(params), JaltaLioRequest::class.java)
        CashierTracker.trackEnter(request)

        // isUsable gives a flag and a message. A null request from the JSON round trip leaves
        // usable null, which is treated as unusable with an empty message.
        val usable = request?.isUsable()
        if (usable == null || !usable.first) {
            // onPayFailed replaces this message with the localized params error for the callback;
            // the raw text goes only to tracking.
            onPayFailed(INVALID_PARAMS, msg = usable?.second ?: "")
            return
        }
        // The flag lives on a shared instance, so it also blocks flows started from other
        // components.
        if (JaltaLioState.INSTANCE.processing) {
            LogUtils.i("Show JaltaLio is Called But inProgress ignore")
            return
        }
        JaltaLioState.INSTANCE.processing = true
        JaltaLioState.INSTANCE.scheduleReset()
        // The receiver is registered only after request is set, because a broadcast triggers
        // fetchPayChannels, which reads request.
        registerCardReceiver()
        fetchPayChannels(false)
    }

    private fun reportChannelExposure(isShow: Boolean) {
        // Without a selected channel, only a leading B000 entry is reported
        val channel = PayChannelSelector.findSelectedChannel(channelData?.channelList) ?:
            channelData?.channelList?.firstOrNull()?.takeIf { it.channelCode == CHANNEL_B000 }
        CashierTracker.trackPayResult(
            isShow,
            request?.fromPage,
            channel,
            request?.amount,
            firstOrderGuid(request)
        )
    }

    private fun reportChannelSelected(channel: PayChannel) {
        val orderNo = request?.orders?.firstOrNull()?.guid
        CashierTracker.trackSignPay(request?.fromPage, channel, request?.amount, orderNo)
    }

    private fun registerLifecycleCallbacks() {
        activity.application?.registerActivityLifecycleCallbacks(lifecycleListener)
    }

    private fun unregisterLifecycleCallbacks() {
        activity.application?.unregisterActivityLifecycleCallbacks(lifecycleListener)
    }

    private fun unregisterCardReceiver() {
        // The also block runs even when no receiver is held, so the field always ends up null and
        // a later registration creates a new receiver.
        cardReceiver?.let { activity.unregisterReceiver(it) }
            .also { cardReceiver = null }
    }

    /**
     * Ends the flow with a failure. dismissDialog = false is used only from the dismiss listener,
     * where the dialog is already closing.
     */
    private fun onPayFailed(code: Int, msg: String, dismissDialog: Boolean = true) {
        if (dismissDialog) {
            resultDelivered = true
            invokeSafely { dialog?.dismiss() }
        }
        CashierTracker.trackExit(request, false, code.toString(), msg)
        // With code 11 and msg "bad amount", the caller receives the localized params error while
        // tracking records "bad amount".
        val message = if (code == INVALID_PARAMS) {
            activity.localizedString(R.string.oap_common_params_error)
        } else msg
        // The callback is nulled right after use, so a later call to onPayFailed or onPaySuccess
        // still tracks the exit but notifies no one.
        pendingCallback?.onFailure(code, message)
        pendingCallback = null
        unregisterLifecycleCallbacks()
        unregisterCardReceiver()
    }

    /**
     * Mirrors onPayFailed for success, always dismissing the dialog before notifying the caller.
     */
    private fun onPaySuccess(map: Map<String, Any>?) {
        resultDelivered = true
        invokeSafely { dialog?.dismiss() }
        CashierTracker.trackExit(request, true, null, null)
        pendingCallback?.onSuccess(map)
        pendingCallback = null
        unregisterLifecycleCallbacks()
        unregisterCardReceiver()
    }

    private companion object {
        const val ACTION_BIND_CARD = "opa_bind_card_action"
        const val ACTION_UNBIND_CARD = "opa_unbind_card_action"
        const val CHANNEL_B000 = "B000"
        /**
         * These codes reach the caller's onFailure; a token error passes the server's own code
         * instead.
         */
        const val CANCEL = 10
        const val INVALID_PARAMS = 11
        const val UNKNOWN = 99
    }
}
