/*
 * Runs a Google Pay pre-authorization. pay() resolves a payment platform from channel, builds its
 * parameters from extraParams and MapState, attaches a PreAuthCallback and starts it. When the
 * platform returns a token, launchPreAuth sends it with the order numbers to AgreementApi.preAuth
 * on the main-thread scope. It then reports the outcome through reportResult and finishes with
 * callbackSuccess or callbackFailed from BaseSignModule. Platform errors pass through ErrorMapper
 * before reaching the caller.
 */
package com.cytavel.overseas.allpay.sign.module

import android.app.Activity
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.overseas.allpay.R
import allpay.api.AgreementApi
import com.cytavel.overseas.allpay.common.model.entity.CommonDetailResult
import com.cytavel.overseas.allpay.common.utils.AppInfoUtils
import com.cytavel.overseas.allpay.common.utils.isFinishingOrDestroyed
import com.cytavel.overseas.allpay.common.utils.localizedString
import com.cytavel.overseas.allpay.sign.model.api.PreAuthAction
import com.cytavel.overseas.allpay.sign.model.response.PreAuthData
import app.core.MapState
import resolver.PaymentInstResolver
import errors.ErrorMapper
import pay.config.PlatformFactory
import callback.PaymentCallback
import sign.tracking.PreAuthTracker
import kotlinx.coroutines.launch

/**
 * GPay Google Pay 预授权模块
 *
 * 通过 channelCode 区分 Adyen(B1817) / Stripe(B2611) 后端渠道。
 *
 * 流程：
 *   extraParams 携带商户数据 → 通过 platform.setParams(map) 注入 →
 *   platform.start() → PaymentCallback 回调 → AgreementApi.preAuth → 结果上报
 */
class GPayPreAuthModule : BaseSignModule() {

    companion object {
        /** 业务成功码 */
        private const val SUCCESS_CODE = 10000
    }

    /** 根据 channel 确定后端 bizCode */
    private fun resolveBizCode(): String {
        // Only the exact Stripe channel string selects B2611; any other value, including null or
        // the Adyen channel, falls back to B1817.
        return if (channel == "STRIPE_GOOGLEPAY_PREAUTH") {
            "B2611"  // Stripe GPay 预授权
        } else {
            "B1817"  // Adyen GPay 预授权（默认）
        }
    }

    // ==================== PaymentCallback 实现 ====================

    /**
     * 支付平台回调：授权成功 / 失败
     */
    private class PreAuthCallback(
        private val activity: Activity,
        private val module: GPayPreAuthModule,
        private val freezeOrderVoucherNo: String,
        private val businessTradeNo: String,
        private val amount: String?
    ) : PaymentCallback {

        override fun onError(code: Int, errorMsg: String) {
            // When the activity is finishing or destroyed, the platform result is dropped: neither
            // tracking nor any module callback runs.
            if (activity.isFinishingOrDestroyed()) return

            // 平台 SDK 失败也走统一映射
            val (mappedCode, mappedMsg) = ErrorMapper.mapError(activity, code, errorMsg)

            // 上报 Google Pay 授权失败
            PreAuthTracker.trackPaymentToken(
                signChannel = module.channel,
                extra = freezeOrderVoucherNo,
                tradeId = businessTradeNo,
                result = CommonDetailResult().apply {
                    // Tracking records the raw SDK code and message, while callbackFailed below
                    // receives the pair mapped by ErrorMapper.
                    success = false
                    errorCode = code
                    this.errorMsg = errorMsg
                }
            )
            module.callbackFailed(mappedCode, mappedMsg)
        }

        override fun onSuccess(data: String) {
            // The same activity guard applies; otherwise the data string is forwarded as
            // authPayTokenJson for the pre-auth request.
            if (activity.isFinishingOrDestroyed()) return

            // 上报 Google Pay 授权成功
            PreAuthTracker.trackPaymentToken(
                signChannel = module.channel,
                extra = freezeOrderVoucherNo,
                tradeId = businessTradeNo,
                result = CommonDetailResult().apply { success = true }
            )

            // 拿到 token → 调用 AgreementApi 完成预授权
            module.launchPreAuth(activity, data, freezeOrderVoucherNo, businessTradeNo, amount)
        }
    }

    // ==================== 核心逻辑 ====================

