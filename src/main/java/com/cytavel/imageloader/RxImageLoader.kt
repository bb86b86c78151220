/*
 * Wraps the blocking ImageLoader calls in cold Observables whose work runs on the IO scheduler.
 * Each chain emits the RxImageLoader object only as a trigger, then map performs the synchronous
 * load, so every subscription starts a new load and an exception from the loader reaches the
 * subscriber as onError. No observeOn is applied, so results arrive on an IO thread and UI code
 * must switch threads itself.
 */
package com.cytavel.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.bumptech.glide.load.resource.gif.GifDrawable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

object RxImageLoader {

    @JvmStatic
    fun loadBitmap(strategy: ImageRequest, context: Context): Observable<Bitmap> {
        // subscribeOn comes before map, so the decode in map runs on an IO thread rather than on
        // the subscribing thread.
        return Observable.just(RxImageLoader)
            .subscribeOn(Schedulers.io())
            .map { decodeBitmap(strategy, context, it) }
    }

    private fun decodeBitmap(strategy: ImageRequest, context: Context, it: RxImageLoader): Bitmap {
        return ImageLoader.loadSyncBitmap(strategy, context)
    }

    /**
     * Same chain as loadBitmap; only the ImageLoader call differs.
     */
    @JvmStatic
    fun loadDrawable(strategy: ImageRequest, context: Context): Observable<Drawable> {
        return Observable.just(RxImageLoader)
            .subscribeOn(Schedulers.io())
            .map { decodeDrawable(strategy, context, it) }
    }

    private fun decodeDrawable(strategy: ImageRequest, context: Context, it: RxImageLoader): Drawable {
        return ImageLoader.loadSyncDrawable(strategy, context)
    }

    @JvmStatic
    fun loadGif(strategy: ImageRequest, context: Context): Observable<GifDrawable> {
        return Observable.just(RxImageLoader)
            .subscribeOn(Schedulers.io())
            .map { decodeGif(strategy, context, it) }
    }

    private fun decodeGif(strategy: ImageRequest, context: Context, it: RxImageLoader): GifDrawable {
        return ImageLoader.loadSyncGif(strategy, context)
    }

}
