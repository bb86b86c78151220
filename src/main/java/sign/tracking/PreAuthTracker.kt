/*
 * Pre-authorization counterpart of the agreement tracker. Each method builds an event map and
 * sends it through MapState.circleCover.trackEvent under "platform". It reuses the agreement event
 * names for exposure, open result, search and payment token, so the two flows are told apart by
 * sign_type where it is set, and it adds its own PreAuthorizationLaunch event. country_guid is
 * always included, empty when unavailable, and error_code and failing_reason appear only for
 * failed results.
 */
package sign.tracking

import com.cytavel.overseas.allpay.common.model.entity.CommonDetailResult
import com.cytavel.overseas.allpay.common.utils.putIfNotEmpty
import com.cytavel.overseas.allpay.common.utils.putIfValueNotEmpty
import app.core.MapState

object PreAuthTracker {

    /**
     * Sent as sign_type by the exposure, open-result and search events; the launch and
     * payment-token events do not set sign_type.
     */
    private const val PRE_AUTH_SIGN_TYPE = "预授权"

    /**
     * 触发签约页面曝光
     */
    fun trackSignTriggerExpose(signParams: Map<String, *>) {
        val eventMap = mutableMapOf<String, Any>().apply {
            putIfNotEmpty("sign_type", PRE_AUTH_SIGN_TYPE)
            putIfNotEmpty("from_page", signParams["fromPage"] as? String)
            putIfNotEmpty("sign_channel", signParams["channel"] as? String)
            // The parameter map uses the freezeOrderAmount, freezeOrderVoucherNo and
            // businessTradeNo keys, not the amount and orders keys the agreement tracker reads. A
            // missing or non-string value gives null.
            putIfNotEmpty("order_amount", signParams["freezeOrderAmount"] as? String)
            putIfNotEmpty("order_voucher_no", signParams["freezeOrderVoucherNo"] as? String)
            putIfNotEmpty("trade_id", signParams["businessTradeNo"] as? String)
            put("country_guid", MapState.overlayCover?.getGuid() ?: "")
        }

        // Dropped without error when circleCover is null.
        MapState.circleCover?.trackEvent("platform", "SubscribeAgreementSignTriggerExpose", eventMap)
    }

    /**
     * 签约打开结果
     */
    fun trackSignOpenResult(signParams: Map<String, *>, result: CommonDetailResult) {
        val eventMap = mutableMapOf<String, Any>().apply {
            putIfValueNotEmpty("sign_type", PRE_AUTH_SIGN_TYPE)
            putIfValueNotEmpty("from_page", signParams["fromPage"] as? String)
            putIfValueNotEmpty("sign_channel", signParams["channel"] as? String)
            putIfValueNotEmpty("order_amount", signParams["freezeOrderAmount"] as? String)
            putIfValueNotEmpty("order_voucher_no", signParams["freezeOrderVoucherNo"] as? String)
            putIfValueNotEmpty("trade_id", signParams["businessTradeNo"] as? String)
            put("country_guid", MapState.overlayCover?.getGuid() ?: "")
            putIfValueNotEmpty("is_success", result.success)

            // Failure details are added only when success is false; errorCode is sent as its
            // toString text.
            if (!result.success) {
                putIfValueNotEmpty("error_code", result.errorCode.toString())
                putIfValueNotEmpty("failing_reason", result.errorMsg)
            }
        }

        MapState.circleCover?.trackEvent("platform", "SubscribeAgreementSignOpenResult", eventMap)
    }

    /**
     * 预授权拉起结果
     */
    fun trackPreAuthLaunch(
        signChannel: String?,
        orderVoucherNo: String?,
        tradeId: String?,
        orderAmount: String?,
        result: CommonDetailResult,
    ) {
        // Amount, voucher number and trade id come in as arguments here rather than from the
        // parameter map.
        val eventMap = mutableMapOf<String, Any>().apply {
            put("country_guid", MapState.overlayCover?.getGuid() ?: "")
            putIfValueNotEmpty("sign_channel", signChannel)
            putIfValueNotEmpty("order_amount", orderAmount)
            putIfValueNotEmpty("order_voucher_no", orderVoucherNo)
            putIfValueNotEmpty("trade_id", tradeId)
            putIfValueNotEmpty("is_success", result.success)

            if (!result.success) {
                putIfValueNotEmpty("error_code", result.errorCode.toString())
                putIfValueNotEmpty("failing_reason", result.errorMsg)
            }
        }

        MapState.circleCover?.trackEvent("platform", "PreAuthorizationLaunch", eventMap)
    }

    /**
     * 签约查询接口结果
     */
    fun trackSignSearch(
        signChannel: String,
        extra: String?,
        tradeId: String?,
        result: CommonDetailResult,
    ) {
        val eventMap = mutableMapOf<String, Any>().apply {
            putIfValueNotEmpty("sign_type", PRE_AUTH_SIGN_TYPE)
            putIfValueNotEmpty("sign_channel", signChannel)
            putIfValueNotEmpty("trade_id", tradeId)
            put("country_guid", MapState.overlayCover?.getGuid() ?: "")
            putIfValueNotEmpty("is_success", result.success)

            if (!result.success) {
                putIfValueNotEmpty("error_code", result.errorCode.toString())
                putIfValueNotEmpty("failing_reason", result.errorMsg)
            }
        }

        // Shares this event name with AgreementTracker.trackSignSearch, which additionally records
        // open_status, payment_type and channel_code.
        MapState.circleCover?.trackEvent("platform", "SubscribeAgreementSignSearch", eventMap)
    }

    /**
     * 获取签约凭证结果
     */
    fun trackPaymentToken(
        signChannel: String?,
        extra: String?,
        tradeId: String?,
        result: CommonDetailResult,
    ) {
        val eventMap = mutableMapOf<String, Any>().apply {
            put("country_guid", MapState.overlayCover?.getGuid() ?: "")
            putIfValueNotEmpty("sign_channel", signChannel)
            putIfValueNotEmpty("trade_id", tradeId)
            putIfValueNotEmpty("is_success", result.success)

            if (!result.success) {
                putIfValueNotEmpty("error_code", result.errorCode.toString())
                putIfValueNotEmpty("failing_reason", result.errorMsg)
            }
        }

        // Same event name as the agreement payment-token event; this version also records
        // trade_id.
        MapState.circleCover?.trackEvent("platform", "SubscribeAgreementGetPaymentToken", eventMap)
    }
}
