/*
 * Holds the display settings for one image load (placeholder, error image, corner radius, scale,
 * blur, loop count, cache and format flags), filled through a mutable Builder and copied into an
 * ImageOptions when build() runs. Each Builder setter changes the builder in place and returns it,
 * so calls chain. toResourceRequest and toUriRequest build the options and wrap them in an
 * ImageRequest through ImageRequest.Builder2. The companion factories are shortcuts that preset
 * the error resource and optionally the placeholder.
 */
package com.cytavel.imageloader

import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.annotation.IntRange
import com.cytavel.imageloader.constant.Config.SCALE

/** 用于图片加载时指定图片的配置类 */
class ImageOptions private constructor(builder:Builder) {
    /**
     * A data class with defaults, so any field can also be set directly; unset ids stay 0,
     * loopCount starts at -1 and scale at CENTER_CROP.
     */
    data class Builder(
        var format: Boolean = false,
        var isCacheOnly: Boolean = false,
        @DrawableRes var placeholder: Int = 0,
        @DrawableRes var errorRes: Int = 0,
        //圆角
        var cornersRadius: Int = 0,
        var scale: SCALE = SCALE.CENTER_CROP,
        var blurRadius: Int = 0,
        var loopCount: Int = -1,
        var placeholderDrawable: Drawable? = null,
        var errorDrawable: Drawable? = null
    ) {

        /**
         * Every with* setter mutates this same builder and returns it, so one builder reused after
         * build() keeps its earlier values.
         */
        fun withFormat(format: Boolean): Builder {
            this.format = format
            return this
        }

        fun withCacheOnly(cacheOnly: Boolean): Builder {
            this.isCacheOnly = cacheOnly
            return this
        }

        fun withPlaceholder(placeholder: Int): Builder {
            this.placeholder = placeholder
            return this
        }

        fun withErrorRes(errorRes: Int): Builder {
            this.errorRes = errorRes
            return this
        }

        fun withCornersRadius(cornersRadius: Int): Builder {
            this.cornersRadius = cornersRadius
            return this
        }

        fun withScale(scale: SCALE): Builder {
            this.scale = scale
            return this
        }

        fun withLoopCount(loopCount: Int): Builder {
            this.loopCount = loopCount
            return this
        }

        fun withPlaceholderDrawable(placeholder: Drawable) :Builder {
            this.placeholderDrawable = placeholder
            return this
        }

        fun withErrorDrawable(errorRes: Drawable): Builder {
            this.errorDrawable = errorRes
            return this
        }

        /**
         * The 1 to 25 range is only an annotation for lint; the value is stored as given, and the
         * default stays 0 when this is never called.
         */
        fun withBlurRadius(@IntRange(from = 1, to = 25) blurRadius: Int): Builder {
            this.blurRadius = blurRadius
            return this
        }

        /**
         * Captures the builder state at this moment as options and attaches them to a request
         * keyed by a resource id.
         */
        fun toResourceRequest(resourceId: Int): ImageRequest {
            return ImageRequest.Builder2(resourceId)
                .withImageStrategy(build()).build()
        }

        /**
         * Same as toResourceRequest, but keyed by a uri string that may be null and is handed to
         * Builder2 unchanged.
         */
        fun toUriRequest(uri: String?): ImageRequest {
            return ImageRequest.Builder2(uri)
                .withImageStrategy(build()).build()
        }

        fun build(): ImageOptions {
            return ImageOptions(this)
        }
    }

    /**
     * Each value is read from the builder once during construction, so later builder changes do
     * not reach an already built instance.
     */
    val format: Boolean = builder.format
    val cacheOnly: Boolean = builder.isCacheOnly
    @DrawableRes val placeholder: Int = builder.placeholder
    @DrawableRes val errorRes: Int = builder.errorRes
    //圆角
    val cornersRadius: Int = builder.cornersRadius
    val scale: SCALE = builder.scale
    val blurRadius: Int = builder.blurRadius
    val loopCount: Int = builder.loopCount

    /**
     * Unlike the other values these stay var and can be replaced after build; the builder's
     * Drawable objects are shared by reference, not copied.
     */
    var placeholderDrawable: Drawable? = builder.placeholderDrawable
    var errorDrawable: Drawable? = builder.errorDrawable

    companion object {

        @JvmStatic
        fun defaultOptions(): ImageOptions {
            // All Builder defaults, with no placeholder or error image.
            return Builder().build()
        }

        @JvmStatic
        fun withErrorRes(@DrawableRes errorDrawableRes: Int): ImageOptions {
            return Builder().withErrorRes(errorDrawableRes).build()
        }

        @JvmStatic
        fun builderWithErrorRes(@DrawableRes errorDrawableRes: Int): Builder {
            // Returns the builder instead of options so callers can add more settings before
            // calling build().
            return Builder().withErrorRes(errorDrawableRes)
        }

        @JvmStatic
        fun builderWithErrorResAndPlaceholder(@DrawableRes errorDrawableRes: Int,
                                              @DrawableRes placeHolderDrawableRes: Int): Builder {
            return Builder().withErrorRes(errorDrawableRes)
                .withPlaceholder(placeHolderDrawableRes)
        }

    }

}
