/*
 * Builds Google Pay request settings from a loosely typed parameter map. fromParams reads each key
 * with a safe cast, so a missing key and a value of the wrong type both count as absent. It
 * returns null unless currency, countryCode, gateway, amount and brand are all non-empty strings;
 * the other fields are optional.
 */
package com.cytavel.overseas.allpay.platform.model

import com.cytavel.overseas.allpay.common.utils.ParamsParser

data class GooglePayConfig(
    /** true 正式环境/false 测试环境 **/
    val isReleaseEnv: Boolean,
    /** 货币 **/
    val currency: String,
    /** 国家码 **/
    val countryCode: String,
    /** 总价 **/
    val amount: String,
    /** 支付服务器 **/
    val gateway: String,
    /** 服务器商户ID **/
    val gatewayMerchantId: String?,
    /** 安卓环境秘钥 **/
    val clientKey: String?,
    /** 品牌 **/
    val brand: String,
    /** 支持的三方支付方 **/
    val supportCardOrgs: List<String>,
) {
    companion object {

        fun fromParams(params: Map<String, Any?>): GooglePayConfig? {
            val currency = params["currency"] as? String
            val countryCode = params["countryCode"] as? String
            val gateway = params["gateway"] as? String
            val amount= params["amount"] as? String
            val brand = params["brand"] as? String
            // An amount passed as a number, for example, fails the cast and so also leads to null.
            if (currency.isNullOrEmpty() || countryCode.isNullOrEmpty() || gateway.isNullOrEmpty()
                || amount.isNullOrEmpty() || brand.isNullOrEmpty()
            ) {
                return null
            }
            // A missing or non-Boolean isReleaseEnv falls back to true, meaning the release
            // environment.
            return GooglePayConfig(
                isReleaseEnv =(params["isReleaseEnv"] as? Boolean) ?: true,
                currency = currency,
                countryCode = countryCode,
                amount = amount,
                gateway = gateway,
                gatewayMerchantId = params["gatewayMerchantId"] as? String,
                clientKey = params["clientKey"] as? String,
                brand = brand,
                supportCardOrgs = ParamsParser.toStringList(params["supportCardOrgs"] as? List<Any?>)
            )
        }
    }
}
