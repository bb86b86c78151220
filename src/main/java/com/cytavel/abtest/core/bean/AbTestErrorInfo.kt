/*
 * Holds an error code and message for the A/B test SDK. At construction the message is derived
 * from the code through a fixed table. setErrorInfo later overwrites both fields.
 */
package com.cytavel.abtest.core.bean

import java.io.Serializable

data class AbTestErrorInfo(
    var code: String? = ""
) : Serializable {
    var message: String? = ""

    /**
     * Null arguments are stored as empty strings, and returning this lets the call be chained
     * after construction.
     */
    fun setErrorInfo(code: String? = "", message: String? = ""): AbTestErrorInfo {
        this.code = code ?: ""
        this.message = message ?: ""
        return this

    }

    /**
     * Runs after the message initializer, so this overwrites it. A null or unknown code leaves the
     * message empty, while code "13" yields the timeout text.
     */
    init {
        var message = ""

        code?.let {
            when (it) {
                ERROR_CODE_EXPERIMENT_ID_EMPTY -> {
                    message = "experimentId为空"
                }
                ERROR_CODE_DEFAULT_VERSION_ID_EMPTY -> {
                    message = "defaultVersionId为空"
                }
                ERROR_CODE_TIMEOUT -> {
                    message = "请求超时"
                }
                ERROR_CODE_INIT -> {
                    message = "SDK还未初始化"
                }
                ERROR_CODE_DATA_EMPTY -> {
                    message = "服务端返回空数据"
                }
            }
        }
        this.message = message
    }

    companion object {
        const val ERROR_CODE_EXPERIMENT_ID_EMPTY = "11"
        const val ERROR_CODE_DEFAULT_VERSION_ID_EMPTY = "12"
        const val ERROR_CODE_TIMEOUT = "13"
        const val ERROR_CODE_INIT = "14"
        const val ERROR_CODE_DATA_EMPTY = "15" // 服务端返回空数据
    }
}
