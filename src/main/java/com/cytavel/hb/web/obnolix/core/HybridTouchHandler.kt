/*
 * Turns touch frames forwarded from the web page into Android MotionEvents. Each frame is a
 * FloatArray whose first value is the action and whose rest is (x, y, pointerId) triples in dp.
 * toMotionEvent validates the frame and compares its pointer set against the previous frame to
 * derive pointer-down and pointer-up actions, then converts coordinates to pixels and obtains the
 * event. The fields carry state between calls, so frames must arrive in the order they happened.
 * Any rejected frame resets that state and returns null.
 */
package com.cytavel.hb.web.obnolix.core

import android.content.Context
import android.os.SystemClock
import android.util.Log
import android.view.MotionEvent

/**
 * desc   : 将前端转发过来的触摸点转化成原生的touchEvent
 */
class HybridTouchHandler(private val context: Context) {
    @JvmField
    val tag: String = "HbHybridTouchHandler"
    /**
     * Dp position of the first pointer in the latest frame that had one; reused when a frame
     * arrives with no pointers.
     */
    private var lastX = 0f
    private var lastY = 0f
    /**
     * Pointer id to dp position from the previous frame; used to find which pointer was added or
     * lifted and to restore a lifted pointer's position.
     */
    private var lastTouchMap: HashMap<Int, Pair<Float, Float>> = HashMap<Int, Pair<Float, Float>>()
    /**
     * Pointers in the previous frame, not counting one that was just lifted; zero means no earlier
     * frame is tracked.
     */
    private var pointerCount: Int = 0
    private var lastPointerId: Int = 0
    private var lastAction: Int = MotionEvent.ACTION_UP

