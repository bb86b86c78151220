/*
 * Bound-card fields that all default to null when absent.
 */
package com.cytavel.overseas.allpay.common.model.response

/**
 * 此类包含客户已经绑定的卡号和卡品牌及绑卡guid
 */
class CardInfo {
    var cardNo: String? = null
    var cardOrg: String? = null
    var bindCardGuid: String? = null
}
