/*
 * Draws a translucent black layer over the whole view and erases one circle from it. setSpotlight
 * stores the circle and triggers a redraw. Drawing happens in an offscreen layer, so the CLEAR
 * mode removes only the mask's own pixels before the layer is composited.
 */
package com.cytavel.ui.spotlight

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Xfermode
import android.util.AttributeSet
import android.view.View
import com.cytavel.ui.R

class SpotLightMaskView(context: Context, attrs: AttributeSet?) :
    View(context, attrs) {

    private var paint : Paint? = null
    private var xfermode : Xfermode? = null
    private var saveCount: Int = 0
    private var centerX = 0f
    private var centerY = 0f
    private var radius = 0f

    init {
        paint = Paint()
        paint?.isAntiAlias = true
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    /**
     * x and y act as the top-left of the circle's bounding box, since onDraw adds the radius to
     * both; the stored radius is 0.5 px smaller than the one given.
     */
    fun setSpotlight(x: Float, y: Float, radius: Float) {
        this.centerX = x
        this.centerY = y
        this.radius = radius - 0.5f
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint?.let {
            // 使用离屏保存绘制内容
            saveCount = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null, Canvas.ALL_SAVE_FLAG)
            it.color = resources.getColor(R.color.hmui_config_color_70_pure_black)
            // 绘制模态层
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), it)

            // 绘制镂空层
            it.xfermode = xfermode
            // With x 100, y 50 and a given radius of 20.5, the stored radius is 20 and the hole is
            // centred at (120, 70).
            canvas.drawCircle(centerX + radius, centerY + radius, radius, it)

            // 恢复Xfermode
            it.xfermode = null
            // 恢复savecount
            canvas.restoreToCount(saveCount)
        }
    }

}
