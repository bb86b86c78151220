/*
 * Draws a small round badge: a translucent dark disc, a colored ring and a centered text label.
 * setFps and setOfflineModeStatue only change the label or the ring color and then call
 * postInvalidate, so either can be called off the UI thread.
 */
package com.cytavel.hb.web.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import com.cytavel.hb.web.HbWebContainerManager

class CircleIcon(context: Context) : View(context) {

    private val backgroundPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#60000000")
    }

    private val borderPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 5f
        color = if (HbWebContainerManager.offline()?.isOfflineEnabled == true) {
            Color.parseColor("#60ff0000")
        } else {
            Color.TRANSPARENT
        }
    }

    private val textPaint: Paint = Paint().apply {
        color = Color.WHITE
        textSize = 20f
        isFakeBoldText = true
    }

    private var fpsText: String = "oho"

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Always 32dp square, whatever the parent's specs say: at density 2.0 this is 64.5,
        // truncated to 64 px.
        val desiredSize = (32 * context.resources.displayMetrics.density + 0.5f).toInt()
        setMeasuredDimension(desiredSize, desiredSize)
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        val centerX = width / 2f
        val centerY = height / 2f
        val radius = width / 2f

        canvas?.drawCircle(centerX, centerY, radius, backgroundPaint)
        // A stroke is centered on its path, so taking half the 5px width off the radius keeps the
        // ring inside the view: width 64 gives radius 29.5 and an outer edge at 32.
        canvas?.drawCircle(centerX, centerY, (width-5f)/2, borderPaint)

        val textWidth = textPaint.measureText(fpsText)
        val bounds = Rect()
        textPaint.getTextBounds(fpsText, 0, 3, bounds)
        val textHeight = bounds.height()

        val textX = centerX - (textWidth / 2)
        // drawText takes a baseline, so adding half the text height to the center roughly centers
        // the glyphs vertically.
        val textY = centerY + (textHeight / 2)

        canvas?.drawText(fpsText, textX, textY, textPaint)
    }

    fun setFps(fps: Int) {
        fpsText = "${fps}fps"
        postInvalidate()
    }

    private fun setColor(argb: Int) {
        borderPaint.color = argb
        postInvalidate()
    }

    fun setOfflineModeStatue(isOffline: Boolean) {
        // Passes when the flag is true or when offline() returns null; an offline state then shows
        // green, an online state red.
        if(HbWebContainerManager.offline()?.isOfflineEnabled != false){
            if (isOffline)setColor(Color.parseColor("#6000FF00"))
            else setColor(Color.parseColor("#60ff0000"))
        }else{
            setColor(Color.TRANSPARENT)
        }
    }

}
