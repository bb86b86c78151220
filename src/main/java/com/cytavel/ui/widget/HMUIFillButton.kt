/*
 * Specializes HMUIButton into a filled, centered button by overriding disableStateListAnimator to
 * apply its own look after the parent's.
 */
package com.cytavel.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.core.content.ContextCompat
import com.cytavel.ui.R

/**
 * 填充样式的按钮
 */
class HMUIFillButton : HMUIButton {

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    )

    /**
     * Runs the parent version first, then overrides gravity, text size, text color, background and
     * padding. The text size uses COMPLEX_UNIT_PX because getDimensionPixelSize has already
     * converted the 18sp dimension to pixels. Padding is reset to zero on all sides except a 1dp
     * bottom padding.
     */
    override fun disableStateListAnimator() {
        super.disableStateListAnimator()
        // 默认居中显示
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.hmui_size_18sp).toFloat())
        setTextColor(ContextCompat.getColorStateList(context, R.color.hmui_button_fill_text_selector)!!)
        setBackgroundResource(R.drawable.hmui_button_fill_bg_selector)

        val verticalPadding = context.resources.getDimensionPixelSize(R.dimen.hmui_size_1dp)
        setPadding(0, 0, 0, verticalPadding)
    }

}
