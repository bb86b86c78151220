/*
 * A centred outline button whose disableStateListAnimator hook also sets a 16sp text size, a
 * stroke text colour selector, a stroke background selector and a one-dp bottom padding, while
 * onRefresh is left empty.
 */
package com.cytavel.ui.app.dialog.v2.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.core.content.ContextCompat
import com.cytavel.ui.R
import com.cytavel.ui.widget.HMUIButton

class HMUIStrokeButtonV2 : HMUIButton {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun disableStateListAnimator() {
        super.disableStateListAnimator()
        gravity = Gravity.CENTER
        // The dimension resource is already in pixels, so it is applied with COMPLEX_UNIT_PX to
        // avoid scaling it a second time.
        setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimensionPixelSize(R.dimen.hmui_size_16sp)
                .toFloat()
        )
        setTextColor(ContextCompat.getColorStateList(context, R.color.hmui_button_stroke_text_selector)!!)
        setBackgroundResource(R.drawable.hmui_button_stroke_bg_selector)
        setPadding(0, 0, 0, context.resources.getDimensionPixelSize(R.dimen.hmui_size_1dp))
    }

    override fun onRefresh() {
    }
}
