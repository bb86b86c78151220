package com.cytavel.overseas.allpay.common.utils

/**
 * 三方支付参数解析
 */
object ParamsParser {

    /**
     * Keeps the String entries of the list in their order; a null list gives an empty one.
     */
    fun toStringList(list: List<*>?): List<String> {
        return list?.filterIsInstance<String>().orEmpty()
    }
}
