package com.cytavel.ui.util

import android.view.View
import android.widget.TextView

/**
 * View helpers for the dialog providers.
 */
object ViewUtils {

    /**
     * Gives a text view `spacing` pixels of extra space between its lines; other views are left
     * as they are.
     */
    @JvmStatic
    fun applySpacing(view: View, spacing: Int) {
        (view as? TextView)?.setLineSpacing(spacing.toFloat(), 1f)
    }
}
