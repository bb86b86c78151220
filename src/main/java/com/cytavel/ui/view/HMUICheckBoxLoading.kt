/*
 * Draws a 16dp ring of short rounded lines whose colors fade from startColor to endColor, as a
 * loading spinner. The constructor reads attributes, builds the paint and color ramp, then starts
 * a repeating animator whose integer steps shift which ramp color each line takes and trigger a
 * redraw, so the fade appears to rotate. Attaching to and detaching from the window start and
 * cancel the animator.
 */
package com.cytavel.ui.view

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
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

class HMUICheckBoxLoading : View {

    private val logTag : String = "HMUIChrysanthemumView";

    /**
     * 起始颜色，默认是不透明的0XBCC4CC
     */
    private var startColor = Color.parseColor("#FFBCC4CC")

    /**
     * 结束颜色
     */
    private var endColor = Color.parseColor("#00BCC4CC")

    /**
     * 控件宽度
     */
    private var viewWidth = 0

    /**
     * 控件高度
     */
    private var viewHeight = 0

    /**
     * 一圈细线的总个数，默认为12
     */
    private var lineCount = 12

    /**
     * 两颜色之间的渐变颜色
     */
    private lateinit var colors: Array<Int?>

    /**
     * 每根细线的长度
     */
    private var lineLength = 0

    /**
     * 每根细线的宽度
     */
    private var strokeWidth = 0

    /**
     * 画笔
     */
    private  lateinit var paint: Paint

    /**
     * 是否正在动画进行时
     */
    private var animating = false

    /**
     * Offset added to each line's position in onDraw; the animator moves it from lineCount down to
     * 0.
     */
    private var currentIndex = 0

    /**
     * Null until startAnimation builds it and again after cancelAnimator, which is how
     * onAttachedToWindow knows to rebuild it.
     */
    private var animator: ValueAnimator? = null

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * readAttributes must run first because initColors sizes the ramp from lineCount and uses the
     * attribute colors.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        readAttributes(context, attrs)
        initPaint()
        initColors()
        startAnimation(900)
    }


    private fun initColors() {
        val evaluator = ArgbEvaluator()
        // The fraction runs from 1 down to 1/lineCount, so with 12 lines colors[0] is endColor and
        // colors[11] is only 1/12 of the way from startColor toward endColor.
        colors = Array(lineCount) { n ->
            evaluator.evaluate((lineCount - n).toFloat() / lineCount, startColor, endColor) as Int
        }
    }

    private fun initPaint() {
        paint = Paint()
        paint.isAntiAlias = true
        paint.strokeJoin = Paint.Join.ROUND //设置连接点为圆形
        paint.strokeCap = Paint.Cap.ROUND //设置线帽为圆形
    }

    private fun readAttributes(context: Context?, attrs: AttributeSet?) {
        val typedArray = context!!.obtainStyledAttributes(attrs, R.styleable.HMUIChrysanthemumView)
        startColor = typedArray.getColor(R.styleable.HMUIChrysanthemumView_startColor, startColor)
        endColor = typedArray.getColor(R.styleable.HMUIChrysanthemumView_endColor, endColor)
        lineCount = typedArray.getInt(R.styleable.HMUIChrysanthemumView_lineCount, lineCount)
        typedArray.recycle()
    }

    /**
     * The incoming specs are ignored and a 16dp square is reported whatever size the layout
     * offers.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        viewWidth = dpToPx(context, 16f)
        viewHeight = dpToPx(context, 16f)

        viewWidth = min(viewWidth, viewHeight)
        viewHeight = min(viewWidth, viewHeight)

        lineLength = viewWidth / 6
        strokeWidth = viewWidth / lineCount
        paint.strokeWidth = strokeWidth.toFloat()
        setMeasuredDimension(viewWidth, viewHeight)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cX = viewWidth / 2f
        // The canvas turns one step before the loop and again after each line, so line i sits (i +
        // 1) steps from the top, 30 degrees apart with 12 lines.
        canvas.rotate(360f / lineCount, cX, cX)
        for (i in 0 until lineCount) {
            // With currentIndex 3, position 0 takes colors[3]; currentIndex equal to lineCount
            // wraps to the same colors as 0.
            val index = (i + currentIndex) % lineCount
            paint.color = colors[index]!!
            canvas.drawLine(
                cX,
                strokeWidth.toFloat() / 2,
                cX,
                strokeWidth.toFloat() / 2 + lineLength,
                paint
            )
            canvas.rotate(360f / lineCount, cX, cX)
        }
    }

    private fun measureDimension(defaultSize: Int, measureSpec: Int): Int {
        var result = defaultSize
        val specMode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)

        result = if (specMode == MeasureSpec.EXACTLY) {
            specSize
        } else if (specMode == MeasureSpec.AT_MOST) {
            specSize
        } else {
            defaultSize
        }

        return result
    }

    /**
     * The constructor already started the animator, so this rebuilds it only after
     * onDetachedFromWindow has cancelled and cleared it.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (animator == null) {
            startAnimation(900)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (isAnimating()) {
            cancelAnimator()
        }
    }

    /**
     * Removing listeners before cancelling stops further invalidate calls; clearing animator lets
     * the next startAnimation build a fresh one.
     */
    private fun cancelAnimator() {
        animator?.let {
            it.removeAllListeners();
            it.cancel();
            animator = null;
            animating = false;
        }

    }

    /**
     * 判断是否在动画进行时
     */
    private fun isAnimating(): Boolean {
        return animating
    }

    /**
     * 启动动画
     */
    private fun startAnimation(duration: Int) {
        if (animator == null) {
            // Counts down from lineCount to 0 over the duration and repeats forever; with 900ms
            // and 12 lines each value lasts about 75ms.
            animator = ValueAnimator.ofInt(lineCount, 0)
            animator!!.duration = duration.toLong()
            animator!!.setTarget(0)
            animator!!.repeatCount = ValueAnimator.INFINITE
            animator!!.interpolator = LinearInterpolator()
            animator!!.addUpdateListener {
                val previous = currentIndex
                currentIndex = it.animatedValue as Int
                // The listener fires every frame, but a redraw is requested only when the integer
                // value changes.
                if (previous != currentIndex) {
                    Log.i(logTag, "--> invalidate")
                    invalidate()
                }
            }
        }
        animator!!.start()
        animating = true
    }

    fun dpToPx(context: Context, dpVal: Float): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dpVal, context.resources.displayMetrics
        ).toInt()
    }

    /**
     * 停止动画
     */
    fun stopAnimation() {
        if (animator != null) {
            animator!!.removeAllListeners()
            animator!!.cancel()
            animating = false
        }
    }

    fun release() {

    }
}
