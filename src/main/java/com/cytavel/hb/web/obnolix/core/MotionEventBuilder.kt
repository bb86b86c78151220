package com.cytavel.hb.web.obnolix.core

import android.content.Context
import android.os.SystemClock
import android.view.InputDevice
import android.view.MotionEvent

/**
 * Builds a synthetic touchscreen MotionEvent from [action, x0, y0, x1, y1, …] in dp, following the
 * 1 + 2·pointers layout.
 */
class MotionEventBuilder(private val context: Context) {

    /**
     * The last first-pointer position, reused for an event that carries no coordinates.
     */
    private var lastX = 0f
    private var lastY = 0f

    fun build(originData: FloatArray): MotionEvent? {
        if (originData.isEmpty()) {
            return null
        }
        var action = originData[0].toInt()
        // For example, 5 entries give 2 pointers.
        var pointers = (originData.size - 1) / 2
        when (originData[0].toInt()) {
            MotionEvent.ACTION_DOWN -> {
                // down按压，可能有多个手指，但是这里我只取第一个index
                if (pointers > 1) {
                    // A down with several pointers becomes POINTER_DOWN for pointer index 1.
                    action = MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                }
                lastX = originData[1]
                lastY = originData[2]
            }
            MotionEvent.ACTION_MOVE -> {
                // move滑动，可能有多个手指
                lastX = originData[1]
                lastY = originData[2]
            }
            MotionEvent.ACTION_UP -> {
                // up抬起，可能有多个手指，但是这里我只取第一个index
                if (pointers > 0) {
                    lastX = originData[1]
                    lastY = originData[2]
                    action = MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                }
            }
        }
        val rawOriginData: FloatArray
        // The leading 1f only fills the action slot, because reading starts at index 1.
        if (pointers == 0) {
            rawOriginData = floatArrayOf(1f, lastX, lastY)
            pointers = 1
        } else {
            rawOriginData = originData
        }
        val pointerCoords = arrayOfNulls<MotionEvent.PointerCoords>(pointers)
        val pointerProperties = arrayOfNulls<MotionEvent.PointerProperties>(pointers)
        // 收集手指的坐标信息与状态信息
        var loop = 1
        while (loop < rawOriginData.size) {
            val fc = MotionEvent.PointerCoords()
            // dp to px with the same rounding the layout uses.
            fc.x = rawOriginData[loop] * context.resources.displayMetrics.density + 0.5f
            fc.y = rawOriginData[loop + 1] * context.resources.displayMetrics.density + 0.5f
            fc.pressure = 0.7f
            val index = (loop - 1) / 2
            pointerCoords[index] = fc

            val pp = MotionEvent.PointerProperties()
            // Pointer ids equal their array index.
            pp.id = index
            pp.toolType = MotionEvent.TOOL_TYPE_FINGER
            pointerProperties[index] = pp
            loop += 2
        }
        //调用obtain()构造MotionEvent
        return MotionEvent.obtain(
            SystemClock.uptimeMillis(),
            SystemClock.uptimeMillis() + 1,
            action,
            pointers,
            pointerProperties,
            pointerCoords,
            0,
            0,
            0f,
            0f,
            4,
            0,
            InputDevice.SOURCE_TOUCHSCREEN,
            0
        )
    }

    private fun dpToPx(dp: Float): Float {
        return dp * context.resources.displayMetrics.density + 0.5f
    }

}
