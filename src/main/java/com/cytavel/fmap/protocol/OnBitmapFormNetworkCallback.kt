/*
 * Receives a bitmap loaded from an image path by an info-window provider.
 */
package com.cytavel.fmap.protocol

import android.graphics.Bitmap

/**
 * Network Image Callback
 *
 */
interface OnBitmapFormNetworkCallback {
    fun bitmapReady(bitmap: Bitmap)
}
