/*
 * An open AppCompatTextView that adds an empty reset hook subclasses can override; the
 * constructors pass every argument through unchanged.
 */
package com.cytavel.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

open class HMUITextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(
    context,
    attrs,
    defStyleAttr
) {

    open fun reset() {
    }
}
