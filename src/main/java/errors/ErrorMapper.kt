package errors

import android.content.Context
import com.cytavel.overseas.allpay.R
import com.cytavel.overseas.allpay.common.model.OAPSignErrorCode
import com.cytavel.overseas.allpay.common.utils.ErrorCodes
import com.cytavel.overseas.allpay.common.utils.localizedString
import com.cytavel.overseas.allpay.platform.model.TPErrorCode
import com.cytavel.overseas.allpay.sign.model.OAPInnerSignErrorCode

/**
 * 签约 / 预授权流程的错误码映射
 */
object ErrorMapper {

    /**
     * 签约流程对外的错误码：参数错误 11、取消 10，登录失效保留原码，其余 99
     */
    fun mapSignError(context: Context, code: Int, errorMsg: String): Pair<Int, String> = when {
        ErrorCodes.isUserCancelCode(code) -> code to context.localizedString(R.string.oap_common_token_error)
        code == OAPSignErrorCode.PARAMS_ERROR ->
            OAPSignErrorCode.PARAMS_ERROR to context.localizedString(R.string.oap_common_params_error)
        code == TPErrorCode.ERROR_CANCEL -> OAPSignErrorCode.CANCEL to errorMsg
        else -> OAPSignErrorCode.OTHER_ERROR to errorMsg.ifEmpty { context.localizedString(R.string.oap_sign_core_other_error) }
    }

    /**
     * 预授权内部错误码（OAPInnerSignErrorCode）转为对外的错误码
     */
    fun mapPreAuthError(context: Context, code: Int, errorMsg: String): Pair<Int, String> = when {
        ErrorCodes.isUserCancelCode(code) -> code to context.localizedString(R.string.oap_common_token_error)
        code == OAPInnerSignErrorCode.PARAMS_ERROR ->
            OAPSignErrorCode.PARAMS_ERROR to context.localizedString(R.string.oap_common_params_error)
        code == OAPInnerSignErrorCode.CANCEL -> OAPSignErrorCode.CANCEL to errorMsg
        else -> OAPSignErrorCode.OTHER_ERROR to errorMsg.ifEmpty { context.localizedString(R.string.oap_preauth_failed) }
    }

    /**
     * 三方平台（TPErrorCode）的失败转为预授权内部错误码
     */
    fun mapError(context: Context, code: Int, errorMsg: String): Pair<Int, String> = when (code) {
        TPErrorCode.ERROR_CANCEL -> OAPInnerSignErrorCode.CANCEL to errorMsg
        TPErrorCode.ERROR_NOT_AVAILABLE -> OAPInnerSignErrorCode.PLATFORM_NOT_AVAILABLE to errorMsg
        TPErrorCode.ERROR_PARAMS -> OAPInnerSignErrorCode.PARAMS_ERROR to errorMsg
        else -> OAPInnerSignErrorCode.OTHER_ERROR to errorMsg.ifEmpty { context.localizedString(R.string.oap_preauth_failed) }
    }
}
