/*
 * Draws a rounded bubble with centered text and a downward arrow, styled through setBubbleStyle.
 * onMeasure sizes the view from the text and padding and stores the arrow height, which onDraw
 * subtracts from the view height to get the rectangle area. onDraw paints the border color over
 * the whole rectangle, then the fill inset by the stroke width, so the border shows as a ring; the
 * arrow is a filled triangle plus a stroked outline.
 */
package com.cytavel.hb.hybrid.ui.gmap.marker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class SimpleBubbleView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    //测试样式参数
    private var text: String = ""
    private val textPaint = Paint().apply {
        color = Color.WHITE
        textSize = 32f
    }
    private val bounds = RectF()
    private var padding = 30f

    private var cornerRadius: Float = 0f
    private var strokeWidth: Float = 5f
    private val fillPaint = Paint().apply { color = Color.parseColor("#00aa00") }
    private val borderPaint = Paint().apply { color = Color.WHITE }

    private val arrowBorderPaint = Paint().apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        // Copied once at construction; setBubbleStyle updates it with the new strokeWidth.
        strokeWidth = this@SimpleBubbleView.strokeWidth
    }

    private var arrowHeight = 0.0

    fun RectF.shrinkRect(shrinkValue: Float): RectF {
        return RectF(this.left + shrinkValue, this.top + shrinkValue, this.right - shrinkValue, this.bottom - shrinkValue)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // arrowHeight comes from the last onMeasure; before any measure it is 0, and the rectangle
        // fills the whole view.
        val contentHeight = height - arrowHeight

        bounds.set(0f, 0f, width.toFloat(), contentHeight.toFloat())
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, borderPaint)

        //draw rect background

        val bgBounds = bounds.shrinkRect(strokeWidth)
        canvas.drawRoundRect(bgBounds, cornerRadius, cornerRadius, fillPaint)

        //draw text
        val textX = (width - textPaint.measureText(text)) / 2f
        // Centers the text box vertically in the rectangle: with contentHeight 92, ascent −30 and
        // descent 8, the text height is 38 and the baseline is (92 + 38) / 2 − 8 = 57.
        val textY = (contentHeight + (textPaint.descent() - textPaint.ascent())) / 2f - textPaint.descent()
        canvas.drawText(text, textX, textY.toFloat(), textPaint)

        //draw triangle

        val triangleWidth = arrowHeight * 1.5
        // The arrow base is 1.5 times its height and centered; its top sits strokeWidth above the
        // rectangle bottom, so it covers the border there.
        val startX = ((width - triangleWidth) / 2.0).toFloat()
        val startY = contentHeight.toFloat() - strokeWidth
        // Both paths are built on the first draw after construction or setBubbleStyle; later size
        // changes do not rebuild them.
        if (arrowFillPath.isEmpty) {
            // The fill triangle sits 1 px higher than the outline, so the stroke lies just outside
            // its edges.
            arrowFillPath.moveTo(startX, startY - 1f)
            arrowFillPath.lineTo(((width + triangleWidth) / 2.0).toFloat(), startY - 1f)
            arrowFillPath.lineTo((width / 2).toFloat(), height - strokeWidth - 1f)
            arrowFillPath.close()
        }

        canvas.drawPath(arrowFillPath, fillPaint)

        if (arrowBorderPath.isEmpty) {
            arrowBorderPath.moveTo(startX, startY)
            arrowBorderPath.lineTo((width / 2).toFloat(), height - strokeWidth)
            arrowBorderPath.lineTo(((width + triangleWidth) / 2.0).toFloat(), startY)
        }
        canvas.drawPath(arrowBorderPath, arrowBorderPaint)
    }

    private val arrowFillPath = Path()
    private val arrowBorderPath = Path()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val textWidth = textPaint.measureText(text)
        val textHeight = textPaint.textSize
        val realWidth = textWidth + padding*2
        val realHeight = textHeight + padding*2
        // The measure specs are ignored: textSize 32 and padding 30 give height 92 and arrowHeight
        // 18.4, so the measured height is 110 after truncation.
        arrowHeight = realHeight*0.2

        setMeasuredDimension(
            (realWidth).toInt(),
            (realHeight+arrowHeight).toInt()
        )
    }

    fun setBubbleStyle(style: BubbleStyle) {
        this.text = style.content
        this.textPaint.color = Color.parseColor(style.color)
        this.textPaint.textSize = style.textSize.toFloat()
        this.cornerRadius = style.cornerRadius.toFloat()
        this.strokeWidth = style.borderWidth.toFloat()
        this.borderPaint.color = Color.parseColor(style.borderColor)
        this.fillPaint.color = Color.parseColor(style.bgColor)
        this.padding = style.padding.toFloat()
        this.arrowBorderPaint.color = Color.parseColor(style.borderColor)
        this.arrowBorderPaint.strokeWidth = this.strokeWidth
        // Emptying the paths makes onDraw's isEmpty checks rebuild them with the new stroke width.
        arrowFillPath.reset()
        arrowBorderPath.reset()
    }
}
