/*
 * Sets a TextView's line spacing to a multiplier only, defaulting to 1.2.
 */
package com.cytavel.ui.util

import android.widget.TextView

fun TextView.setLineSpacingMultiplier(multiplier: Float = 1.2f) {
    setLineSpacing(0f, multiplier)
}
