/*
 * Holds an integer error code and its message, defaulting to zero and empty.
 */
package com.cytavel.globallbs.model.base

data class HLGLBSErrorInfo(
    var errorCode: Int = 0,
    var errorMsg: String = "" // 错误或失败描述
)
