/*
 * Holds one scan result's decoded text and optional bounding rectangle, both nullable.
 */
package com.cytavel.helloscan

import android.graphics.Rect

/**
 * 描述：扫码结果封装
 */
internal class ScanResultItem(
    var originalValue: String? = null
) {
    var bounds: Rect? = null
}
