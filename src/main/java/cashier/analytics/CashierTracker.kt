/*
 * Collects cashier analytics: each public method builds an ordered map of event parameters from
 * the request, payment channel, card or amount it is given, and hands it to one of the trackers on
 * MapState.circleCover. The methods share no mutable state and can be called in any order. Every
 * event also carries country_guid, read from MapState.overlayCover at call time. If circleCover is
 * null, the map is still built but no event is sent.
 */
package cashier.analytics

import app.jaltalio.firstOrderGuid
import app.core.MapState
import com.cytavel.overseas.allpay.jaltalio.entity.JaltaLioRequest
import com.cytavel.overseas.allpay.common.model.response.CardInfo
import com.cytavel.overseas.allpay.common.model.response.PayChannel
import com.cytavel.overseas.allpay.common.utils.AmountUtils
import com.cytavel.overseas.allpay.common.utils.putIfValueNotEmpty

/**
 * 收银台打点统一入口。
 */
internal object CashierTracker {

    /**
     * Passed as the module argument only for the sign-pay and tip popup events; the enter, exit
     * and pay result events use just logChannel.
     */
    private const val logModule = "OverseasCashier"
    private const val logChannel = "platform"

    fun trackEnter(request: JaltaLioRequest?) {
        val params = LinkedHashMap<String, Any>()
        params.putIfValueNotEmpty("pay_price", AmountUtils.parseRoundedAmount(request?.amount))
        params.putIfValueNotEmpty("trade_id", firstOrderGuid(request))
        params.putIfValueNotEmpty("scene", request?.scene)
        params.putIfValueNotEmpty("from_page", request?.fromPage)
        // Set directly rather than through putIfValueNotEmpty, so the key is always present,
        // holding an empty string when overlayCover or its guid is null.
        params["country_guid"] = MapState.overlayCover?.guid.orEmpty()
        MapState.circleCover?.trackEvent(logChannel, "OverseasCashierEnter", params)
    }

    fun trackExit(
        request: JaltaLioRequest?,
        succeeded: Boolean,
        orderWarning: String?,
        selectedTipType: String?,
    ) {
        val params = LinkedHashMap<String, Any>()
        params.putIfValueNotEmpty("pay_price", AmountUtils.parseRoundedAmount(request?.amount))
        params.putIfValueNotEmpty("trade_id", firstOrderGuid(request))
        params.putIfValueNotEmpty("scene", request?.scene)
        params.putIfValueNotEmpty("from_page", request?.fromPage)
        params["country_guid"] = MapState.overlayCover?.guid.orEmpty()
        params["is_success"] = succeeded
        // Failure details are attached only when succeeded is false; a successful exit carries
        // is_success=true and no error keys.
        if (!succeeded) {
            params.putIfValueNotEmpty("error_code", orderWarning)
            params.putIfValueNotEmpty("failing_reason", selectedTipType)
        }
        MapState.circleCover?.trackEvent(logChannel, "OverseasCashierExit", params)
    }

    fun trackPayResult(
        succeeded: Boolean,
        fromPage: String?,
        selectedPaywayInfo: PayChannel?,
        paymentAmount: String?,
        order: String?,
    ) {
        val params = LinkedHashMap<String, Any>()
        params.putIfValueNotEmpty("channel_code", selectedPaywayInfo?.channelCode)
        params.putIfValueNotEmpty("pay_channel", selectedPaywayInfo?.payChannel)
        // takeIf guards first(), which would throw on an empty list. Only the first card is
        // reported, so with two cards bound the second never appears.
        selectedPaywayInfo?.cardInfoList?.takeIf { it.isNotEmpty() }?.first()?.let { card ->
            params.putIfValueNotEmpty("card_guid", card.bindCardGuid)
            params.putIfValueNotEmpty("card_no", card.cardNo)
            params.putIfValueNotEmpty("card_orgn", card.cardOrg)
        }
        // Unlike in the other events, the amount is passed as given rather than through
        // AmountUtils.parseRoundedAmount.
        params.putIfValueNotEmpty("pay_price", paymentAmount)
        params.putIfValueNotEmpty("trade_id", order)
        params.putIfValueNotEmpty("from_page", fromPage)
        params["country_guid"] = MapState.overlayCover?.guid.orEmpty()
        // Reported as a page-in event whose outcome is the succeeded flag, not as a named custom
        // event.
        MapState.circleCover?.trackPageIn(succeeded, logChannel, "OverseasCashier", params)
    }

