/*
 * Builds analytics maps for the subscription-agreement signing flow and sends each one through
 * MapState.circleCover.trackEvent under the "platform" category with a fixed event name. Every
 * method adds country_guid from MapState.overlayCover, using an empty string when it is null. The
 * result-based methods add is_success, and add error_code and failing_reason only when the result
 * failed. The first two methods read fromPage, channel, amount and orders from a loosely typed
 * parameter map, while the rest take their values as arguments.
 */
package sign.tracking

import com.cytavel.overseas.allpay.common.model.entity.CommonDetailResult
import app.util2.JsonUtils
import com.cytavel.overseas.allpay.common.utils.putIfNotEmpty
import com.cytavel.overseas.allpay.common.utils.putIfValueNotEmpty
import app.core.MapState

object AgreementTracker {
    // 签约类型（sign_type）
    const val PURE_SIGN = "纯签约"
    const val SIGN_AND_PAY = "支付并签约"
    const val DIRECT_PAY = "直接支付"
    /**
     * Holds the same text as SIGN_AND_PAY, so events recorded with either constant cannot be told
     * apart.
     */
    const val PAY_AND_SIGN_TYPE = "支付并签约"

    private const val codeZero = "0"
    private const val codeTwo = "2"
    private const val codeThree = "3"

    /**
     * 触发签约页面曝光
     */
    fun trackSignTriggerExpose(signType: String, signParams: Map<String, *>) {
        val eventMap = mutableMapOf<String, Any>().apply {
            putIfNotEmpty("sign_type", signType)
            // Each value is read with as? String, so a missing key or a non-string value becomes
            // null before it reaches putIfNotEmpty.
            putIfNotEmpty("from_page", signParams["fromPage"] as? String)
            putIfNotEmpty("sign_channel", signParams["channel"] as? String)
            putIfNotEmpty("order_amount", signParams["amount"] as? String)
            putIfNotEmpty("trade_id", extractOrderGuid(signParams))
            // country_guid is always present; it is an empty string when overlayCover or its guid
            // is null.
            put("country_guid", MapState.overlayCover?.getGuid() ?: "")
        }

        // The safe call drops the event without error when circleCover is null.
        MapState.circleCover?.trackEvent("platform", "SubscribeAgreementSignTriggerExpose", eventMap)
    }

    /**
     * 签约打开结果
     */
    fun trackSignOpenResult(signType: String, signParams: Map<String, *>, result: CommonDetailResult) {
        val eventMap = mutableMapOf<String, Any>().apply {
            putIfValueNotEmpty("sign_type", signType)
            putIfValueNotEmpty("from_page", signParams["fromPage"] as? String)
            putIfValueNotEmpty("sign_channel", signParams["channel"] as? String)
            putIfValueNotEmpty("order_amount", signParams["amount"] as? String)
            putIfValueNotEmpty("trade_id", extractOrderGuid(signParams))
            put("country_guid", MapState.overlayCover?.getGuid() ?: "")
            putIfValueNotEmpty("is_success", result.success)

            // Error fields are added only on failure; errorCode is sent as its toString text.
            if (!result.success) {
                putIfValueNotEmpty("error_code", result.errorCode.toString())
                putIfValueNotEmpty("failing_reason", result.errorMsg)
            }
        }

        MapState.circleCover?.trackEvent("platform", "SubscribeAgreementSignOpenResult", eventMap)
    }

    /**
     * 从签约参数的首个订单中提取交易单号
     */
    private fun extractOrderGuid(signParams: Map<String, *>): String? {
        // Returns null when orders is missing, is not a list, or is empty. Otherwise only the
        // first order is used. It is serialized to JSON and parsed back as a Map, so an order of
        // any type can be read by its guid key. For example, an order that serializes to
        // {"guid":"A1"} yields "A1", and a guid that is not a string yields null.
        val orders = signParams["orders"] as? List<*>
        if (orders.isNullOrEmpty()) return null
        val map = JsonUtils.fromJson(JsonUtils.toJson(orders[0]), Map::class.java)
        return map?.get("guid") as? String
    }

