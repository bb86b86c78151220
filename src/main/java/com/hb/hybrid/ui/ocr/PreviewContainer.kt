/*
 * Scales its first child to the preview aspect ratio so that it covers the whole container, then
 * centres it and clips the overflow. setPreviewSize stores the size and requests layout, and
 * onLayout does the sizing. For a 1080x1440 preview in a 1080x1920 container, the child becomes
 * 1440x1920 at x = -180.
 */
package com.hb.hybrid.ui.ocr

import android.content.Context
import android.widget.FrameLayout

/**
 * 预览窗口容器：按预览比例居中显示，内含单个 View
 */
internal class PreviewContainer(context: Context) : FrameLayout(context) {
    private var previewWidth: Int = 0
    private var previewHeight: Int = 0

    init {
        clipChildren = true
        clipToPadding = true
    }

    fun setPreviewSize(width: Int, height: Int) {
        // Non-positive sizes are ignored, and an unchanged size skips the layout pass.
        if (width <= 0 || height <= 0) return
        if (previewWidth == width && previewHeight == height) return
        previewWidth = width
        previewHeight = height
        requestLayout()
    }

    // 按预览比例缩放第一个子 View，使其铺满容器并居中
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val child = if (childCount > 0) getChildAt(0) else null
        if (child == null) {
            super.onLayout(changed, left, top, right, bottom)
            return
        }

        val w = right - left
        val h = bottom - top
        // Until a preview size is known, the child simply fills the container.
        if (previewWidth == 0 || previewHeight == 0) {
            child.layout(0, 0, w, h)
            return
        }

        // The ratios are compared by cross-multiplying in Long, which avoids division and Int
        // overflow.
        val previewRatio = previewWidth.toLong() * h
        val containerRatio = previewHeight.toLong() * w

        val childW: Int
        val childH: Int
        // A container narrower than the preview keeps full height and overflows horizontally;
        // otherwise it keeps full width and overflows vertically.
        if (containerRatio < previewRatio) {
            childH = h
            childW = (h.toLong() * previewWidth / previewHeight).toInt()
        } else {
            childW = w
            childH = (w.toLong() * previewHeight / previewWidth).toInt()
        }

        val x = (w - childW) / 2
        val y = (h - childH) / 2
        // The child is measured with exact sizes so that its measured size matches the bounds
        // given to layout.
        child.measure(
            MeasureSpec.makeMeasureSpec(childW, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(childH, MeasureSpec.EXACTLY)
        )
        child.layout(x, y, x + childW, y + childH)
    }
}
