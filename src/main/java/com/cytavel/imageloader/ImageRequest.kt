/*
 * Describes one image load, either a URL or a drawable resource plus display options, and turns it
 * into Glide RequestOptions. Both builders end by handing an ImageOptions object through Builder2
 * to the private constructor, which copies its values into fields. The deprecated Builder first
 * packs its loose setters into an ImageOptions. build() then starts from the scale mode and its
 * rounded corners, then adds blur, then any transforms registered with addTransform, chaining each
 * after the one before so they run in that order. Transforms must be added before build() is
 * called to take part.
 */
package com.cytavel.imageloader

import android.graphics.Bitmap
import androidx.annotation.DrawableRes
import androidx.annotation.IntRange
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.BaseRequestOptions
import com.bumptech.glide.request.RequestOptions
import com.cytavel.imageloader.constant.Config
import com.cytavel.imageloader.transform.BlurTransformation
import com.cytavel.imageloader.transform.CropSquareTransformation

/**
 * 图片加载请求
 */
class ImageRequest private constructor(builder: Builder2) {

    val url = builder.imageUrl

    @DrawableRes
    val placeholder = builder.imageStrategy.placeholder

    //是否只从缓存加载
    val isCacheOnly = builder.imageStrategy.cacheOnly


    //是否格式化
    val format = builder.imageStrategy.format

    @DrawableRes
    val imageRes = builder.imageRes

    @DrawableRes
    val errorRes = builder.imageStrategy.errorRes

    /**
     * Used only by build(): a value of zero or less adds no RoundedCorners, and the CIRCLE_CORP
     * scale ignores it entirely.
     */
    private val cornersRadius = builder.imageStrategy.cornersRadius

    val scale = builder.imageStrategy.scale

    /**
     * Used only by build(), which chains a BlurTransformation only when this is positive.
     */
    private val blurRadius = builder.imageStrategy.blurRadius

    //加载GIF循环次数
    val loopCount = builder.imageStrategy.loopCount

    /**
     * The other option fields were copied from this object at construction, so assigning a new
     * value here later does not change what build() produces.
     */
    var imageStrategy: ImageOptions? = builder.imageStrategy

    /**
     * Kept in the order addTransform received them; build() applies them after scale, corners and
     * blur, and a transform added after build() returns only affects later build() calls.
     */
    private val transforms = arrayListOf<Transformation<Bitmap>>()

    fun addTransform(transform: Transformation<Bitmap>) {
        transforms.add(transform)
    }

    @Deprecated("设计有点问题 建议使用builder2")
    data class Builder constructor(
        val imageUrl: String? = null,
        //后续配置
        var format: Boolean = false,
        var isCacheOnly: Boolean = false,
        @DrawableRes
        var placeholder: Int = 0,
        @DrawableRes
        val imageRes: Int = 0,
        @DrawableRes
        var errorRes: Int = 0,
        var cornersRadius: Int = 0,
        var scale: Config.SCALE = Config.SCALE.CENTER_CROP,
        var blurRadius: Int = 0,
        var loopCount: Int = -1
    ) {

        constructor(@DrawableRes imageRes: Int = 0) : this(imageUrl = null, imageRes = imageRes)

        constructor(imageUrl: String?) : this(imageUrl = imageUrl, imageRes = 0)

        fun withFormat(format: Boolean): Builder {
            this.format = format
            return this
        }

        /**
         * 只从缓存加载 ，不从网络加载
         */
        fun withCacheOnly(cacheOnly: Boolean): Builder {
            this.isCacheOnly = cacheOnly
            return this
        }

        fun withPlaceholder(@DrawableRes placeholder: Int): Builder {
            this.placeholder = placeholder
            return this
        }

        fun withErrorRes(@DrawableRes errorRes: Int): Builder {
            this.errorRes = errorRes
            return this
        }

        fun withCornersRadius(cornersRadius: Int): Builder {
            this.cornersRadius = cornersRadius
            return this
        }

        fun withScale(scale: Config.SCALE): Builder {
            this.scale = scale
            return this
        }

        fun withBlurRadius(@IntRange(from = 1, to = 25) blurRadius: Int): Builder {
            this.blurRadius = blurRadius
            return this
        }

        //加载GIF循环次数
        fun withLoopCount(loopCount: Int): Builder {
            this.loopCount = loopCount
            return this
        }

        fun build(): ImageRequest {

            // Blur is passed on only when positive, so a zero leaves the ImageOptions builder's
            // own default in place; every other field is copied as it is.
            val imageStrategy = ImageOptions.Builder().run {
                if (this@Builder.blurRadius > 0) {
                    withBlurRadius(this@Builder.blurRadius)
                }
                withCacheOnly(this@Builder.isCacheOnly)
                withCornersRadius(this@Builder.cornersRadius)
                withErrorRes(this@Builder.errorRes)
                withPlaceholder(this@Builder.placeholder)
                withFormat(this@Builder.format)
                withLoopCount(this@Builder.loopCount)
                withScale(this@Builder.scale)
            }.build()
            // Routing through Builder2 lets both builders reach the private constructor the same
            // way.
            return ImageRequest(
                Builder2(imageUrl, imageRes)
                    .withImageStrategy(
                        imageStrategy = imageStrategy
                    )
            )
        }
    }

