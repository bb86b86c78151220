/*
 * A centred button that, when the base class calls its disableStateListAnimator hook, also applies
 * a fill background selector and a one-dp bottom padding, and leaves onRefresh empty.
 */
package com.cytavel.ui.app.dialog.v2.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import com.cytavel.ui.R
import com.cytavel.ui.widget.HMUIButton

class HMUIFillButtonV2 : HMUIButton {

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
        setBackgroundResource(R.drawable.hmui_button_fill_bg_selector)
        setPadding(0, 0, 0, context.resources.getDimensionPixelSize(R.dimen.hmui_size_1dp))
    }

    /**
     * Empty and without a super call, so the base onRefresh logic does not run for this button.
     */
    override fun onRefresh() {
    }
}
