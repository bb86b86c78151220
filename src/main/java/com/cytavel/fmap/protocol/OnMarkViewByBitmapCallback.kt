package com.cytavel.fmap.protocol

import android.graphics.Bitmap

/**
 * Get Marker Bitmap Callback
 *
 */
interface OnMarkViewByBitmapCallback {
    /**
     * Fires only if the provider overrides getMarkViewByBitmap; bitmap is non-null.
     */
    fun bitmapReady(bitmap: Bitmap)
}