    fun toMotionEvent(eventArray: FloatArray): MotionEvent? {
        if (eventArray.size == 0) {
            reset()
            return null
        }
        // Everything after the action must be whole triples, e.g. size 7 is two pointers while
        // size 6 is rejected.
        if ((eventArray.size - 1) % 3 != 0) {
            Log.w(tag, "malformed touch data, size=" + eventArray.size)
            reset()
            return null
        }
        var action: Int = eventArray[0].toInt()
        var pointerCnt: Int = (eventArray.size - 1) / 3
        var touches: FloatArray = eventArray
        var liftedPointerId = -1
        // Down and move frames without any pointer are dropped.
        if (pointerCnt == 0) {
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                Log.w(tag, "no pointer for action " + action + ", drop frame")
                reset()
                return null
            }
        }
        if (action == MotionEvent.ACTION_DOWN) {
            lastX = eventArray[1]
            lastY = eventArray[2]
            if (pointerCount != 0 && pointerCnt - pointerCount == 1) {
                // One more pointer than the previous frame: report it as ACTION_POINTER_DOWN.
                val changedPointerId = resolveChangedPointerId(eventArray)
                val changedIdx = indexOfPointer(eventArray, changedPointerId)
                if (changedIdx >= 0) {
                    // Example: previous ids {0}, frame ids {0, 1}: id 1 is new at index 1, so the
                    // action becomes 5 or (1 shl 8), which is 0x105.
                    action = MotionEvent.ACTION_POINTER_DOWN or (changedIdx shl MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                } else {
                    Log.w(tag, "changed pointerId $changedPointerId not found, keep ACTION_DOWN")
                }
            }
        } else if (action == MotionEvent.ACTION_UP) {
            if (pointerCnt > 0) {
                lastX = eventArray[1]
                lastY = eventArray[2]
                // Any up frame that still lists pointers becomes a pointer-up at index 0 unless
                // the branch below picks another index.
                action = MotionEvent.ACTION_POINTER_UP
            }
            if (pointerCnt != 0 && pointerCount - pointerCnt == 1) {
                // Recover the removed pointer from previous frame for stable ACTION_POINTER_UP
                val changedPointerId = resolveChangedPointerId(eventArray)
                liftedPointerId = changedPointerId
                // The lifted pointer is appended after the current ones, so its index equals the
                // current count. Example: previous ids {0, 1}, frame lists only 0: id 1 is
                // appended at index 1 with its last position, and the count becomes 2.
                action =
                    MotionEvent.ACTION_POINTER_UP or (pointerCnt shl MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                val merged = FloatArray(touches.size + 3)
                System.arraycopy(touches, 0, merged, 0, touches.size)
                merged[touches.size] = lastTouchMap[changedPointerId]?.first ?: 0f
                merged[touches.size + 1] = lastTouchMap[changedPointerId]?.second ?: 0f
                merged[touches.size + 2] = changedPointerId.toFloat()
                touches = merged
                pointerCnt++
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            lastX = eventArray[1]
            lastY = eventArray[2]
        }
        // Other actions without any pointer fall back to the last known pointer.
        if (pointerCnt == 0) {
            // Fallback frame with an action slot and one triple, so the loop below reads it like
            // any other frame.
            touches = floatArrayOf(1f, lastX, lastY, lastPointerId.toFloat())
            pointerCnt = 1
        }
        // 构造新的PointerCoords和PointerProperties数组
        val pointerCoords: Array<MotionEvent.PointerCoords> =
            Array<MotionEvent.PointerCoords>(pointerCnt) { MotionEvent.PointerCoords() }
        val pointerProperties: Array<MotionEvent.PointerProperties> =
            Array<MotionEvent.PointerProperties>(pointerCnt) { MotionEvent.PointerProperties() }
        lastTouchMap.clear()
        var usedPointerMask = 0
        var idx = 1
        while (idx < touches.size) {
            val coords: MotionEvent.PointerCoords = MotionEvent.PointerCoords()
            coords.x =
                dpToPx(touches[idx])
            coords.y =
                dpToPx(touches[idx + 1])
            coords.pressure = 0.7f
            val coordIdx = (idx - 1) / 3
            pointerCoords[coordIdx] = coords
            val properties: MotionEvent.PointerProperties = MotionEvent.PointerProperties()
            val pointerId = extractPointerId(touches, idx + 2)
            // Ids are masked to 0..31, so each fits one bit of an Int and a repeated id within a
            // frame is detected.
            val bit = 1 shl pointerId
            if ((usedPointerMask and bit) != 0) {
                Log.w(tag, "duplicate pointerId in one frame: " + pointerId + ", drop frame")
                reset()
                return null
            }
            usedPointerMask = usedPointerMask or bit
            properties.id = pointerId
            properties.toolType = MotionEvent.TOOL_TYPE_FINGER
            pointerProperties[coordIdx] = properties
            if (coordIdx == 0) {
                lastPointerId = properties.id
            }
            lastTouchMap.put(pointerId, Pair(touches[idx], touches[idx + 1]))
            idx += 3
        }
        val actionIndex: Int =
            (action and MotionEvent.ACTION_POINTER_INDEX_MASK) shr MotionEvent.ACTION_POINTER_INDEX_SHIFT
        // An index past the last pointer cannot address a pointer in the event, so only the plain
        // action bits are kept.
        if (actionIndex >= pointerCnt) {
            Log.w(
                tag,
                "actionIndex out of bounds: index=" + actionIndex + " count=" + pointerCnt + ", clear index bits"
            )
            action = action and MotionEvent.ACTION_MASK
        }
        // Both timestamps are taken now, with event time one millisecond after down time.
        val ev: MotionEvent = MotionEvent.obtain(
            SystemClock.uptimeMillis(),
            SystemClock.uptimeMillis() + 1,
            action,
            pointerCnt,
            pointerProperties,  // 数组
            pointerCoords,  // 数组
            0,
            0,
            0f,
            0f,
            4,
            0,
            4098,
            0
        )
        // After a lift, the re-appended lifted pointer is dropped from this count and lastTouchMap.
        pointerCount = pointerCnt
        if (liftedPointerId >= 0) {
            pointerCount--
            lastTouchMap.remove(liftedPointerId)
        }
        lastAction = action
        return ev
    }

    /**
     * Returns the single id present in only one of the previous and current frames; with no
     * previous frame, or with zero or several such ids, it falls back to 0.
     */
    private fun resolveChangedPointerId(touchData: FloatArray): Int {
        if (lastTouchMap.isEmpty()) {
            return 0
        }
        val currentPointerIds: MutableSet<Int> = LinkedHashSet<Int>()
        for (i in 1 until touchData.size step 3) {
            currentPointerIds.add(extractPointerId(touchData, i + 2))
        }
        val changed: MutableSet<Int> = symmetricDifference(lastTouchMap.keys, currentPointerIds)
        return if (changed.size == 1) changed.first() else 0
    }

    private fun indexOfPointer(touchData: FloatArray, pointerId: Int): Int {
        var idx = 1
        while (idx < touchData.size) {
            if (extractPointerId(touchData, idx + 2) == pointerId) {
                return (idx - 1) / 3
            }
            idx += 3
        }
        return -1
    }

    private fun symmetricDifference(left: MutableSet<Int>, right: MutableSet<Int>): MutableSet<Int> {
        val diff: MutableSet<Int> = LinkedHashSet<Int>()
        for (id in left) {
            if (!right.contains(id)) {
                diff.add(id)
            }
        }
        for (id in right) {
            if (!left.contains(id)) {
                diff.add(id)
            }
        }
        return diff
    }

    /**
     * Truncates the float and keeps the low five bits, e.g. 33.0 gives 1.
     */
    private fun extractPointerId(touchData: FloatArray, index: Int): Int {
        return touchData[index].toInt() and 0x1F
    }

    private fun reset() {
        pointerCount = 0
        lastTouchMap.clear()
        lastPointerId = 0
    }

    /**
     * Scales by display density and adds half a pixel without rounding, e.g. 10 dp at density 3
     * gives 30.5 px.
     */
    private fun dpToPx(dp: Float): Float {
        val metrics = context.getResources().getDisplayMetrics()
        return dp * metrics.density + 0.5f
    }
}
