/*
 * Each entry point first records a trigger exposure and then starts a fresh performer with a
 * private wrapper around the caller's listener. A wrapper passes errors on after translating code
 * and message through ErrorMapper, then records a failed open result that carries the original,
 * unmapped code and message. Successes are passed to the caller first and only then recorded as
 * successful. The scene label given at trigger time is repeated in the matching result record, so
 * the two events of each flow pair up.
 */
package com.cytavel.overseas.allpay.sign

import android.app.Activity
import callback.BaseListener
import callback.CallbackBase
import callback.EventListener
import callback.MapCallbackBase
import callback.MapListener
import com.cytavel.overseas.allpay.common.model.entity.CommonDetailResult
import com.cytavel.overseas.allpay.sign.core.OnlySignPerformer
import com.cytavel.overseas.allpay.sign.core.PayWithSignPerformer
import com.cytavel.overseas.allpay.sign.core.PreAuthPerformer
import errors.ErrorMapper
import sign.tracking.AgreementTracker
import sign.tracking.PreAuthTracker

/**
 * 签约入口：支付并签约、预授权、纯签约；错误码与文案经 [ErrorMapper] 映射后回调。
 */
internal object SignPayment {

    /**
     * Takes any BaseListener; only a MapListener caller receives the result map, and other
     * listeners get onComplete alone, as decided in PaySignCallback.
     */
    fun payWithSign(
        activity: Activity,
        params: Map<String, Any?>,
        callback: BaseListener
    ) {
        AgreementTracker.trackSignTriggerExpose("支付并签约", params)
        PayWithSignPerformer().start(
            activity,
            params,
            PaySignCallback(callback, params, activity)
        )
    }

    /**
     * Uses PreAuthTracker, whose calls take no scene label, instead of AgreementTracker.
     */
    fun preAuth(activity: Activity, params: Map<String, Any?>, callback: EventListener) {
        PreAuthTracker.trackSignTriggerExpose(params)
        PreAuthPerformer().start(
            activity,
            params,
            PreAuthCallback(callback, params, activity)
        )
    }

    fun onlySign(activity: Activity, params: Map<String, Any?>, callback: CallbackBase) {
        AgreementTracker.trackSignTriggerExpose("纯签约", params)
        OnlySignPerformer().start(
            activity,
            params,
            OnlySignCallback(callback, params, activity)
        )
    }

    /** 支付并签约：onError / onMapEvent 埋点 + [ErrorMapper.mapSignError] 映射。 */
    private class PaySignCallback(
        private val callback: BaseListener,
        private val params: Map<String, Any?>,
        private val activity: Activity,
    ) : MapListener() {

        /**
         * The caller sees the mapped pair while the tracker gets the raw code and message, so
         * tracked codes can differ from what the caller was told.
         */
        override fun onError(code: Int, errorMsg: String) {
            val (mappedCode, mappedMsg) = ErrorMapper.mapSignError(activity, code, errorMsg)
            callback.onError(mappedCode, mappedMsg)

            AgreementTracker.trackSignOpenResult(
                "支付并签约",
                params,
                CommonDetailResult().apply {
                    success = false
                    errorCode = code
                    this.errorMsg = errorMsg
                }
            )
        }

        override fun onMapEvent(param: Map<String, Any>) {
            // Callers that cannot take a map are still told the flow finished, but they do not get
            // the map contents.
            if (callback is MapListener) {
                callback.onMapEvent(param)
            } else {
                callback.onComplete()
            }

            AgreementTracker.trackSignOpenResult(
                "支付并签约",
                params,
                CommonDetailResult().apply {
                    success = true
                }
            )
        }

    }

    /** PreAuth：onError / onEvent 埋点 + [ErrorMapper.mapPreAuthError] 映射。 */
    private class PreAuthCallback(
        private val callback: EventListener,
        private val params: Map<String, Any?>,
        private val activity: Activity,
    ) : EventListener() {

        /**
         * Tracking again keeps the unmapped code and message.
         */
        override fun onError(code: Int, errorMsg: String) {
            val (mappedCode, mappedMsg) = ErrorMapper.mapPreAuthError(activity, code, errorMsg)
            callback.onError(mappedCode, mappedMsg)

            PreAuthTracker.trackSignOpenResult(
                params,
                CommonDetailResult().apply {
                    success = false
                    errorCode = code
                    this.errorMsg = errorMsg
                }
            )
        }

        /**
         * PreAuth success passes the event map on as is, since the caller is always an
         * EventListener.
         */
        override fun onEvent(param: Map<String, Any>) {
            callback.onEvent(param)

            PreAuthTracker.trackSignOpenResult(
                params,
                CommonDetailResult().apply {
                    success = true
                }
            )
        }

    }

    /** 纯签约：onError / onMapEvent 埋点 + [ErrorMapper.mapSignError] 映射。 */
    private class OnlySignCallback(
        private val callback: CallbackBase,
        private val params: Map<String, Any?>,
        private val activity: Activity,
    ) : MapCallbackBase() {

        /**
         * Same order as PaySignCallback: the mapped values go to the caller before the raw ones
         * are tracked under the 纯签约 label.
         */
        override fun onError(code: Int, errorMsg: String) {
            val (mappedCode, mappedMsg) = ErrorMapper.mapSignError(activity, code, errorMsg)
            callback.onError(mappedCode, mappedMsg)

            AgreementTracker.trackSignOpenResult(
                "纯签约",
                params,
                CommonDetailResult().apply {
                    success = false
                    errorCode = code
                    this.errorMsg = errorMsg
                }
            )
        }

        /**
         * Unlike PaySignCallback, this map allows null values and the check is against
         * MapCallbackBase; a plain CallbackBase caller only gets onComplete.
         */
        override fun onMapEvent(param: Map<String, Any?>) {
            if (callback is MapCallbackBase) {
                callback.onMapEvent(param)
            } else {
                callback.onComplete()
            }

            AgreementTracker.trackSignOpenResult(
                "纯签约",
                params,
                CommonDetailResult().apply {
                    success = true
                }
            )
        }
    }
}
