package com.cytavel.ui.util

import com.cytavel.ui.R

/**
 * Shared resources of the HMUI widgets.
 */
object UiResources {
    /** Background of the alert dialog panel. */
    @JvmField
    val dialogBackground = R.drawable.hmui_dialog_bg
}
