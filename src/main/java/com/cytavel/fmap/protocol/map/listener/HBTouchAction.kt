package com.cytavel.fmap.protocol.map.listener

import android.view.MotionEvent

/**
 * 地图触摸事件类型，value 为 MotionEvent 的 action
 */
enum class HBTouchAction(val value: Int) {
    DOWN(MotionEvent.ACTION_DOWN),
    UP(MotionEvent.ACTION_UP),
    MOVE(MotionEvent.ACTION_MOVE)
}
