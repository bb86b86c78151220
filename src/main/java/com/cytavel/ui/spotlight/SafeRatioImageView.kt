/*
 * Image view that keeps SafeCacheImageView's draw recovery and adds ratio-based sizing and
 * rounded-corner clipping, all read from the HMUI_SafeRatioView attributes. onMeasure takes one of
 * two paths. One sizes the view as a share of the screen width. The other applies the ratio to
 * whichever of the parent's specs is exact. onSizeChanged keeps cornerRect equal to the view
 * bounds, and draw rebuilds the rounded clip from it on every frame.
 */
package com.cytavel.ui.spotlight

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import com.cytavel.ui.R

class SafeRatioImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    SafeCacheImageView(context, attrs, defStyleAttr) {
    /**
     * 高宽比
     */
    private var widthHeightRatio: Float = 0f

    /**
     * 使用屏幕宽度参考时，view宽度在屏幕上宽度占比
     */
    private var widthRatioBaseScreen: Float = 0f

    // 圆角
    private var cornerRadius = 0
    /**
     * Non-null only when cornerRadius is positive; whether it is set decides if draw clips at all.
     */
    private var clipPath: Path? = null

    private var maskPaint: Paint? = null

    /**
     * Set to the full view bounds in onSizeChanged, and the rounded clip is built from it.
     */
    private var cornerRect: RectF? = null

    /**
     * Reuses the single Path and resets it first, so shapes from earlier frames don't pile up;
     * returns null when no corner radius was set.
     */
    private fun buildClipPath(): Path? {
        val path = clipPath
            ?: return null

        path.reset()

        cornerRect?.let {
            path.addRoundRect(it, cornerRadius.toFloat(), cornerRadius.toFloat(), Path.Direction.CW)
        }

        return path
    }

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.HMUI_SafeRatioView)
        widthHeightRatio = typedArray.getFloat(R.styleable.HMUI_SafeRatioView_ratio, 0f)
        widthRatioBaseScreen = typedArray.getFloat(R.styleable.HMUI_SafeRatioView_widthRatioBaseScreen, 0f)
        cornerRadius = typedArray.getDimensionPixelSize(R.styleable.HMUI_SafeRatioView_cornerRadius, 0)
        typedArray.recycle()

        // A radius of 0 or less leaves every clip object null, so draw and onSizeChanged skip the
        // clipping work.
        if (cornerRadius > 0) {
            clipPath = Path()
            maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
            }

            cornerRect = RectF()
        }
    }

    /**
     * The clip wraps super.draw, so the background and the image are both cut to the rounded rect;
     * save and restore keep the clip from reaching later drawing on the same canvas.
     */
    override fun draw(canvas: Canvas) {
        val path = buildClipPath()
        if (path == null) {
            super.draw(canvas)
        } else {
            canvas.save()
            canvas.clipPath(path)
            super.draw(canvas)
            canvas.restore()
        }
    }

    /**
     * 获取屏幕宽度
     */
    private fun getScreenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    /**
     * The screen path needs both ratios nonzero and a positive screen width; otherwise the
     * parent's specs decide.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 若设置了按照屏幕宽度的大小比例，则按照屏幕宽度重新设定宽高
        if (widthRatioBaseScreen != 0f && widthHeightRatio != 0f && getScreenWidth(context) > 0) {
            measureByScreenWidth()
        } else {
            measureRatio(widthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * 根据widthRatioBaseScreen和高宽比计算宽高
     */
    private fun measureByScreenWidth() {
        val screenWidth = getScreenWidth(context) * widthRatioBaseScreen
        val widthSpec = MeasureSpec.makeMeasureSpec(screenWidth.toInt(), MeasureSpec.EXACTLY)
        // Height is the width divided by widthHeightRatio, truncated: a 1080 px screen with
        // widthRatioBaseScreen 0.5 gives width 540, and ratio 2 gives height 270.
        val heightSpec = MeasureSpec.makeMeasureSpec((screenWidth * 1.0f / widthHeightRatio).toInt(), MeasureSpec.EXACTLY)
        setMeasuredDimension(widthSpec, heightSpec)
    }

    /**
     * 根据高宽比计算高度
     */
    private fun measureRatio(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)

        val wSpecResult = if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
            if (widthHeightRatio != 0f) {
                // Here height is the width times the ratio, rounded: an exact width of 400 with
                // ratio 0.75 gives 300.
                val height = (widthSize * widthHeightRatio + 0.5f).toInt()
                val specHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                setMeasuredDimension(widthMeasureSpec, specHeight)
                return
            }
            widthMeasureSpec
        } else if (widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            if (widthHeightRatio != 0f) {
                // 高度固定，按比例计算宽度
                val width = (heightSize / widthHeightRatio + 0.5f).toInt()
                // An exact height of 300 with ratio 0.75 gives (300 / 0.75 + 0.5).toInt() = 400.
                setMeasuredDimension(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec)
                return
            }
            widthMeasureSpec
        } else {
            widthMeasureSpec
        }

        // Reached when both or neither dimension is exact, or when the ratio is 0. With ratio 0
        // or an exact height, the parent's specs are measured as given.
        if (widthHeightRatio == 0f || heightMode == MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        // Neither dimension is exact here, so the parent's width spec is kept and the height comes
        // from its size: an at-most width of 400 with ratio 0.75 gives 300.
        val height = (widthSize * widthHeightRatio + 0.5f).toInt()
        val specHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        setMeasuredDimension(wSpecResult, specHeight)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        cornerRect?.set(0f, 0f, w.toFloat(), h.toFloat())
    }

    /**
     * The new value applies at the next measure pass; this setter does not request layout.
     */
    fun setWidthHeightRatio(ratio: Float) {
        widthHeightRatio = ratio
    }

    fun setWidthRatioBaseScreen(ratio: Float) {
        widthRatioBaseScreen = ratio
    }
}
