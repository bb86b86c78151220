/*
 * Turns payment-flow outcomes into analytics events: each public method builds a fresh key-value
 * map and passes it, with the PLATFORM constant and a fixed event name, to MapState.circleCover's
 * trackEvent. reportPaymentEnter and reportPaymentResult start from buildBaseParams, which reads a
 * raw params map with camelCase keys and writes snake_case keys. reportGetPayMsgFromParams pulls
 * similar fields out of a raw map and delegates to reportGetPayMsg. The other reporters take their
 * values as explicit arguments or from a PaymentModel. Every report includes country_guid read
 * from MapState.overlayCover at call time, and each report with an isSuccess flag records
 * is_success and adds error fields only when it is false.
 */
package app.tracking

import app.core.MapState
import com.cytavel.overseas.allpay.common.model.response.CardInfo
import com.cytavel.overseas.allpay.common.utils.AmountUtils
import app.util2.JsonUtils
import com.cytavel.overseas.allpay.common.utils.putIfNotEmpty
import com.cytavel.overseas.allpay.common.utils.putIfValueNotEmpty
import com.cytavel.overseas.allpay.payment.model.entity.PaymentModel

/**
 * 支付相关埋点工具类
 *
 * 统一管理支付流程相关的埋点上报。
 * 覆盖场景：支付发起、支付结果上报、支付唤醒、Token获取、轮询支付结果、支付信息获取。
 */
internal object PaymentTracker {

    /**
     * Passed as the first trackEvent argument by every reporter in this object, so all these
     * events share one platform value.
     */
    private const val PLATFORM = "platform"

    // ═══════════════════════════════════════════════════════════════
    // 公共参数构建
    // ═══════════════════════════════════════════════════════════════

    /**
     * 构建公共基础参数
     *
     * | 参数名          | 参数说明              | 数据来源                  |
     * |----------------|---------------------|-------------------------|
     * | source         | 订单业务模式           | params["source"]        |
     * | scene          | 订单场景编码           | params["scene"]         |
     * | from_page      | 支付流程结算页FromPage | params["fromPage"]      |
     * | channel_code   | 支付渠道 code         | params["channel"]       |
     * | pay_price      | 预估需支付费用          | params["amount"]        |
     * | merchant_id    | 商户 id              | params["mchId"]         |
     * | trade_id       | 交易单号              | params["orders"][0].guid |
     * | country_guid   | 国家id               | 当前国家信息               |
     */
    private fun buildBaseParams(params: Map<String, Any?>): MutableMap<String, Any?> {
        // Each call returns a new map, so callers such as reportPaymentResult can add keys without
        // affecting other reports. Input keys are renamed on the way out, e.g. params["channel"] =
        // "card" becomes channel_code = "card" and params["mchId"] becomes merchant_id; any value
        // that is not a String is turned into null by the as? casts before being passed on.
        return mutableMapOf<String, Any?>().apply {
            // 1. source - 订单业务模式
            putIfNotEmpty("source", params["source"] as? String)

            // 2. scene - 订单场景编码
            putIfNotEmpty("scene", params["scene"] as? String)

            // 3. from_page - 支付流程结算页FromPage
            putIfNotEmpty("from_page", params["fromPage"] as? String)

            // 4. channel_code - 支付渠道 code
            putIfNotEmpty("channel_code", params["channel"] as? String)

            // 5. pay_price - 预估需支付费用
            putIfValueNotEmpty("pay_price", AmountUtils.parseRoundedAmount(params["amount"] as? String))

            // 6. merchant_id - 商户 id
            putIfNotEmpty("merchant_id", params["mchId"] as? String)

            // 7. trade_id - 交易单号
            val orders = params["orders"] as? List<*>
            // Only the first element of orders is read; a missing list, a value that is not a
            // List, or an empty list leaves trade_id unset.
            if (!orders.isNullOrEmpty()) {
                // The element is serialized to JSON and parsed back as a Map so its guid field can
                // be read whatever type the element has; a null parse result or a guid that is not
                // a String yields null.
                val tradeId = JsonUtils.fromJson(JsonUtils.toJson(orders[0]), Map::class.java)?.get("guid") as? String
                putIfNotEmpty("trade_id", tradeId)
            }

            // 8. country_guid - 国家id
            val countryCode = MapState.overlayCover?.guid ?: ""
            // Assigned directly instead of through putIfNotEmpty, so country_guid is always
            // written, holding an empty string when overlayCover or its guid is null.
            this["country_guid"] = countryCode
        }
    }

    // ═══════════════════════════════════════════════════════════════
    // 1. 支付发起
    // ═══════════════════════════════════════════════════════════════

    /**
     * 上报支付发起 - 点击支付前参数集合（eventName 为 PaymentEnter）
     */
    fun reportPaymentEnter(params: Map<String, Any?>) {
        // Because of the safe call, nothing is reported when circleCover is null, and no error is
        // raised.
        MapState.circleCover?.trackEvent(PLATFORM, "PaymentEnter", buildBaseParams(params))
    }

    // ═══════════════════════════════════════════════════════════════
    // 2. 支付结果
    // ═══════════════════════════════════════════════════════════════