    fun trackSignPay(
        fromPage: String?,
        selectedPaywayInfo: PayChannel?,
        paymentAmount: String?,
        tradeId: String?,
    ) {
        val params = LinkedHashMap<String, Any>()
        params.putIfValueNotEmpty("channel_code", selectedPaywayInfo?.channelCode)
        params.putIfValueNotEmpty("pay_channel", selectedPaywayInfo?.payChannel)
        selectedPaywayInfo?.cardInfoList?.takeIf { it.isNotEmpty() }?.first()?.let { card ->
            params.putIfValueNotEmpty("card_guid", card.bindCardGuid)
            params.putIfValueNotEmpty("card_no", card.cardNo)
            params.putIfValueNotEmpty("card_orgn", card.cardOrg)
        }
        params.putIfValueNotEmpty("pay_price", AmountUtils.parseRoundedAmount(paymentAmount))
        params.putIfValueNotEmpty("trade_id", tradeId)
        params.putIfValueNotEmpty("from_page", fromPage)
        params["country_guid"] = MapState.overlayCover?.guid.orEmpty()
        MapState.circleCover?.trackButtonClick(logChannel, logModule, "OverseasCashier_SignPay", params)
    }

    fun trackTipPopupShow(
        channelCode: String?,
        payChannel: String?,
        card: CardInfo?,
        paymentAmount: String?,
        order: String?,
    ) {
        val params = LinkedHashMap<String, Any>()
        params.putIfValueNotEmpty("channel_code", channelCode)
        params.putIfValueNotEmpty("pay_channel", payChannel)
        // Here the caller supplies the card instead of it being taken from a channel's card list;
        // a null card adds no card keys.
        card?.let {
            params.putIfValueNotEmpty("card_guid", it.bindCardGuid)
            params.putIfValueNotEmpty("card_no", it.cardNo)
            params.putIfValueNotEmpty("card_orgn", it.cardOrg)
        }
        params.putIfValueNotEmpty("pay_price", AmountUtils.parseRoundedAmount(paymentAmount))
        params.putIfValueNotEmpty("trade_id", order)
        params["country_guid"] = MapState.overlayCover?.guid.orEmpty()
        // Shares the OverseasCashier_TipPopup name with trackTipButtonClick; the two differ only
        // by tracker method, page view versus button click.
        MapState.circleCover?.trackPageView(logChannel, logModule, "OverseasCashier_TipPopup", params)
    }

    fun trackTipButtonClick(
        channelCode: String?,
        payChannel: String?,
        card: CardInfo?,
        paymentAmount: String?,
        order: String?,
        buttonType: String,
    ) {
        val params = LinkedHashMap<String, Any>()
        params.putIfValueNotEmpty("channel_code", channelCode)
        params.putIfValueNotEmpty("pay_channel", payChannel)
        card?.let {
            params.putIfValueNotEmpty("card_guid", it.bindCardGuid)
            params.putIfValueNotEmpty("card_no", it.cardNo)
            params.putIfValueNotEmpty("card_orgn", it.cardOrg)
        }
        params.putIfValueNotEmpty("pay_price", AmountUtils.parseRoundedAmount(paymentAmount))
        params.putIfValueNotEmpty("trade_id", order)
        // buttonType is non-null and stored by direct assignment, so the key is present even when
        // the string is empty.
        params["button_type"] = buttonType
        params["country_guid"] = MapState.overlayCover?.guid.orEmpty()
        MapState.circleCover?.trackButtonClick(logChannel, logModule, "OverseasCashier_TipPopup", params)
    }
}
