/*
 * Scales a TextView's line height by a multiplier, with zero extra spacing added.
 */
package com.cytavel.ui.util

import android.widget.TextView

fun TextView.setLineSpacingOrDefault(multy: Float = 1.2f) {
    setLineSpacing(0f, multy)
}

/**
 * Applies the default multiplier of 1.2.
 */
fun setLineSpacingOrDefault(textView: TextView) = textView.setLineSpacingOrDefault()
