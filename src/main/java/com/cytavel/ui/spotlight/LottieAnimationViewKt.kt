/*
 * Loads a Lottie animation from a URL, caching it under the key CacheKeyBuilder gives, and on
 * success sets the composition on the view and plays it in an endless loop.
 */
package com.cytavel.ui.spotlight

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieTask

/**
 * 使用排除签名参数后的地址作为缓存key加载动画
 */
fun LottieAnimationView.loadUrlCache(url: String?): LottieTask<LottieComposition>? {
    try {
        url?.let {
            // Returns the load task for a non-null URL; a null URL or a thrown exception leads to
            // the null return below.
            return LottieCompositionFactory.fromUrl(
                this.context, url,
                CacheKeyBuilder.buildCacheKey(url)
            ).apply {
                addListener { composition ->
                    applyComposition(this@loadUrlCache, composition)
                }
                this@loadUrlCache.setFailureListener { logFailure(it) }
                addFailureListener { logLoadError(it) }
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return null
}

private fun applyComposition(view: LottieAnimationView, composition: LottieComposition) {
    view.setComposition(composition)
    // -1 means repeat forever.
    view.repeatCount = -1
    view.playAnimation()
}

private fun logLoadError(e: Throwable) {
    e.printStackTrace()
}

private fun logFailure(e: Throwable) {
    e.printStackTrace()
}
