/*
 * Context shorthand delegating to StringUtils.getLocalizedString for translated text.
 */
package com.cytavel.overseas.allpay.common.utils

import android.content.Context

// 用于获取外部多语言文案的扩展方法
fun Context.localizedString(resId: Int): String {
    return StringUtils.getLocalizedString(this, resId)
}
