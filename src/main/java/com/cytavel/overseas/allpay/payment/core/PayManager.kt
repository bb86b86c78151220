/*
 * Runs the payment flow. Raw params are round-tripped through JSON into a PaymentModel and
 * validated. Channels supported by ChannelPayDispatcher first fetch an authorization token, and
 * both paths then reach confirmPay. confirmPay runs in a Main-dispatcher coroutine: it shows a
 * loading view, calls PayConfirmRepository.confirm, and branches to token error, request failure,
 * card-disabled dialog, fail status, 3DS verification or a channel module from PayModuleFactory.
 * The optional ButtonCallback hears the confirm outcome before the ResultHandler gets a result.
 * Several callbacks return silently once the activity is finishing or destroyed.
 */
package com.cytavel.overseas.allpay.payment.core

import android.app.Activity
import app.callback.ButtonCallback
import app.callback.LoadCallback
import app.callback.ResultHandler
import app.callback.ResultListener
import app.core.MapState
import app.payment.PayConfirmRepository
import app.tracking.PaymentTracker
import com.cytavel.overseas.allpay.R
import app.util2.JsonUtils
import com.cytavel.overseas.allpay.common.utils.isFinishingOrDestroyed
import com.cytavel.overseas.allpay.common.utils.localizedString
import com.cytavel.overseas.allpay.common.view.PayLoading
import com.cytavel.overseas.allpay.hb3ds.utils.OAP3dsParamsUtil
import com.cytavel.overseas.allpay.payment.model.api.ConfirmPayAction
import com.cytavel.overseas.allpay.payment.model.entity.PaymentModel
import com.cytavel.overseas.allpay.payment.model.response.ConfirmPayData
import com.cytavel.overseas.allpay.payment.module.PayModuleFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import pay.PayErrorMapper
import pay.PaymentUrlResolver

/**
 * 支付管理器 - 支付主流程管理
 *
 * 协调支付渠道分发、3DS 验证、确认支付接口、卡禁用弹窗和结果通知，
 * 是支付模块的核心调度层。
 */
object PayManager {

    /**
     * Main dispatcher, so the code after each suspending call resumes on the main thread, where
     * the loading view and the result callbacks run.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * 执行支付流程
     *
     * 具体流程为：
     * 1. 解析并校验支付参数
     * 2. 判断是否需要渠道授权（获取授权 token）
     * 3. 弹出 Loading
     * 4. 构建确认支付接口参数
     * 5. 调用确认支付接口
     * 6. 错误码处理
     * 7. 是否 3DS 验证
     * 8. 根据渠道类型，拉起对应的支付方式
     *
     * @param activity 当前 Activity
     * @param params 原始支付参数字典
     * @param callback 支付结果回调
     * @param action 按钮事件回调（可选）
     */
    fun pay(activity: Activity, params: Map<String, Any?>, callback: ResultHandler, action: ButtonCallback? = null) {
        // 1、解析并校验支付参数
        val paymentModel = JsonUtils.fromJson(JsonUtils.toJson(params), PaymentModel::class.java)
        // isUsable yields a pair of validity flag and message. A null model or an invalid pair
        // ends the flow with code 11 and the pair's message, or an empty string when there is
        // none.
        val validation = paymentModel?.isUsable()
        if (paymentModel == null || validation == null || !validation.first) {
            callback.onFailure(11, validation?.second ?: "")
            return
        }

        // 2、判断渠道是否需要单独授权
        if (ChannelPayDispatcher.isSupportedChannel(paymentModel.channel)) {
            // The return below keeps the default path from also running, so confirmPay starts only
            // from onSuccess here.
            ChannelPayDispatcher.payWithChannel(activity, paymentModel, object : ResultListener {

                override fun onSuccess(data: Map<String, Any?>) {
                    if (activity.isFinishingOrDestroyed()) return
                    PaymentTracker.reportPaymentToken(
                        paymentModel.amount,
                        paymentModel.getFirstOderGuid(),
                        paymentModel.channel,
                        true
                    )
                    // A missing or non-String token becomes null, and the confirm request is then
                    // sent without an auth token.
                    val authPayToken = data["token"] as? String
                    // 授权成功后继续执行确认支付流程
                    confirmPay(activity, paymentModel, authPayToken, callback, action)
                }

                override fun onFailure(code: Int, errorMsg: String) {
                    if (activity.isFinishingOrDestroyed()) return
                    PaymentTracker.reportPaymentToken(
                        paymentModel.amount,
                        paymentModel.getFirstOderGuid(),
                        paymentModel.channel,
                        false,
                        errorCode = code.toString(),
                        failingReason = errorMsg
                    )
                    // Uses the status mapping. When reached through PaymentEntry, the resulting
                    // pair is mapped again there by mapParamsError.
                    val mappedError = PayErrorMapper.mapStatusError(activity, code, errorMsg)
                    callback.onFailure(mappedError.first, mappedError.second)
                }
            })
            return
        }
        // 3、默认渠道，直接进入支付流程
        confirmPay(activity, paymentModel, null, callback, action)
    }