    /**
     * 支付结果上报
     *
     * @param params 支付相关的原始参数（source, scene, fromPage, channel, amount, mchId, orders）
     * @param isSuccess 是否支付成功
     * @param errorCode 支付失败 code（可选，支付失败时填充）
     * @param failingReason 支付失败原因（可选，支付失败时填充）
     */
    fun reportPaymentResult(
        params: Map<String, Any?>,
        isSuccess: Boolean,
        errorCode: String? = null,
        failingReason: String? = null
    ) {
        // is_success is always present as a Boolean, while errorCode and failingReason are read
        // only on failure, so values passed with isSuccess = true are dropped.
        val trackParams = mutableMapOf<String, Any?>().apply {
            // 合并公共基础参数
            putAll(buildBaseParams(params))
            // is_success - 是否支付成功
            this["is_success"] = isSuccess
            // error_code - 支付失败 code（可选）
            // failing_reason - 支付失败原因（可选）
            if (!isSuccess) {
                putIfNotEmpty("error_code", errorCode)
                putIfNotEmpty("failing_reason", failingReason)
            }
        }
        MapState.circleCover?.trackEvent(PLATFORM, "PaymentResult", trackParams)
    }

    // ═══════════════════════════════════════════════════════════════
    // 3. 支付唤醒
    // ═══════════════════════════════════════════════════════════════

    /**
     * 支付唤醒上报
     */
    fun reportPaymentCapture(
        innerChannelTradeNo: String?,
        model: PaymentModel?,
        isSuccess: Boolean,
        errorCode: String?,
        failingReason: String?,
        institutionCode: String?,
        institutionMsg: String?
    ) {
        // Fields come from the PaymentModel through safe calls, so a null model passes null for
        // channel, first order guid and amount instead of failing.
        val params = mutableMapOf<String, Any?>().apply {
            // 1. channel_code - 支付渠道code
            putIfNotEmpty("channel_code", model?.channel)
            // 2. country_guid - 国家id
            val countryCode = MapState.overlayCover?.guid ?: ""
            this["country_guid"] = countryCode
            // 3. trade_id - 交易单号
            putIfNotEmpty("trade_id", model?.getFirstOderGuid())
            // 4. pay_price - 预估需支付费用
            putIfValueNotEmpty("pay_price", AmountUtils.parseRoundedAmount(model?.amount))
            // 5. inner_channel_trade_no - 渠道交易流水号
            putIfNotEmpty("inner_channel_trade_no", innerChannelTradeNo)
            // These two keys are written in camelCase, unlike the snake_case keys around them, and
            // reach trackEvent under exactly these names.
            putIfNotEmpty("institutionCode", institutionCode)
            putIfNotEmpty("institutionMsg", institutionMsg)
            // 6. is_success - 是否唤起成功
            this["is_success"] = isSuccess
            // 7. error_code - 失败code（可选）
            // 8. failing_reason - 失败原因（可选）
            if (!isSuccess) {
                putIfNotEmpty("error_code", errorCode)
                putIfNotEmpty("failing_reason", failingReason)
            }
        }
        MapState.circleCover?.trackEvent(PLATFORM, "PaymentCapture", params)
    }

    // ═══════════════════════════════════════════════════════════════
    // 4. Token 获取
    // ═══════════════════════════════════════════════════════════════

    /**
     * 获取支付 Token 上报
     */
    fun reportPaymentToken(
        amount: String?,
        tradeId: String?,
        channelCode: String?,
        isSuccess: Boolean,
        errorCode: String? = null,
        failingReason: String? = null
    ) {
        // mutableMapOf keeps insertion order, so here pay_price is added after the error fields,
        // unlike in the polling report, which otherwise carries the same keys.
        val params = mutableMapOf<String, Any?>().apply {
            // 1. channel_code - 支付渠道code
            putIfNotEmpty("channel_code", channelCode)
            // 2. trade_id - 交易单号
            putIfNotEmpty("trade_id", tradeId)
            // 3. country_guid - 国家id
            val countryCode = MapState.overlayCover?.guid ?: ""
            this["country_guid"] = countryCode
            // 4. is_success - 是否成功
            this["is_success"] = isSuccess
            // 5. error_code - 失败code（可选）
            // 6. failing_reason - 失败原因（可选）
            if (!isSuccess) {
                putIfNotEmpty("error_code", errorCode)
                putIfNotEmpty("failing_reason", failingReason)
            }
            // 7. pay_price - 预估需支付费用
            putIfValueNotEmpty("pay_price", AmountUtils.parseRoundedAmount(amount))
        }
        // Token and polling events use OverseasCashier_ prefixed names while the first three
        // reporters use plain names; each name is passed to trackEvent as written.
        MapState.circleCover?.trackEvent(PLATFORM, "OverseasCashier_GetPaymentToken", params)
    }

    // ═══════════════════════════════════════════════════════════════
    // 5. 轮询支付结果
    // ═══════════════════════════════════════════════════════════════

