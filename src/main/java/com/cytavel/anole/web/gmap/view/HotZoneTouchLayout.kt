/*
 * Frame layout that can limit touch input to a list of rectangular hot areas, given in dp and
 * stored in pixels. With pass-through on, or no areas set, touches are dispatched normally.
 * Otherwise, touches outside every area are refused. Hot-area changes are posted to the UI thread.
 * The visibility and pass-through flags can be flipped directly and only affect the optional
 * colored overlay drawn over the children.
 */
package com.cytavel.anole.web.gmap.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.cytavel.anole.web.gmap.utils.DeviceUtils
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 自定义 Layout
 *  1. 热区分发事件
 */
class HotZoneTouchLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private data class HotAreaItem(
        val dataModel: HotAreaDataModel,
        val rectF: RectF
    )

    data class HotAreaDataModel(
        val x: Float,
        val y: Float,
        val width: Float,
        val height: Float
    )

    private val hotAreas = arrayListOf<HotAreaItem>()
    private val showHotArea = AtomicBoolean(false)
    private val touchPassThrough = AtomicBoolean(true)

    private val hotAreaPaint = Paint().apply {
        color = Color.parseColor("#33FF0000")
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Events are coordinates relative to this view, matching the pixel rectangles stored by
        // setHotAreas.
        return if (hotAreas.size == 0 || ev == null) {
            super.dispatchTouchEvent(ev)
        } else if (touchPassThrough.get()) {
            super.dispatchTouchEvent(ev)
        } else {
            // A touch inside any area is dispatched normally. A touch outside all areas returns
            // false, so neither this layout nor its children handle it.
            hotAreas.firstOrNull {
                it.rectF.contains(ev.x, ev.y)
            }?.run {
                super.dispatchTouchEvent(ev)
            } ?: run { false }
        }
    }

    fun clearHotAreas() {
        // Posted, so it runs after any setHotAreas already queued. It does not trigger a redraw.
        post {
            hotAreas.clear()
        }
    }

    fun setHotAreas(data: List<HotAreaDataModel>) {
        // New areas are appended to existing ones, not replacing them. For example, x=10 and
        // width=20 give left dpToPx(10) and right dpToPx(30).
        post {
            for (model in data) {
                hotAreas.add(HotAreaItem(model, RectF(
                    DeviceUtils.dpToPx(model.x),
                    DeviceUtils.dpToPx(model.y),
                    DeviceUtils.dpToPx(model.x + model.width),
                    DeviceUtils.dpToPx(model.y + model.height)
                )))
            }
            if (showHotArea.get()) {
                postInvalidate()
            }
        }
    }

    /**
     * Unlike setHotAreaVisible, this only stores the flag, so the overlay changes on the next
     * redraw.
     */
    fun setShowHotArea(visible: Boolean) {
        showHotArea.set(visible)
    }

    fun setTouchPassThrough(passThrough: Boolean) {
        touchPassThrough.set(passThrough)
        postInvalidate()
    }

    fun setHotAreaVisible(visible: Boolean) {
        showHotArea.set(visible)
        postInvalidate()
    }

    override fun onDrawForeground(canvas: Canvas) {
        super.onDrawForeground(canvas)
        if (!showHotArea.get()) return

        // In pass-through mode the whole view is tinted, since every touch gets through. Otherwise
        // only the accepted rectangles are painted.
        if (touchPassThrough.get()) {
            canvas.drawColor(hotAreaPaint.color)
        } else {
            for (item in hotAreas) {
                canvas.drawRect(item.rectF, hotAreaPaint)
            }
        }
    }

    fun release() {
    }
}
