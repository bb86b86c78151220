/*
 * Turns the bean's locale string, a language tag such as ms-MY, into a java.util.Locale, falling
 * back to the device default whenever the string is missing or unusable. It supplies no
 * translations.
 */
package com.cytavel.overseas.allpay.hybrid

import com.cytavel.overseas.allpay.hybrid.bean.H5GooglePayBaseBean
import app.core.LocaleConfig
import java.util.Locale

/**
 * Description : 语言编码转换器
 */
class LocaleProvider(private val bean: H5GooglePayBaseBean) : LocaleConfig {

    /**
     * For example, "ms-MY" gives language ms and country MY. "ms_MY" is not a well-formed tag, so
     * forLanguageTag yields an empty language and the default locale is returned.
     */
    override fun getLocale(): Locale {
        val locale = bean.locale
        if (locale.isNullOrEmpty()) {
            return Locale.getDefault()
        }

        return try {
            // 将 "ms-MY" 转为 Locale.forLanguageTag("ms-MY")
            // 注意：转换时需要确保格式是 "ms-MY" 而不是 "ms_MY"
            val result = Locale.forLanguageTag(locale)
            if (result.language.isEmpty()) {
                Locale.getDefault()
            } else {
                result
            }
        } catch (e: Exception) {
            // 如果转换失败，返回系统默认 Local
            Locale.getDefault()
        }

    }

    /**
     * Returning null supplies no translation for any key or locale.
     */
    override fun getTranslation(locale: Locale, key: String): String? {
        return null
    }
}
