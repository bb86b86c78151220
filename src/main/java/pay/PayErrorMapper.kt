/*
 * Turns raw payment error codes into a code and localized message pair, and maps payment method
 * code strings to method names. Apart from mapParamsError, each error mapper returns user-cancel
 * codes unchanged with the token error text, and folds every other code into 11, 12 or 99.
 */
package pay

import android.content.Context
import com.cytavel.overseas.allpay.R
import com.cytavel.overseas.allpay.common.utils.ErrorCodes
import com.cytavel.overseas.allpay.common.utils.localizedString
import com.cytavel.overseas.allpay.hb3ds.model.OAP3dsErrorCode

object PayErrorMapper {

    /**
     * Only code 11 gets the localized params message; any other code and message pass through
     * unchanged.
     */
    fun mapParamsError(context: Context, code: Int, errorMsg: String): Pair<Int, String> =
        if (code == 11) {
            11 to context.localizedString(R.string.oap_common_params_error)
        } else {
            code to errorMsg
        }

    fun mapPayError(context: Context, code: Int, errorMsg: String): Pair<Int, String> {
        if (ErrorCodes.isUserCancelCode(code)) {
            return code to context.localizedString(R.string.oap_common_token_error)
        }
        val defaultError = context.localizedString(R.string.oap_pay_core_other_error)
        // For example, QUERY_AUTH_FAILED yields 12 with the caller's message, or the generic text
        // when that message is empty; unlisted codes yield 99.
        return when (code) {
            OAP3dsErrorCode.ERROR_PARAMS -> 11 to context.localizedString(R.string.oap_common_params_error)
            OAP3dsErrorCode.QUERY_AUTH_FAILED -> 12 to errorMsg.ifEmpty { defaultError }
            else -> 99 to defaultError
        }
    }

    fun mapStatusError(context: Context, code: Int, errorMsg: String): Pair<Int, String> {
        if (ErrorCodes.isUserCancelCode(code)) {
            return code to context.localizedString(R.string.oap_common_token_error)
        }
        val defaultError = context.localizedString(R.string.oap_pay_core_other_error)
        return when (code) {
            // Status 303 is reported as 11; errorMsg is never used here.
            303 -> 11 to context.localizedString(R.string.oap_common_params_error)
            else -> 99 to defaultError
        }
    }

    fun mapSimpleError(context: Context, code: Int, errorMsg: String): Pair<Int, String> {
        if (ErrorCodes.isUserCancelCode(code)) {
            return code to context.localizedString(R.string.oap_common_token_error)
        }
        return 99 to context.localizedString(R.string.oap_pay_core_other_error)
    }

    /**
     * Several codes share one name, and null or unlisted codes give null.
     */
    fun mapPaymentMethod(code: String?): String? = when (code) {
        "B1601" -> "PAYPAL"
        "B1501", "B1502" -> "GOOGLE_PAY"
        "B1803", "B1811" -> "ADYEN_GOOGLE_PAY"
        "B2603", "B2605" -> "GOOGLE_PAY"
        "B2803" -> "GOOGLE_PAY"
        "B2401" -> "ALIPAY_APM_API"
        "B2402" -> "ALIPAY_APM_SDK"
        "B2612" -> "WECHAT_PAY"
        else -> null
    }

    /**
     * B1803 gives GOOGLE_PAY here but ADYEN_GOOGLE_PAY in mapPaymentMethod, so the two tables are
     * not interchangeable.
     */
    fun mapAdyenMethod(code: String?): String? = when (code) {
        "B1803", "B1811" -> "GOOGLE_PAY"
        "B1801" -> "ADYEN"
        "B2803" -> "TIPTOPPAY_GOOGLE_PAY"
        else -> null
    }
}
