/*
 * Swallows any exception thrown while the Lottie animation draws. After the first failure it skips
 * every later draw, and nothing clears drawFailed, so the view stays blank from then on.
 */
package com.cytavel.ui.spotlight

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView

open class SafeLottieAnimationView : LottieAnimationView {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var drawFailed: Boolean = false

    override fun onDraw(canvas: Canvas) {
        if (drawFailed) {
            return
        }
        try {
            super.onDraw(canvas)
        } catch (e: Exception) {
            drawFailed = true
        }
    }
}
