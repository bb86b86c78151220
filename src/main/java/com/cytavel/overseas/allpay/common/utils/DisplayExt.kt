package com.cytavel.overseas.allpay.common.utils

import android.content.Context
import android.util.TypedValue
import com.cytavel.common.utils.HBDeviceUtil

/** dp → px */
fun toPx(context: Context, dp: Int): Float {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics)
}

/** dp → px，取整 */
fun toPxInt(context: Context, dp: Float): Int {
    return HBDeviceUtil.dp2px(context, dp)
}
