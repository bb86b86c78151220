/*
 * Adapts the bean's merchant, currency, country and tenant values to the Country interface that
 * configPay installs, returning an empty string wherever the bean holds null.
 */
package com.cytavel.overseas.allpay.hybrid

import com.cytavel.overseas.allpay.hybrid.bean.H5GooglePayBaseBean
import app.core.Country

/**
 * Description : 国家配置转换器
 */
class PayConfigProvider(private val bean: H5GooglePayBaseBean) : Country {


    override fun getAdyenMerchantId(): String {
        return bean.adyenMerchantId ?: ""
    }

    override fun getCurrencySymbol(): String {
        return bean.currencySymbol ?: ""
    }

    override fun getCountryCode(): String {
        return bean.countryCode ?: ""
    }

    /**
     * The guid is the only value that stays nullable, and it is never taken from the bean.
     */
    override fun getGuid(): String? {
        return null
    }

    override fun getTenantId(): String {
        return bean.tenantId ?: ""
    }

    override fun getCurrency(): String {
        return bean.currencyCode ?: ""
    }

    override fun getGooglePayMerchantId(): String {
        return bean.googleMerchantId ?: ""

    }
}
