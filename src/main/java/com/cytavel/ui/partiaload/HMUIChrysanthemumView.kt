/*
 * Draws a spinner of lineCount spokes that fade from startColor toward endColor, and makes the
 * fade appear to rotate by changing which colour each spoke gets. Construction reads the
 * attributes, builds the paint, precomputes a colour table and starts an endless ValueAnimator.
 * Each animator tick stores a frame index and invalidates the view, and onDraw offsets into the
 * table by that index. onMeasure fixes a square size and derives the spoke length and stroke width
 * from it.
 */
package com.cytavel.ui.partiaload

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.animation.ValueAnimator.AnimatorUpdateListener
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.animation.LinearInterpolator
import com.cytavel.ui.R
import kotlin.math.min

class HMUIChrysanthemumView : View {

    private val tag = "HMUIChrysanthemumView"

    private var width = 0
    private var height = 0
    private var lineLength = 0
    private var strokeWidth = 0

    private var startColor = Color.parseColor("#FFBCC4CC")
    private var endColor = Color.parseColor("#00BCC4CC")
    private var lineCount = 12

    private lateinit var bgPaint: Paint
    /**
     * Per-spoke colours, sized to lineCount and filled by initColors before the first draw.
     */
    private lateinit var colors: Array<Int?>

    private var currentFrame = 0
    private var animator: ValueAnimator? = null
    private var animating = false

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Order matters here: initColors and startAnimator both use the lineCount read from the
        // attributes.
        initAttributes(context, attrs)
        initPaint()
        initColors()
        startAnimator(900)
    }


    private fun initAttributes(context: Context?, attrs: AttributeSet?) {
        val ta = context!!.obtainStyledAttributes(
            attrs, R.styleable.HMUIChrysanthemumView
        )
        startColor = ta.getColor(
            R.styleable.HMUIChrysanthemumView_startColor, startColor
        )
        endColor = ta.getColor(
            R.styleable.HMUIChrysanthemumView_endColor, endColor
        )
        lineCount = ta.getInt(
            R.styleable.HMUIChrysanthemumView_lineCount, lineCount
        )
        ta.recycle()
    }

    private fun initPaint() {
        bgPaint = Paint()
        bgPaint.isAntiAlias = true
        bgPaint.strokeJoin = Paint.Join.ROUND
        bgPaint.strokeCap = Paint.Cap.ROUND
    }

    /**
     * Slot lineCount - i gets the colour at fraction i / lineCount. With 12 lines, colors[11] is
     * 1/12 of the way toward endColor and colors[0] is endColor itself, so no slot holds
     * startColor exactly.
     */
    private fun initColors() {
        val evaluator = ArgbEvaluator()
        colors = arrayOfNulls(lineCount)
        for (i in 1..lineCount) {
            val fraction = i.toFloat() / lineCount
            colors[lineCount - i] =
                evaluator.evaluate(fraction, startColor, endColor) as Int?
        }
    }

    private fun startAnimator(duration: Int) {
        if (animator == null) {
            // Counts down from lineCount to 0 once per duration and repeats forever. An animator
            // that is already held is reused rather than rebuilt.
            animator = ValueAnimator.ofInt(lineCount, 0).also { aimator ->
                aimator.duration = duration.toLong()
                aimator.setTarget(0)
                aimator.repeatCount = ValueAnimator.INFINITE
                aimator.interpolator = LinearInterpolator()
                aimator.addUpdateListener(AnimatorUpdateListener { animation ->
                    onAnimationUpdate(this@HMUIChrysanthemumView, animation)
                })
            }
        }
        animator!!.start()
        animating = true
    }

    private fun onAnimationUpdate(view: HMUIChrysanthemumView, animation: ValueAnimator) {
        val currentFrame = animation.animatedValue as Int
        // Ticks that yield the same integer are skipped, so the view redraws only when the frame
        // value changes.
        if (view.currentFrame != currentFrame) {
            view.currentFrame = currentFrame
            Log.i(tag, "--> invalidate")
            view.invalidate()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // With AT_MOST or EXACTLY the parent size is used, and only UNSPECIFIED falls back to
        // 24dp. The smaller side then sets both sides, keeping the view square.
        width = measureSize(dp2px(context, 24f), widthMeasureSpec)
        height = measureSize(dp2px(context, 24f), heightMeasureSpec)
        height = min(width, height)
        width = min(width, height)
        // These use integer division: a 72px square with 12 lines gives spokes 12px long and 6px
        // thick.
        lineLength = width / 6
        strokeWidth = width / lineCount
        bgPaint.strokeWidth = strokeWidth.toFloat()
        setMeasuredDimension(width, height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The canvas turns one step about the centre before the first spoke and again after each
        // spoke. width serves for both axes because onMeasure made the view square.
        canvas.rotate(360f / lineCount, width / 2f, width / 2f)
        val size = lineCount
        if (size > 0) {
            for (i in 0 until size) {
                // As currentFrame counts down, each spoke's index into colors shifts by one per
                // frame, which moves the bright end of the gradient around the circle.
                bgPaint.color = colors[(i + currentFrame) % lineCount]!!
                // Each spoke starts half a stroke below the top edge, so its round cap ends at the
                // edge instead of being clipped.
                canvas.drawLine(
                    width / 2f,
                    (strokeWidth / 2f).toFloat(),
                    width / 2f,
                    strokeWidth / 2f + lineLength,
                    bgPaint
                )
                canvas.rotate(360f / lineCount, width / 2f, width / 2f)
            }
        }
    }

    fun dp2px(context: Context, dpVal: Float): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dpVal, context.resources.displayMetrics
        ).toInt()
    }

    private fun measureSize(defaultSize: Int, measureSpec: Int): Int {
        val mode = MeasureSpec.getMode(measureSpec)
        val parentSize = MeasureSpec.getSize(measureSpec)
        return if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.EXACTLY) {
            parentSize
        } else {
            defaultSize
        }
    }

    fun cancelAnimator() {
        if (animator != null) {
            animator!!.removeAllListeners()
            animator!!.cancel()
            animating = false
        }
    }

    private fun isAnimating(): Boolean {
        return animating
    }

    fun reset(){

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (isAnimating()) {
            releaseAnimator()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The animator is dropped on detach, so a reattached view starts a fresh one.
        if (animator == null && !isAnimating()) {
            startAnimator(900)
        }
    }

    /**
     * Cancels the animator, drops its listeners and nulls it, so the next startAnimator call
     * builds a fresh one.
     */
    private fun releaseAnimator() {
        if (animator != null) {
            animator!!.removeAllListeners()
            animator!!.cancel()
            animator = null
            animating = false
        }
    }

}
