/*
 * Builds a horizontal row of two TextViews created in code: a plain leading text and a clickable
 * trailing text, such as a title followed by a link-like label. Callers fill both through setTexts
 * and attach a click handler only to the trailing one.
 */
package com.cytavel.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytavel.ui.R
import com.cytavel.ui.view.ThrottledClickListener

/**
 * 部分可点的View，如前面是主题，后面是“更多”此类可成为链接的点击区域
 * （不用再写横向LinearLayout了）
 */
class HMUIPartClickView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Reassigning either property does not swap the child view that init added to the row.
     */
    var firstTextView: TextView
    var lastTextView: TextView

    init {
        orientation = HORIZONTAL

        // Added first, so it sits before lastTextView in the row; the 14sp dimension is already in
        // pixels, hence COMPLEX_UNIT_PX.
        firstTextView = TextView(context).also {
            addView(it)
            it.setTextColor(ContextCompat.getColor(context, R.color.hmui_part_click_view_first_text_color))
            it.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            it.resources.getDimensionPixelSize(R.dimen.hmui_size_14sp).toFloat())
        }
        lastTextView = TextView(context).also {
            addView(it)
            it.setTextColor(ContextCompat.getColor(context, R.color.hmui_part_click_view_last_text_color))
            // Only the trailing text is made clickable; the leading one keeps the TextView
            // default.
            it.isClickable = true
            it.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                it.resources.getDimensionPixelSize(R.dimen.hmui_size_14sp).toFloat())
        }
    }

    fun setTexts(first: CharSequence, last: CharSequence) {
        firstTextView.text = first
        lastTextView.text = last
    }

    /**
     * 设置部分可点的View点击事件
     */
    fun setLastTextOnClickListener(listener: OnClickListener?) {
        // The listener is wrapped in ThrottledClickListener even when it is null, so each call
        // installs a new wrapper in place of the previous one.
        lastTextView.setOnClickListener(ThrottledClickListener(listener))
    }
}