    override fun pay(activity: Activity) {
        val platformName = PaymentInstResolver.getPlatformKey(channel)
        val platform = PlatformFactory.INSTANCE.createPlatform(platformName)
        // A null platform ends the flow with code 201 sent through onError alone; onResult is not
        // called and callback stays set.
        if (platform == null) {
            callback?.onError(201, activity.localizedString(R.string.oap_preauth_not_support))
            return
        }

        // 提取商户参数（来自 extraParams）
        val brand = extraParams?.get("brand").let {
            (it as? String).orEmpty().ifEmpty { AppInfoUtils.getAppName(activity) }
        }
        // brand above falls back to the app name when extraParams has no brand or only an empty
        // one. A missing amount or clientKey stays null, while missing order numbers become empty
        // strings.
        val amount = extraParams?.get("amount") as? String
        val clientKey = extraParams?.get("clientKey") as? String
        val freezeOrderVoucherNo = extraParams?.get("freezeOrderVoucherNo") as? String ?: ""
        val businessTradeNo = extraParams?.get("businessTradeNo") as? String ?: ""
        val supportCardOrgs = extraParams?.get("supportCardOrgs") as? List<String>

        // 构建 Map 参数
        val params = mutableMapOf<String, Any?>(
            "isReleaseEnv" to MapState.isEnabled,
            "brand" to brand,
            "amount" to amount,
            "clientKey" to clientKey,
            "currency" to MapState.overlayCover?.currency.orEmpty(),
            "countryCode" to MapState.overlayCover?.countryCode.orEmpty(),
            "supportCardOrgs" to supportCardOrgs
        )

        // 按渠道注入差异化参数
        when (channel) {
            "ADYEN_GOOGLEPAY_PREAUTH" -> {
                // Adyen takes both merchant ids from MapState.overlayCover, which are empty when
                // it is null, and fixes totalPriceStatus to NOT_CURRENTLY_KNOWN.
                params["googlePayMerchantId"] = MapState.overlayCover?.googlePayMerchantId.orEmpty()
                params["adyenMerchantId"] = MapState.overlayCover?.adyenMerchantId.orEmpty()
                params["totalPriceStatus"] = "NOT_CURRENTLY_KNOWN"
            }
            "STRIPE_GOOGLEPAY_PREAUTH" -> {
                // Stripe adds only the gateway name; channels other than these two keep the base
                // map unchanged.
                params["gateway"] = "stripe"
            }
        }

        // 注入参数 + 启动
        platform.setParams(params)
        // The callback carries the order numbers and amount forward to tracking and the pre-auth
        // request, since pay() stores none of them in fields.
        platform.setCallback(PreAuthCallback(activity, this, freezeOrderVoucherNo, businessTradeNo, amount))
        platform.start(activity)
    }

    /**
     * 调用 AgreementApi 完成预授权，处理返回结果并上报
     */
    private fun launchPreAuth(
        activity: Activity,
        authPayTokenJson: String,
        freezeOrderVoucherNo: String,
        businessTradeNo: String,
        amount: String?
    ) {
        // Runs on Dispatchers.Main, so showing the loading dialog and delivering callbacks happen
        // on the main thread.
        scope.launch {
            showLoading(activity)
            val action = PreAuthAction().apply {
                this.authPayTokenJson = authPayTokenJson
                this.freezeOrderVoucherNo = freezeOrderVoucherNo
                this.businessTradeNo = businessTradeNo
                // resolveBizCode reads channel at this moment to choose B1817 or B2611.
                this.channelCode = resolveBizCode()
            }
            val response = AgreementApi.preAuth(activity, action)
            // Tracking runs before the activity check, so the result is reported even when the
            // activity is gone; in that case only the loading dialog is dismissed and the caller
            // gets no callback.
            reportResult(activity, response, freezeOrderVoucherNo, businessTradeNo, amount)
            if (activity.isFinishingOrDestroyed()) {
                hideLoading()
                return@launch
            }
            when {
                // Branch order decides the outcome: a token error wins first, then code 10000
                // succeeds without reading data, then any other failed response gives 250 with its
                // msg or a localized fallback.
                response.isTokenError -> callbackFailed(response.code, activity.localizedString(R.string.oap_common_token_error))
                SUCCESS_CODE == response.code -> callbackSuccess()
                !response.isSuccess -> callbackFailed(
                    250,
                    response.msg.orEmpty().ifEmpty { activity.localizedString(R.string.oap_sign_core_other_error) }
                )
                // A successful response with another code succeeds when tradeStatus is SUCCESS or
                // INIT. For example, FAIL or null data yields 250 with data.errorMsg or the
                // pre-auth failed string.
                response.data?.tradeStatus.isPreAuthStatusOk() -> callbackSuccess()
                else -> callbackFailed(
                    250,
                    response.data?.errorMsg.orEmpty().ifEmpty { activity.localizedString(R.string.oap_preauth_failed) }
                )
            }
        }
    }

    /** 判断预授权是否成功（SUCCESS 或 INIT 均视为已提交） */
    private fun String?.isPreAuthStatusOk(): Boolean =
        this == PreAuthData.STATUS_SUCCESS || this == PreAuthData.STATUS_INIT

    /**
     * 上报预授权结果到 Tracking 平台
     * token 失效、业务失败、正常成功等所有分支统一走此方法
     */
    private fun reportResult(
        activity: Activity,
        response: HiResponse<PreAuthData>,
        freezeOrderVoucherNo: String,
        businessTradeNo: String,
        amount: String?
    ) {
        // Follows the branch order of launchPreAuth, but failures keep response.code instead of
        // 250. Apart from token errors, they record the raw msg or data.errorMsg, possibly empty,
        // with no localized fallback.
        val trackResult = CommonDetailResult().apply {
            when {
                response.isTokenError -> {
                    success = false
                    errorCode = response.code
                    errorMsg = activity.localizedString(R.string.oap_common_token_error)
                }
                SUCCESS_CODE == response.code -> {
                    success = true
                }
                !response.isSuccess -> {
                    success = false
                    errorCode = response.code
                    errorMsg = response.msg.orEmpty()
                }
                // Because of the negation, a null status counts as failure here, which matches the
                // else branch in launchPreAuth.
                !response.data?.tradeStatus.isPreAuthStatusOk() -> {
                    success = false
                    errorCode = response.code
                    errorMsg = response.data?.errorMsg.orEmpty()
                }
                else -> success = true
            }
        }
        // amount is passed through as extracted from extraParams and may be null.
        PreAuthTracker.trackPreAuthLaunch(
            signChannel = channel,
            orderVoucherNo = freezeOrderVoucherNo,
            tradeId = businessTradeNo,
            orderAmount = amount,
            result = trackResult
        )
    }
}
