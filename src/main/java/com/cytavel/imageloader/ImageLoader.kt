package com.cytavel.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

/**
 * Loads an ImageRequest with Glide: its URL or drawable resource, with the placeholder, error
 * image, cache-only flag and transforms of its options, and the loop count of a GIF.
 */
object ImageLoader {

    @JvmStatic
    fun load(request: ImageRequest, imageView: ImageView) {
        AppContextProvider.init(imageView.context)
        val builder = Glide.with(imageView).load(source(request)).apply(options(request))
        if (request.loopCount > 0) {
            builder.listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean) = false

                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    (resource as? GifDrawable)?.setLoopCount(request.loopCount)
                    return false
                }
            })
        }
        builder.into(imageView)
    }

    /** Blocks until the image is decoded: not for the main thread. */
    @JvmStatic
    fun loadSyncBitmap(request: ImageRequest, context: Context): Bitmap =
        sync(context, Glide.with(context).asBitmap(), request)

    @JvmStatic
    fun loadSyncDrawable(request: ImageRequest, context: Context): Drawable =
        sync(context, Glide.with(context).asDrawable(), request)

    @JvmStatic
    fun loadSyncGif(request: ImageRequest, context: Context): GifDrawable =
        sync(context, Glide.with(context).asGif(), request)

    private fun <T> sync(context: Context, builder: RequestBuilder<T>, request: ImageRequest): T {
        AppContextProvider.init(context)
        return builder.load(source(request)).apply(options(request)).submit().get()
    }

    private fun source(request: ImageRequest): Any? = request.url ?: request.imageRes

    private fun options(request: ImageRequest): RequestOptions {
        val options = request.build()
            .placeholder(request.placeholder)
            .error(request.errorRes)
            .onlyRetrieveFromCache(request.isCacheOnly)
        request.imageStrategy?.placeholderDrawable?.let { options.placeholder(it) }
        request.imageStrategy?.errorDrawable?.let { options.error(it) }
        return options
    }
}
