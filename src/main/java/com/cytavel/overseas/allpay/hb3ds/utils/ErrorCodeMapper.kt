package com.cytavel.overseas.allpay.hb3ds.utils

import com.cytavel.overseas.allpay.common.utils.ErrorCodes
import com.cytavel.overseas.allpay.hb3ds.model.OAP3dsErrorCode

/**
 * 错误码映射工具
 */
object ErrorCodeMapper {
    /**
     * Bind 流程错误码校验：符合条件的错误码透传，其余统一降级。
     *
     * @param code 内部错误码
     * @return 原错误码或 [OAP3dsErrorCode.BIND_API_ERROR]
     */
    fun validateBindCode(code: Int): Int = when {
        // Only user-cancel codes keep their value; every other code collapses into the flow's
        // generic failure code.
        ErrorCodes.isUserCancelCode(code) -> code
        else -> OAP3dsErrorCode.BIND_API_ERROR
    }

    /**
     * 轮询流程错误码校验：符合条件的错误码透传，其余统一降级。
     *
     * @param code 内部错误码
     * @return 原错误码或 [OAP3dsErrorCode.POLLING_AGREEMENT_FAILED]
     */
    fun validatePollingCode(code: Int): Int = when {
        // Same rule as the bind flow, with POLLING_AGREEMENT_FAILED as the fallback.
        ErrorCodes.isUserCancelCode(code) -> code
        else -> OAP3dsErrorCode.POLLING_AGREEMENT_FAILED
    }

    /**
     * 查询结果错误码解析：符合条件的错误码透传，无法解析或其余情况统一为查询失败。
     *
     * @param errorCode 返回的 errorCode 字符串
     * @return 原错误码或 [OAP3dsErrorCode.QUERY_AUTH_FAILED]
     */
    fun parseQueryAuthCode(errorCode: String): Int {
        // A non-numeric string such as "abc" cannot carry a cancel code and maps straight to
        // QUERY_AUTH_FAILED.
        val code = errorCode.toIntOrNull() ?: return OAP3dsErrorCode.QUERY_AUTH_FAILED
        return when {
            ErrorCodes.isUserCancelCode(code) -> code
            else -> OAP3dsErrorCode.QUERY_AUTH_FAILED
        }
    }

    /**
     * 内部错误码转换：303 映射为参数错误，其余统一为其他错误。
     *
     * @param internalCode 内部错误码
     * @return [OAP3dsErrorCode.ERROR_PARAMS] 或 [OAP3dsErrorCode.ERROR_OTHER]
     */
    fun toErrorCode(internalCode: Int): Int = when (internalCode) {
        303 -> OAP3dsErrorCode.ERROR_PARAMS
        else -> OAP3dsErrorCode.ERROR_OTHER
    }
}
