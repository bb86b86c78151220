/*
 * Builds analytics parameter maps for the card-binding screen and hands them to
 * MapState.circleCover, which sends them as page-in, button-click or generic events. Every event
 * carries the current country guid from MapState.overlayCover, or an empty string when that is
 * null. If circleCover is null, nothing is reported. The result events add error_code and
 * failing_reason only on failure, and add authentication and 3DS fields next to the success flag.
 */
package analytics.bindingcard

import app.core.MapState
import com.cytavel.overseas.allpay.common.model.entity.CommonDetailResult
import com.cytavel.overseas.allpay.common.utils.putIfValueNotEmpty

/**
 * BindingCard 绑卡页埋点追踪器
 */
object BindingCardTracker {

    /**
     * Used both as the screen name and as the prefix of every event name, giving names such as
     * "BindingCard_Button" and "BindingCard_GetBindMsg".
     */
    private const val SCREEN_NAME = "BindingCard"
    private const val PLATFORM_NAME = "platform"


    /**
     * 上报绑卡页面曝光事件
     */
    fun trackPageExpose(
        isForeground: Boolean,
        fromPage: String
    ) {
        val customParams = mutableMapOf<String, Any>(
            "from_page" to fromPage,
            "country_guid" to (MapState.overlayCover?.getGuid() ?: "")
        )

        // The foreground flag is passed through so the receiver can tell a return to the page from
        // a first entry.
        MapState.circleCover?.trackPageIn(isForeground, PLATFORM_NAME, SCREEN_NAME, customParams)
    }

    /**
     * 上报绑卡页按钮点击事件
     *
     * 埋点名称：BindingCard_Button
     */
    fun trackButtonClick(fromPage: String) {
        val customParams = mapOf<String, Any>(
            "from_page" to fromPage,
            "country_guid" to (MapState.overlayCover?.getGuid() ?: "")
        )

        MapState.circleCover?.trackButtonClick(PLATFORM_NAME, SCREEN_NAME, "${SCREEN_NAME}_Button", customParams)
    }

    /**
     * 上报打开绑卡接口结果事件
     *
     * 埋点名称：BindingCardOpenResult
     */
    fun trackOpenResult(
        result: CommonDetailResult,
        isAuthentication: Boolean?,
        threeDsType: String?
    ) {
        val customParams = mutableMapOf<String, Any>().apply {
            put("country_guid", MapState.overlayCover?.getGuid() ?: "")
            // The success flag goes through the same empty-skipping helper as the string fields.
            putIfValueNotEmpty("is_success", result.success)

            // Error details are attached only for failed results, so a successful result never
            // carries error_code or failing_reason.
            if (!result.success) {
                putIfValueNotEmpty("error_code", result.errorCode.toString())
                putIfValueNotEmpty("failing_reason", result.errorMsg)
            }

            // is_authentication is left out entirely when the caller has no value, rather than
            // being sent as false.
            isAuthentication?.let {
                put("is_authentication", it)
            }
            putIfValueNotEmpty("threeds_type", threeDsType)
        }

        // This event name has no underscore after the prefix ("BindingCardOpenResult"), unlike the
        // other events.
        MapState.circleCover?.trackEvent(PLATFORM_NAME, "${SCREEN_NAME}OpenResult", customParams)
    }

    /**
     * 上报获取三方卡信息结果事件
     *
     * 埋点名称：BindingCard_GetBindMsg
     */
    fun trackGetBindMsg(
        success: Boolean,
        errorCode: Int?,
        errorMsg: String?,
        isAuthentication: Boolean?,
        threeDsType: String?
    ) {
        val customParams = mutableMapOf<String, Any>().apply {
            // 成功时附加认证相关字段
            if (success) {
                // Here the authentication and 3DS fields are added only on success, while the
                // other result events send them regardless of outcome.
                isAuthentication?.let {
                    put("is_authentication", it)
                }
                putIfValueNotEmpty("threeds_type", threeDsType)
            }

            put("country_guid", MapState.overlayCover?.getGuid() ?: "")
            // is_success is always put directly, so the event carries it for both true and false.
            put("is_success", success)

            if (!success) {
                putIfValueNotEmpty("error_code", errorCode.toString())
                putIfValueNotEmpty("failing_reason", errorMsg)
            }
        }

        MapState.circleCover?.trackEvent(PLATFORM_NAME, "${SCREEN_NAME}_GetBindMsg", customParams)
    }

    /**
     * 上报绑卡结果事件
     *
     * 埋点名称：BindingCard_BindMsgResult
     */
    fun trackBindMsgResult(
        result: CommonDetailResult,
        isAuthentication: Boolean,
        threeDsType: String?
    ) {
        // country_guid is seeded at construction and the remaining keys are added afterwards.
        val customParams = mutableMapOf<String, Any>(
            "country_guid" to (MapState.overlayCover?.getGuid() ?: "")
        ).apply {
            putIfValueNotEmpty("is_success", result.success)

            if (!result.success) {
                putIfValueNotEmpty("error_code", result.errorCode.toString())
                putIfValueNotEmpty("failing_reason", result.errorMsg)
            }

            // The flag is non-nullable here, so is_authentication is always present in this event.
            put("is_authentication", isAuthentication)
            putIfValueNotEmpty("threeds_type", threeDsType)
        }

        MapState.circleCover?.trackEvent(PLATFORM_NAME, "${SCREEN_NAME}_BindMsgResult", customParams)
    }
}