    data class Builder2 constructor(
        val imageUrl: String? = null,
        @DrawableRes
        val imageRes: Int = 0,
        var imageStrategy: ImageOptions = ImageOptions.defaultOptions()
    ) {

        /**
         * Delegates through the two-argument constructor, so imageRes becomes 0 and the options
         * are the defaults.
         */
        constructor(imageUrl: String?) : this(imageUrl, ImageOptions.defaultOptions())

        constructor(imageUrl: String?, imageStrategy: ImageOptions) : this(imageUrl, 0, imageStrategy)

        constructor(@DrawableRes imageRes: Int = 0) : this(null, imageRes, ImageOptions.defaultOptions())

        constructor(@DrawableRes imageRes: Int = 0, imageStrategy: ImageOptions) : this(null, imageRes, imageStrategy)

        /**
         * Replaces the whole options object; nothing from the previous one is merged in.
         */
        fun withImageStrategy(imageStrategy: ImageOptions): Builder2 {
            this.imageStrategy = imageStrategy
            return this
        }

        fun build(): ImageRequest {
            return ImageRequest(this)
        }

    }

    companion object {

        @JvmStatic
        fun fromRes(@DrawableRes resId: Int): ImageRequest {
            return Builder2(
                imageRes = resId,
            ).build()
        }

        @JvmStatic
        fun fromUrl(url: String?): ImageRequest {
            return Builder2(imageUrl = url)
                .build()
        }

        // 使用 format = false 的默认配置创建请求
        @JvmStatic
        fun createWithDefaultFormat(url: String?): ImageRequest {
            // Only format is set on a fresh ImageOptions builder, so every other option keeps that
            // builder's defaults.
            return Builder2(imageUrl = url)
                .withImageStrategy(
                    imageStrategy = ImageOptions.Builder()
                        .withFormat(false)
                        .build()
                )
                .build()
        }
    }

    // 根据缩放方式、圆角、模糊和附加的变换生成请求配置
    fun build(): RequestOptions {
        // Starts from a plain RequestOptions; when scale matches no branch, no scale transform is
        // set and only blur and added transforms apply.
        var reqOptions: BaseRequestOptions<*> = RequestOptions()
        when (scale) {
            Config.SCALE.FIT_CENTER -> {
                reqOptions = if (cornersRadius > 0) {
                    // Passing both to one transform() call combines them into a single bitmap
                    // transform that fits first and rounds after, for example FitCenter then
                    // RoundedCorners(16).
                    reqOptions.transform(FitCenter(), RoundedCorners(cornersRadius))
                } else {
                    RequestOptions.fitCenterTransform()
                }
            }
            Config.SCALE.CENTER_CROP -> {
                if (cornersRadius > 0) {
                    reqOptions.transform(CenterCrop(), RoundedCorners(cornersRadius))
                } else {
                    reqOptions = RequestOptions.centerCropTransform()
                }
            }
            Config.SCALE.CIRCLE_CORP -> {
                reqOptions = RequestOptions.bitmapTransform(CircleCrop())
            }
            Config.SCALE.SQUARE_CROP -> {
                if (cornersRadius > 0) {
                    reqOptions.transform(CropSquareTransformation(), RoundedCorners(cornersRadius))
                } else {
                    reqOptions = reqOptions.transform(CropSquareTransformation())
                }
            }
            else -> {

            }
        }

        // transform() replaces the bitmap transform set so far, so each later one is chained after it.
        @Suppress("UNCHECKED_CAST")
        fun chain(next: Transformation<Bitmap>) = (reqOptions as RequestOptions)
            .transform(*listOfNotNull(reqOptions.transformations[Bitmap::class.java] as Transformation<Bitmap>?, next).toTypedArray())

        // Worked example: CENTER_CROP with radius 8 and blur 10 first sets CenterCrop plus
        // RoundedCorners(8) as the Bitmap transform. chain reads that back from transformations
        // and passes it together with the blur, so the image is cropped, rounded, then blurred. If
        // no Bitmap transform is set yet, listOfNotNull drops the null and only the new transform
        // is applied.
        if (blurRadius > 0) {
            reqOptions = chain(BlurTransformation(blurRadius))
        }

        // Each added transform is chained after everything before it, so the last one added runs
        // last.
        transforms.forEach {
            reqOptions = chain(it)
        }
        return reqOptions as RequestOptions
    }
}
