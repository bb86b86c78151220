/*
 * Bound-card details from a response; every property has a private setter, so code outside the
 * class can read them but not assign them.
 */
package com.cytavel.overseas.allpay.common.model.response

/**
 *
 * 绑卡信息 cardNo: 绑卡的卡号
 * 绑卡信息 cardOrg: 卡品牌
 * 绑卡信息 city: 城市
 * 绑卡信息 state: 州省
 * 绑卡信息 zipCode: 邮编
 * 绑卡信息 email: 邮箱
 */
class CardInfoBean {
    companion object {
        /**
         * Int code for bindStatus, unlike the string status codes in the other response classes.
         */
        const val BIND_SUCCESS = 3
    }

    var paymentInst: String? = null
        private set
    var cardNo: String? = null
        private set
    var cardOrg: String? = null
        private set
    var cardGuid: String? = null
        private set
    var mainAccountId: String? = null
        private set
    var tavv: String? = null
        private set
    var firstName: String? = null
        private set
    var lastName: String? = null
        private set
    var state: String? = null
        private set
    var city: String? = null
        private set
    var zipCode: String? = null
        private set
    var email: String? = null
        private set
    var phoneNo: String? = null
        private set
    var billAddress: String? = null
        private set
    /**
     * Null when absent, so a missing status never equals BIND_SUCCESS.
     */
    var bindStatus : Int? = null
        private set

}
