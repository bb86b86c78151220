/*
 * Order query result whose fields code outside the class can read but not assign.
 */
package com.cytavel.overseas.allpay.common.model.response

/**
 * 订单查询响应参数，包含订单凭证信息及订单状态
 */
class OrderStatusData {
    companion object{
        const val STATUS_SUCCESS = "SUCCESS"
        const val STATUS_CLOSE = "CLOSE"
        const val STATUS_FAIL = "FAIL"
    }

    var orderVoucherNo: String? = null
        private set

    var businessTradeNo: String? = null
        private set

    /**
     * Compared with the three STATUS constants; null if the response omits it.
     */
    var orderStatus: String? = null
        private set

}