    /**
     * 拉起支付模块
     */
    private fun payWithModule(activity: Activity, paymentModel: PaymentModel, data: ConfirmPayData, callback: ResultHandler) {
        // 根据渠道类型通过工厂创建具体的支付渠道实现
        val payModule = PayModuleFactory.createModule(paymentModel.channel)
        // A channel with no module ends with code 99 after the confirm call has already succeeded.
        if (payModule == null) {
            callback.onFailure(99, activity.localizedString(R.string.oap_pay_core_channel_not_support))
            return
        }

        // 设置支付渠道所需的相关属性
        payModule.confirmData = data
        // Both fields and the callback are assigned before onPayStart, so the module sees them
        // when it starts.
        payModule.paymentModel = paymentModel

        // 设置支付渠道结果回调
        payModule.callback = object : LoadCallback {

            // 支付失败（默认最终失败的回调）
            override fun onFailure(code: Int, errorMsg: String) {
                if (activity.isFinishingOrDestroyed()) return
                callback.onFailure(code, errorMsg)
            }

            // 支付成功回调
            override fun onSuccess() {
                if (activity.isFinishingOrDestroyed()) return
                // The only success payload from this path is a single localized "successMsg"
                // entry.
                callback.onSuccess(linkedMapOf(
                    "successMsg" to activity.localizedString(R.string.oap_pay_core_success)
                ))
            }
        }

        // 拉起支付渠道
        payModule.onPayStart(activity)
    }

    /**
     * Null MapState covers leave cityCode, adCode and userCountryCode null. The country code is
     * uppercased, for example "hk" becomes "HK".
     */
    private fun buildConfirmAction(
        activity: Activity,
        channelToken: String?,
        paymentModel: PaymentModel
    ): ConfirmPayAction {
        return ConfirmPayAction().apply {
            amount = paymentModel.amount
            channel = paymentModel.channel
            vouchers = paymentModel.orders
            bindCardGuid = paymentModel.bindCardGuid
            authPayTokenJson = channelToken
            cityCode = MapState.polygonCover?.cityCode
            adCode = MapState.polygonCover?.adCode
            userCountryCode = MapState.overlayCover?.countryCode?.uppercase()
            returnUrl = PaymentUrlResolver.resolveRedirectUrl(activity, paymentModel.channel)
            val adyenMethod = PayErrorMapper.mapAdyenMethod(paymentModel.channel)
            browserInfo = OAP3dsParamsUtil.getBrowserInfo(activity, adyenMethod)
        }
    }

