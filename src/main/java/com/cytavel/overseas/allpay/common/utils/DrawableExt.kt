/*
 * Context extensions that build GradientDrawable backgrounds: a rounded fill, a rounded fill with
 * a stroke, and a fill with a separate radius per corner. Every radius and stroke width goes
 * through toPx or toPxInt with the receiving Context before use.
 */
package com.cytavel.overseas.allpay.common.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

fun Context.createRoundedDrawable(
    color: Int,
    radius: Int
): Drawable {
    return GradientDrawable().apply {
        cornerRadius = toPx(this@createRoundedDrawable, radius)
        setColor(color)
    }
}

fun Context.createStrokedDrawable(
    color: Int,
    radius: Int,
    strokeWidth: Float,
    strokeColor: Int
): Drawable {
    return GradientDrawable().apply {
        cornerRadius = toPx(this@createStrokedDrawable, radius)
        setColor(color)
        // setStroke takes an integer width, so the stroke goes through toPxInt, while radii use
        // the float toPx.
        setStroke(toPxInt(this@createStrokedDrawable, strokeWidth), strokeColor)
    }
}

fun Context.createCornerRadiiDrawable(
    color: Int,
    topRadius: Int,
    rightRadius: Int,
    bottomRadius: Int,
    leftRadius: Int
): Drawable {
    return GradientDrawable().apply {
        // Each parameter rounds a single corner, not a whole side. Each value fills both the x and
        // y slot of its corner pair below, so arguments 8, 0, 0, 0 round only the top-left corner.
        val top = toPx(this@createCornerRadiiDrawable, topRadius)
        val right = toPx(this@createCornerRadiiDrawable, rightRadius)
        val bottom = toPx(this@createCornerRadiiDrawable, bottomRadius)
        val left = toPx(this@createCornerRadiiDrawable, leftRadius)
        // 顺序为：左上，右上，右下，左下
        cornerRadii = floatArrayOf(
            top,
            top,
            right,
            right,
            bottom,
            bottom,
            left,
            left
        )
        setColor(color)
    }
}
