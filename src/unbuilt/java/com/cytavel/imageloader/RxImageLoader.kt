package com.cytavel.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.bumptech.glideMock.load.resource.gif.c_2
import io.reactivex.schedulers.b_2
import io.reactivex.z_2

object RxImageLoader {

    @JvmStatic
    fun loadBitmap(strategy: ImageRequest, context: Context): z_2<Bitmap> {
        return z_2.i3(RxImageLoader)
            .F5(b_2.c())
            .w3 { decodeBitmap(strategy, context, it) }
    }

    /**
     * The third argument is never used; the bitmap depends only on strategy and context.
     */
    private fun decodeBitmap(strategy: ImageRequest, context: Context, it: RxImageLoader): Bitmap {
        return HybridClientConfig.loadSyncBitmap(strategy, context)
    }

    /**
     * Same chain as loadBitmap; only the HybridClientConfig call differs.
     */
    @JvmStatic
    fun loadDrawable(strategy: ImageRequest, context: Context): z_2<Drawable> {
        return z_2.i3(RxImageLoader)
            .F5(b_2.c())
            .w3 { decodeDrawable(strategy, context, it) }
    }

    private fun decodeDrawable(strategy: ImageRequest, context: Context, it: RxImageLoader): Drawable {
        return HybridClientConfig.loadSyncDrawable(strategy, context)
    }

    /**
     * Same chain as loadBitmap, producing the result of loadSyncGif.
     */
    @JvmStatic
    fun loadGif(strategy: ImageRequest, context: Context): z_2<c_2> {
        return z_2.i3(RxImageLoader)
            .F5(b_2.c())
            .w3 { decodeGif(strategy, context, it) }
    }

    private fun decodeGif(strategy: ImageRequest, context: Context, it: RxImageLoader): c_2 {
        return HybridClientConfig.loadSyncGif(strategy, context)
    }

}
