/*
 * Draws a scanner overlay: a tinted full-view background, then either a grid image that sweeps
 * down and fades in and out while no result is set, or a pulsing marker bitmap centred on each
 * result's bounds. It also draws a centred label and reports taps on result areas. onDraw drives
 * everything, and animator update listeners only change shared state (gridMatrix, resultMatrices,
 * paint alpha and colour) and call invalidate, so each frame is painted from that state. Result
 * bounds are treated as 1080×1920 layout coordinates and multiplied by view size over that size.
 * Nothing is drawn unless drawLaserEnable is true.
 */
package com.cytavel.helloscan.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import com.cytavel.helloscan.R
import com.cytavel.helloscan.ScanResult
import com.cytavel.helloscan.MessageListener

class HelloScanViewFinder(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val bgPaint = Paint().apply { isAntiAlias = true }
    private val bitmapPaint = Paint().apply {
        isAntiAlias = true
        isFilterBitmap = true
        // Starts fully opaque; the fade animators overwrite it during the sweep, and drawResults
        // resets it to MAX_ALPHA.
        alpha = MAX_ALPHA
    }
    private val labelPaint = Paint().apply { isAntiAlias = true }

    // state flags
    private var scanStarted = false
    /**
     * scanStarted makes the background fade start only once; scanFinished is set when it ends,
     * after which drawBackground uses fullBgColor as is.
     */
    private var scanFinished = false

    private var fullBgColor = 0
    private var labelTextColor = 0
    private var labelText: String? = null
    private var labelTextSize = 0f
    /**
     * Set by setLabel; when true the label is drawn even while results are shown.
     */
    private var showLabel = false

    private val gridBitmap: Bitmap =
        BitmapFactory.decodeResource(resources, R.drawable.scan_grid_bg_new)
    /**
     * These dp sizes are converted to pixels once, at construction, using the display density.
     */
    private val gridMarginX = dpToPx(context, 1F)
    private val gridStartY = dpToPx(context, 44F)
    private val labelOffsetY = dpToPx(context, 204F)
    private val gridHeight = dpToPx(context, 120F)

    /**
     * Zero means not computed yet; it needs the view height, which is only known at draw time.
     */
    private var translateEndY = 0f

    private var resultBitmap: Bitmap? = null
    private var resultList: List<ScanResult>? = null
    private var resultWidth = 0f
    private var resultHeight = 0f
    /**
     * Factors that stretch the marker bitmap to resultWidth × resultHeight; the pulse multiplies
     * them further.
     */
    private var resultScaleX = 0f
    private var resultScaleY = 0f
    private val gridMatrix = Matrix()
    /**
     * One matrix per result index, filled before the pulse starts and rewritten on each pulse
     * frame.
     */
    private var resultMatrices = arrayListOf<Matrix>()

    private var animatorSet: AnimatorSet? = null
    private var viewCache: HashMap<Int, View>? = null
    private val scanInterpolator: TimeInterpolator = DecelerateInterpolator(0.8f)
    private var pulseAnimator: ValueAnimator? = null
    /**
     * A value of 1 marks the factors as not computed; onDraw sets them from the view size.
     */
    private var screenScaleX = 1f
    private var screenScaleY = 1f

    var drawLaserEnable = false

    var resultClickListener: MessageListener? = null

    /**
     * Without attributes the colours stay 0 (transparent), the label text null and the text size
     * 0.
     */
    init {
        if (attrs != null) {
            context.obtainStyledAttributes(attrs, R.styleable.HelloScanViewFinder).apply {
                fullBgColor = getColor(
                    R.styleable.HelloScanViewFinder_scan_full_bg_color,
                    0x4D000000
                ) // 默认原背景色
                labelTextColor = getColor(
                    R.styleable.HelloScanViewFinder_scan_label_text_color,
                    0x90FFFFFF.toInt()
                )
                labelText = getString(R.styleable.HelloScanViewFinder_scan_label_text)
                labelTextSize = getDimensionPixelSize(
                    R.styleable.HelloScanViewFinder_scan_label_text_size, 39
                ).toFloat()
                recycle()
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        if (!drawLaserEnable) return
        val width = this.width
        val height = this.height
        // 初始化屏幕缩放倍数
        if (screenScaleX == 1f && screenScaleY == 1f) {
            screenScaleX = width / DESIGN_WIDTH
            screenScaleY = height / DESIGN_HEIGHT
        }
        drawBackground(canvas, width, height)
        // A non-null result bitmap switches from the sweep to the result markers.
        if (resultBitmap != null){
            drawResults(canvas)
        }else{
            playScanAnimation(canvas)
        }
        // 绘制标签文字
        if (showLabel || resultBitmap == null)
            drawLabel(canvas, width)
    }

    /**
     * The first call starts the colour animation, which sets bgPaint.color each frame; the rect is
     * drawn with whatever colour bgPaint holds.
     */
    private fun drawBackground(canvas: Canvas, viewWidth: Int, viewHeight: Int) {
        val currentBgColor = fullBgColor  // 初始背景颜色
        if (!scanFinished) {
            if (!scanStarted) {
                scanStarted = true
                animateBackgroundColor(currentBgColor, canvas, viewWidth, viewHeight)
            }
        } else {
            bgPaint.color = currentBgColor
        }
        canvas.drawRect(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat(), bgPaint)
    }

    /**
     * While the set runs, this only paints the grid at the matrix set by the latest frame. A draw
     * that finds the set stopped builds and starts a new pass, so the sweep repeats as long as
     * draws continue and no result is set.
     */
    private fun playScanAnimation(canvas: Canvas) {
        if (animatorSet?.isRunning == true) {
            canvas.drawBitmap(gridBitmap, gridMatrix, bitmapPaint)
        } else {
            if (0f == translateEndY) {
                // E.g. height 2000 px at density 3: 2000 − (612 + 90 + 360) = 938 px, so the
                // grid's top stops 30dp above the label area.
                translateEndY = height - (labelOffsetY + dpToPx(context, 30F) + gridHeight)
            }
            // Each frame scales the bitmap to the view width minus both margins and to gridHeight,
            // then moves it to the animated y; only this listener invalidates, and the alpha
            // changes ride on its redraws.
            val translateAnim = ValueAnimator.ofFloat(gridStartY, translateEndY).apply {
                duration = TRANSLATE_DURATION.toLong()
                interpolator = scanInterpolator
                addUpdateListener {
                    val bitmapHeight = gridBitmap.height.toFloat()
                    val bitmapWidth = gridBitmap.width.toFloat()
                    val scaleW = (width - gridMarginX * 2) / bitmapWidth
                    val scaleH = gridHeight / bitmapHeight
                    val translateY = it.animatedValue as Float
                    gridMatrix.reset()
                    gridMatrix.setScale(scaleW, scaleH)
                    gridMatrix.postTranslate(gridMarginX, translateY)
                    invalidate()
                }
            }
            // Fades to alpha 100 over the first 200 ms.
            val fadeInAnim = ValueAnimator.ofInt(0, 100).apply {
                duration = FADE_DURATION.toLong()
                addUpdateListener {
                    bitmapPaint.alpha = it.animatedValue as Int
                }
            }
            val fadeOutAnim = ValueAnimator.ofInt(100, 0).apply {
                duration = FADE_DURATION.toLong()
                // Delayed by 2500 − 200 = 2300 ms so the fade-out ends with the translation.
                startDelay = TRANSLATE_DURATION.toLong() - FADE_DURATION
                addUpdateListener {
                    bitmapPaint.alpha = it.animatedValue as Int
                }
            }
            if (animatorSet == null) {
                animatorSet = AnimatorSet()
            }
            // All three animators play together in the one reused set.
            animatorSet?.play(translateAnim)?.with(fadeInAnim)?.with(fadeOutAnim)
            animatorSet?.start()
        }
    }

    /**
     * When the pulse is not running, each result gets a fresh matrix and a new pulse is created.
     * Once it runs, each draw paints the marker with its index's matrix, skipping indexes that
     * have no matrix.
     */
    private fun drawResults(canvas: Canvas) {
        bitmapPaint.alpha = MAX_ALPHA
        resultList?.apply {
            this.forEachIndexed { index, _ ->
                if (pulseAnimator?.isRunning == true) {
                    if (resultBitmap != null && resultMatrices.isNotEmpty() && resultMatrices.size > index)
                        canvas.drawBitmap(resultBitmap!!, resultMatrices[index], bitmapPaint)
                } else resultMatrices.add(Matrix())
            }
            if (pulseAnimator != null && (pulseAnimator?.isRunning == true || resultBitmap == null)) {
                return
            }
            // Scales between 1 and 1.1 every 400 ms, back and forth, until cancelled.
            pulseAnimator = ValueAnimator.ofFloat(1f, 1.1f)
            pulseAnimator?.apply {
                duration = 400L
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.REVERSE
                addUpdateListener {
                    val scale = it.animatedValue as Float
                    resultMatrices.forEachIndexed { index, _ ->
                        if (resultList != null && resultList!!.isNotEmpty() && resultList!!.size > index){
                            val rect = resultList?.get(index)?.bounds
                            if (rect != null){
                                // Halving the scaled sum gives the scaled centre, e.g. left 100,
                                // right 300 at scale 1 gives 200.
                                val centerX = scaleHorizontal(rect.left + rect.right) / 2
                                val centerY = scaleVertical(rect.top + rect.bottom) / 2
                                resultMatrices[index].reset()
                                // Shifts the bitmap so its centre sits on the bounds centre, e.g.
                                // a 40×40 bitmap at centre (200, 550) is translated to (180, 530).
                                // It is then scaled about that centre, so it grows in place.
                                val translateX = centerX - ((resultBitmap?.width ?: 0) / 2f)
                                val translateY = centerY - ((resultBitmap?.height ?: 0) / 2f)
                                resultMatrices[index].setTranslate(translateX, translateY)
                                resultMatrices[index].postScale(
                                    resultScaleX * scale, resultScaleY * scale,
                                    centerX, centerY
                                )
                            }
                        }
                    }
                    invalidate()
                }
                start()
            }
        }
    }

    private fun scaleHorizontal(origin: Int): Float = origin * screenScaleX

    private fun scaleVertical(origin: Int): Float = origin * screenScaleY

    /**
     * The baseline sits labelOffsetY above the bottom edge and is centred horizontally; nothing is
     * drawn when labelText is null.
     */
    private fun drawLabel(canvas: Canvas, viewWidth: Int) {
        labelPaint.textAlign = Paint.Align.CENTER
        labelPaint.color = labelTextColor
        labelPaint.textSize = labelTextSize
        val baseY = this.height - labelOffsetY
        labelText?.apply {
            canvas.drawText(this, viewWidth / 2f, baseY, labelPaint)
        }
    }

    /**
     * sourceWidth and sourceHeight are the marker's target size in dp. With a null bitmap the
     * scale factors keep their old values and onDraw goes back to the sweep.
     */
    fun setScanResult(
        bitmap: Bitmap?,
        sourceWidth: Float,
        sourceHeight: Float,
        ocrResults: List<ScanResult>?
    ) {
        this.resultBitmap = bitmap
        this.resultList = ocrResults
        this.resultWidth = dpToPx(context, sourceWidth)
        this.resultHeight = dpToPx(context, sourceHeight)
        if (bitmap != null) {
            this.resultScaleX = resultWidth / bitmap.width
            this.resultScaleY = resultHeight / bitmap.height
        }
        invalidate()
    }

    /**
     * Clearing the matrices and cancelling the pulse lets the next setScanResult build new ones;
     * the sweep resumes on the next draw.
     */
    fun clearScanResult() {
        this.resultBitmap = null
        this.resultList = null
        this.resultWidth = 0f
        this.resultHeight = 0f
        this.resultMatrices.clear()
        cancelAnimator(pulseAnimator)
        invalidate()
    }

    /**
     * The background colour animator is not cancelled here.
     */
    fun cancelAnimations() {
        cancelAnimator(pulseAnimator)
        cancelAnimator(animatorSet)
    }

    /**
     * With refresh false the text is stored but hidden while results show, and no redraw is
     * requested. postInvalidate can be called from any thread.
     */
    fun setLabel(text: String?, refresh: Boolean) {
        this.labelText = text
        this.showLabel = refresh
        if (refresh)
            postInvalidate()
    }

    /**
     * DOWN and UP events that land on a result are consumed; only UP notifies the listener.
     * Everything else goes to the default dispatch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        ev?.apply {
            val x = ev.x
            val y = ev.y
            when (ev.action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP -> {
                    if (handleResultClick(x, y, ev.action == MotionEvent.ACTION_UP))
                        return true
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun cancelAnimator(animator: Animator?) {
        animator?.cancel()
    }

    private fun dpToPx(context: Context, dpVal: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dpVal, context.resources.displayMetrics
        )
    }

    /**
     * Returns false when there are no results or only one, so taps then fall through. The first
     * result in list order whose scaled bounds contain the point wins, with edges counted as
     * inside. A null text is sent as an empty string.
     */
    private fun handleResultClick(x: Float, y: Float, action: Boolean): Boolean {
        resultList?.apply {
            if (size <= 1) return false
            var ret = false
            for (it in this) {
                val bound = it.bounds
                if (bound != null) {
                    val top = scaleVertical(bound.top)
                    val bottom = scaleVertical(bound.bottom)
                    val left = scaleHorizontal(bound.left)
                    val right = scaleHorizontal(bound.right)
                    if (y >= top && y <= bottom && x >= left && x <= right) {
                        if (action) {
                            resultClickListener?.onMessage(it.text ?: "")
                        }
                        ret = true
                        break
                    }
                }
            }
            return ret
        }
        return false
    }

    /**
     * Only the alpha is animated, from 0 to 0x4D over 40 ms, using startColor's red, green and
     * blue. The end sets scanFinished, after which drawBackground applies fullBgColor with its own
     * alpha.
     */
    private fun animateBackgroundColor(
        startColor: Int, canvas: Canvas, viewWidth: Int, viewHeight: Int
    ) {
        val colorAnimator = ValueAnimator.ofInt(0, 0x4D).apply {
            duration = SCAN_ANIM_DURATION
            interpolator = AccelerateDecelerateInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    scanFinished = true
                }
            })
            addUpdateListener {
                val alpha = it.animatedValue.toString().toInt()
                bgPaint.color = Color.argb(
                    alpha,
                    Color.red(startColor),
                    Color.green(startColor),
                    Color.blue(startColor)
                )
                invalidate()
            }
        }.apply {
            start()
        }
    }

    /**
     * Looks up views through this view's findViewById. Only hits are cached, so a missing id is
     * searched again on every call; clearViewCache drops all entries.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        var target = viewCache?.get(id)
        if (target == null) {
            target = findViewById<View>(id)
            target?.let { viewCache?.put(id, it) }
        }
        return target
    }

    fun clearViewCache(){
        viewCache?.clear()
    }

    /**
     * Durations are in milliseconds.
     */
    companion object {
        private const val MAX_ALPHA = 255
        private const val FADE_DURATION = 200

        private const val TRANSLATE_DURATION = 2500

        private const val SCAN_ANIM_DURATION: Long = 40

        // 界面的设计稿尺寸
        private const val DESIGN_WIDTH = 1080f
        private const val DESIGN_HEIGHT = 1920f
    }
}
