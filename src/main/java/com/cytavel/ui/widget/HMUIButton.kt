/*
 * Base button that removes the state list animator in all three constructors and wraps every click
 * listener it is given in a ThrottledClickListener; onRefresh is an empty hook that subclasses may
 * override.
 */
package com.cytavel.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import com.cytavel.ui.view.ThrottledClickListener

open class HMUIButton : AppCompatButton {
    constructor(context: Context) : super(context) {
        disableStateListAnimator()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        disableStateListAnimator()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        disableStateListAnimator()
    }

    open fun onRefresh() {

    }

    /**
     * Called from every constructor, so a subclass override runs before that subclass's own
     * property initializers.
     */
    protected open fun disableStateListAnimator() {
        stateListAnimator = null
    }

    /**
     * A null argument is wrapped too, so the superclass is handed a wrapper object rather than
     * null.
     */
    override fun setOnClickListener(l: View.OnClickListener?) {
        super.setOnClickListener(ThrottledClickListener(l))
    }

}
