/*
 * Sets a BasePayAction's locale to LocaleUtils.getLocaleTag and returns the same action for
 * chaining.
 */
package com.cytavel.overseas.allpay.common.utils

import android.content.Context
import com.cytavel.overseas.allpay.common.model.api.BasePayAction

fun <T : BasePayAction> T.withLocale(context: Context): T {
    this.locale = LocaleUtils.getLocaleTag(context)
    return this
}