    /**
     * 签约查询接口结果
     */
    fun trackSignSearch(
        signType: String,
        signChannel: String,
        channelCode: String?,
        paymentType: String?,
        openStatus: Boolean?,
        tradeId: String?,
        result: CommonDetailResult,
    ) {
        val eventMap = mutableMapOf<String, Any>().apply {
            putIfValueNotEmpty("sign_type", signType)
            putIfValueNotEmpty("sign_channel", signChannel)
            putIfValueNotEmpty("channel_code", channelCode)
            put("country_guid", MapState.overlayCover?.getGuid() ?: "")
            putIfValueNotEmpty("is_success", result.success)

            if (!result.success) {
                putIfValueNotEmpty("error_code", result.errorCode.toString())
                putIfValueNotEmpty("failing_reason", result.errorMsg)
            }
            if (openStatus != null) {
                // The flag is sent as 1 or 0 rather than true or false, and a null openStatus
                // leaves open_status out.
                putIfValueNotEmpty("open_status", if (openStatus) 1 else 0)
            }
            putIfValueNotEmpty("payment_type", paymentType)
            putIfValueNotEmpty("trade_id", tradeId)
        }

        MapState.circleCover?.trackEvent("platform", "SubscribeAgreementSignSearch", eventMap)
    }

    /**
     * 轮询签约结果
     */
    fun trackPollingSignResult(
        signChannel: String?,
        result: CommonDetailResult,
        isAuthentication: Boolean,
        threedsType: String?,
    ) {
        val eventMap = mutableMapOf<String, Any>().apply {
            put("country_guid", MapState.overlayCover?.getGuid() ?: "")
            putIfValueNotEmpty("sign_channel", signChannel)
            putIfValueNotEmpty("is_success", result.success)

            if (!result.success) {
                putIfValueNotEmpty("error_code", result.errorCode.toString())
                putIfValueNotEmpty("failing_reason", result.errorMsg)
            }
            // is_authentication is put directly, so it is recorded even when it is false.
            put("is_authentication", isAuthentication)
            putIfValueNotEmpty("threeds_type", threedsType)
        }

        MapState.circleCover?.trackEvent("platform", "SubscribeAgreementPollingSignResult", eventMap)
    }

    /**
     * 签约执行结果
     */
    fun trackSignResult(
        signChannel: String?,
        result: CommonDetailResult,
        isAuthentication: Boolean?,
        threedsType: String?,
    ) {
        val eventMap = mutableMapOf<String, Any>().apply {
            put("country_guid", MapState.overlayCover?.getGuid() ?: "")
            putIfValueNotEmpty("sign_channel", signChannel)
            putIfValueNotEmpty("is_success", result.success)

            if (!result.success) {
                putIfValueNotEmpty("error_code", result.errorCode.toString())
                putIfValueNotEmpty("failing_reason", result.errorMsg)
            }
            // Unlike the polling event, is_authentication is nullable here and is omitted when
            // null.
            if (isAuthentication != null) {
                put("is_authentication", isAuthentication)
            }
            putIfValueNotEmpty("threeds_type", threedsType)
        }

        MapState.circleCover?.trackEvent("platform", "SubscribeAgreementSign", eventMap)
    }

    /**
     * 获取签约凭证结果
     */
    fun trackPaymentToken(signChannel: String?, result: CommonDetailResult) {
        val eventMap = mutableMapOf<String, Any>().apply {
            put("country_guid", MapState.overlayCover?.getGuid() ?: "")
            putIfValueNotEmpty("sign_channel", signChannel)
            putIfValueNotEmpty("is_success", result.success)

            if (!result.success) {
                putIfValueNotEmpty("error_code", result.errorCode.toString())
                putIfValueNotEmpty("failing_reason", result.errorMsg)
            }
        }

        MapState.circleCover?.trackEvent("platform", "SubscribeAgreementGetPaymentToken", eventMap)
    }
}