    private fun confirmPay(activity: Activity, paymentModel: PaymentModel, channelToken: String?, callback: ResultHandler, action: ButtonCallback?) {
        // Each call launches a separate coroutine, and the scope holds no per-payment state.
        scope.launch {
            // 4、显示 Loading
            val payLoading = PayLoading(activity)
            payLoading.showDefaultLoading()

            // 5、构建确认支付参数
            val confirmPayAction = buildConfirmAction(activity, channelToken, paymentModel)

            // 6、调用确认支付接口
            val confirmPayResponse = PayConfirmRepository.confirm(activity, confirmPayAction)

            // If the activity finished during the request, the loading view is dismissed and the
            // coroutine stops before any callback.
            if (activity.isFinishingOrDestroyed()) {
                payLoading.dismissLoading()
                return@launch
            }

            // 7、隐藏 Loading
            payLoading.dismissLoading()
            // 8、处理错误码
            if (confirmPayResponse.isTokenError()) {
                // A token error passes the server code through unchanged, while a general failure
                // below always reports 99 to the callback.
                val msg = activity.localizedString(R.string.oap_common_token_error)
                action?.onAction(false, confirmPayResponse.code.toString(), msg, null, null)
                callback.onFailure(confirmPayResponse.code, msg)
                return@launch
            }

            if (!confirmPayResponse.isSuccess()) {
                // A null or empty server message falls back to the localized generic error, so the
                // caller never gets an empty message from this branch.
                val msg = if (confirmPayResponse.msg.isNullOrEmpty()) {
                    activity.localizedString(R.string.oap_pay_core_other_error)
                } else {
                    confirmPayResponse.msg!!
                }
                action?.onAction(false, confirmPayResponse.code.toString(), msg, null, null)
                callback.onFailure(99, msg)
                return@launch
            }

            // 业务错误码·校验通过，解析确认支付数据
            val confirmPayData = confirmPayResponse.data!!
            val failCode = confirmPayData.payFailCode
            val failMsg = confirmPayData.payFailMsg
            // 状态：success / fail 等
            val status = confirmPayData.status
            val credential = confirmPayData.credential
            val adyenMethod = PayErrorMapper.mapAdyenMethod(paymentModel.channel)

            // 判断是否为3DS特殊渠道
            val needThreeDs = ThreeDsPaymentHelper.isSpecialChannel(paymentModel.channel) &&
                    status == "success" &&
                    !credential?.authenticationParams.isNullOrEmpty()
            // Computed whatever the 3DS decision, so the action type is reported to the action
            // callback in both branches below.
            val threeDsActionType = OAP3dsParamsUtil.getActionType(
                adyenMethod,
                credential?.authenticationParams
            )

            // status == "fail"：直接失败回调，支付流程终止
            // status != "fail"：透传结果，成功或需要3ds验证，继续走3ds流程。
            if (status == "fail") {
                // A fail status always reports isThreeDs as false, even though the action type is
                // still passed along.
                action?.onAction(
                    false,
                    failCode,
                    failMsg,
                    false,
                    threeDsActionType
                )
            } else {
                action?.onAction(true, null, null, needThreeDs, threeDsActionType)
            }
            // 9、错误码 1001 时弹出卡禁用弹窗
            if (failCode == "1001") {
                // Checked whatever the status, so code "1001" with a non-fail status also stops
                // here. This branch makes no ResultHandler call of its own; the dialog gets only
                // the message and the action.
                CardDisabledDialogHelper.showCardDisabledDialog(activity, failMsg, action)
                return@launch
            }
            // A fail status with an empty message falls back to the generic error string, and the
            // callback receives code 99.
            if (status == "fail") {
                val msg = if (failMsg.isNullOrEmpty()) {
                    activity.localizedString(R.string.oap_pay_core_other_error)
                } else {
                    failMsg
                }
                callback.onFailure(99, msg)
                return@launch
            }

            // 10、是否需要3DS验证
            if (needThreeDs && credential != null) {
                // Both the success and unknown 3DS outcomes continue into the channel module,
                // while onFailed passes its code and message straight to the caller.
                ThreeDsPaymentHelper.start3ds(
                    activity,
                    paymentModel,
                    credential,
                    onSuccess = { payWithModule(activity, paymentModel, confirmPayData, callback) },
                    onUnknown = { payWithModule(activity, paymentModel, confirmPayData, callback) },
                    onFailed = { code, msg -> callback.onFailure(code, msg) }
                )
                return@launch
            }
            // 11、给对应联动渠道传递确认支付接口相关参数，拉起渠道，进入对应联动渠道支付流程
            payWithModule(activity, paymentModel, confirmPayData, callback)
        }
    }

}