    /**
     * 轮询支付结果上报
     */
    fun reportPollingResult(
        tradeId: String?,
        channelCode: String?,
        amount: String?,
        isSuccess: Boolean,
        errorCode: String?,
        failingReason: String?
    ) {
        // Same key set as reportPaymentToken, including country_guid and pay_price, differing only
        // in event name and key order.
        val params = mutableMapOf<String, Any?>().apply {
            // 1. channel_code - 支付渠道code
            putIfNotEmpty("channel_code", channelCode)
            // 2. country_guid - 国家id
            val countryCode = MapState.overlayCover?.guid ?: ""
            this["country_guid"] = countryCode
            // 3. trade_id - 交易单号
            putIfNotEmpty("trade_id", tradeId)
            // 4. pay_price - 预估需支付费用
            putIfValueNotEmpty("pay_price", AmountUtils.parseRoundedAmount(amount))
            // 5. is_success - 是否成功
            this["is_success"] = isSuccess
            // 6. error_code - 失败code（可选）
            // 7. failing_reason - 失败原因（可选）
            if (!isSuccess) {
                putIfNotEmpty("error_code", errorCode)
                putIfNotEmpty("failing_reason", failingReason)
            }
        }
        MapState.circleCover?.trackEvent(PLATFORM, "OverseasCashier_Pollingpaymentresults", params)
    }

    // ═══════════════════════════════════════════════════════════════
    // 6. 支付信息获取
    // ═══════════════════════════════════════════════════════════════

    /**
     * getPayMsg 上报
     *
     * @param channelCode 支付渠道
     * @param cardInfo 绑卡 CardInfo
     * @param amount 预估支付金额
     * @param tradeId 交易单号
     * @param isSuccess 是否成功
     * @param errorCode 支付失败 code（可选）
     * @param failingReason 支付失败原因（可选）
     * @param isAuthentication 是否需要三方认证
     * @param threedsType 三方认证类型
     */
    fun reportGetPayMsg(
        channelCode: String?,
        cardInfo: CardInfo?,
        amount: String?,
        tradeId: String?,
        isSuccess: Boolean,
        errorCode: String?,
        failingReason: String?,
        isAuthentication: Boolean?,
        threedsType: String?
    ) {
        val params = mutableMapOf<String, Any?>().apply {
            // 1. channel_code - 支付渠道code
            putIfNotEmpty("channel_code", channelCode)

            // Card keys appear only when cardInfo is non-null; calls coming through
            // reportGetPayMsgFromParams always pass null, so their events never carry card_guid,
            // card_no or card_orgn.
            if (cardInfo != null) {
                // 2. card_guid - 卡单号
                putIfNotEmpty("card_guid", cardInfo.bindCardGuid)
                // 3. card_no - 卡号
                putIfNotEmpty("card_no", cardInfo.cardNo)
                // 4. card_orgn - 卡组织code
                putIfNotEmpty("card_orgn", cardInfo.cardOrg)
            }

            // 5. pay_price - 预估需支付费用
            putIfValueNotEmpty("pay_price", AmountUtils.parseRoundedAmount(amount))

            // 6. trade_id - 交易单号
            putIfNotEmpty("trade_id", tradeId)
            // 7. country_guid - 国家id
            val countryCode = MapState.overlayCover?.guid ?: ""
            this["country_guid"] = countryCode
            // 8. is_success - 是否成功
            this["is_success"] = isSuccess
            // 9. error_code - 失败code（可选）
            // 10. failing_reason - 失败原因（可选）
            if (!isSuccess) {
                putIfNotEmpty("error_code", errorCode)
                putIfNotEmpty("failing_reason", failingReason)
            }
            // 11. is_authentication - 是否需要三方认证
            if (isAuthentication != null) {
                this["is_authentication"] = isAuthentication
            }
            // 12. threeds_type - 三方认证类型
            putIfNotEmpty("threeds_type", threedsType)
        }
        MapState.circleCover?.trackEvent(PLATFORM, "OverseasCashier_GetPayMsg", params)
    }

    /**
     * getPayMsg 上报（从原始 params Map 取参，不带卡信息）
     */
    fun reportGetPayMsgFromParams(
        params: Map<String, Any?>,
        isSuccess: Boolean,
        errorCode: String?,
        failingReason: String?,
        isAuthentication: Boolean?,
        threedsType: String?
    ) {
        // Only channel, amount and orders are read from params; source, scene, fromPage and mchId,
        // which buildBaseParams would use, are not part of this event.
        val channelCode = params["channel"] as? String
        val cardInfo: CardInfo? = null
        val amount = params["amount"] as? String
        val orders = params["orders"] as? List<*>
        var tradeId: String? = null
        if (!orders.isNullOrEmpty()) {
            // Reads the first order's "guid" field, as buildBaseParams does for
            // the same trade_id key.
            tradeId = JsonUtils.fromJson(JsonUtils.toJson(orders[0]), Map::class.java)?.get("guid") as? String
        }
        // Delegating keeps the event name and key layout identical to direct reportGetPayMsg
        // calls.
        reportGetPayMsg(
            channelCode, cardInfo, amount, tradeId,
            isSuccess, errorCode, failingReason, isAuthentication, threedsType
        )
    }

}
