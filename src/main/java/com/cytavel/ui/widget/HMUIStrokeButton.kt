/*
 * Gives HMUIButton an outlined look: centered 18sp text, colors and background from stroke
 * selectors, and a 1dp bottom padding.
 */
package com.cytavel.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.core.content.ContextCompat
import com.cytavel.ui.R

class HMUIStrokeButton : HMUIButton {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * The styling runs after the parent's version, so it replaces any value the parent set for the
     * same properties; the padding call also zeroes the other three sides.
     */
    override fun disableStateListAnimator() {
        super.disableStateListAnimator()
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.hmui_size_18sp).toFloat())
        setTextColor(ContextCompat.getColorStateList(context, R.color.hmui_button_stroke_text_selector))
        setBackgroundResource(R.drawable.hmui_button_stroke_bg_selector)
        setPadding(0, 0, 0, context.resources.getDimensionPixelSize(R.dimen.hmui_size_1dp))
    }

    override fun onRefresh() {
    }
}
