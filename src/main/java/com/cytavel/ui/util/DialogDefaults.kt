package com.cytavel.ui.util

import com.cytavel.ui.R

/**
 * Defaults of a dialog button (IDialogContentProvider.DialogConfig): the background of a filled
 * button and the colour of its text.
 */
object DialogDefaults {
    @JvmField
    val TITLE_COLOR = R.drawable.hmui_button_fill_bg_selector

    @JvmField
    val CONTENT_COLOR = R.color.hmui_button_fill_text_selector
}
