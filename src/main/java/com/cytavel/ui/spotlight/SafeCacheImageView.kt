/*
 * Catches exceptions thrown while the image draws. On the first failure it reloads the URL that
 * was last given to setImageBitmapWithUrl through ImageLoader, then reports it. A failure after
 * that reload is only reported. retryCount is the shared state: 0 means no failure yet, 1 means
 * the single reload was made, and 2 or more means no reload will follow.
 */
package com.cytavel.ui.spotlight

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageOptions
import com.cytavel.imageloader.ImageRequest
import com.cytavel.imageloader.constant.Config

/**
 *     desc   : 增加crash恢复的本地缓存ImageView，crash不存在重复绘制起过1次，否则触发回调，业务自行选择是否恢复
 */
open class SafeCacheImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatImageView(context, attrs, defStyleAttr) {

    // 失效重试
    private var retryCount: Int = 0
    private var imageOptions: ImageRequest? = null
    private var placeholder = 0

    /**
     * Called with true and the URL when the reload starts, and with false and the URL when drawing
     * fails again after it.
     */
    var loadErrorCallback: ((Boolean, String) -> Unit)? = null

    private var imageUrl: String = ""


    private fun reloadImage() {
        retryCount++
        if (retryCount > 1) {
            return
        }
        // Built once from the URL and placeholder held at that moment, then reused by any later
        // call.
        if (imageOptions == null) {
            imageOptions = ImageOptions.Builder()
                .withPlaceholder(placeholder)
                .withScale(Config.SCALE.FIT_CENTER)
                .toUriRequest(imageUrl)
        }
        imageOptions?.let { ImageLoader.load(it, this) }
        loadErrorCallback?.invoke(true, imageUrl)
    }

    /**
     * The bitmap is shown at once; the URL and placeholder are kept only for a reload after a
     * failed draw.
     */
    fun setImageBitmapWithUrl(bitmap: Bitmap?, imageUrl: String, placeholders: Int) {
        this.imageUrl = imageUrl
        placeholder = placeholders
        super.setImageBitmap(bitmap)
    }

    override fun onDraw(canvas: Canvas) {
        // After the reload, a failing draw only advances the count and reports false, so a second
        // reload never starts.
        if (retryCount == 1) {
            try {
                super.onDraw(canvas)
            } catch (e: Exception) {
                retryCount++
                loadErrorCallback?.invoke(false, imageUrl)
            }
            return
        }
        try {
            super.onDraw(canvas)
        } catch (e: Exception) {
            // At count 0 this starts the one reload; at 2 or more reloadImage only increments and
            // returns.
            reloadImage()
        }
    }
}
