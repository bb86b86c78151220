/*
 * A plain LinearLayout whose companion holds three state values: STATE_DEFAULT is 0 and public,
 * while 1 and 2 are private and reachable only through getFirstState and getSecondState.
 */
package com.cytavel.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * 提示View
 */
class HMUITipView : LinearLayout {

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun reset() {
    }

    companion object {
        const val STATE_DEFAULT = 0
        private val STATE_FIRST = 1
        private val STATE_SECOND = 2
        fun getSecondState(): Int {
            return STATE_SECOND
        }

        fun getFirstState(): Int {
            return STATE_FIRST
        }
    }
}
