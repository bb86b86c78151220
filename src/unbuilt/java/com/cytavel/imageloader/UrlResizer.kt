/*
 * Rewrites http and https image urls so they carry an x-oss-process image query, and returns any
 * other url unchanged. Only one dimension goes into the resize: height when positive, else width,
 * else a fallback height of density truncated to an int times 300. toOssResizedUrlWithBlur
 * replaces the whole query and adds webp and blur steps, while toOssResizeQuery keeps existing
 * parameters. toOssResizedUrlForView takes the size from an ImageView's layout params.
 */
package com.cytavel.imageloader

import android.net.Uri
import android.view.ViewGroup
import android.widget.ImageView

object UrlResizer {

    /**
     * The comparison is case-sensitive, so a scheme written as "HTTP" counts as non-http and its
     * url passes through unchanged.
     */
    private fun isHttpScheme(scheme: String?): Boolean {
        if (scheme == null) {
            return false
        }
        return scheme == "http" || scheme == "https"
    }

    fun toOssResizedUrl(imageUri: String, width: Int, height: Int): String {
        // Passes fixed blur values 2 and 3 on to the blur step.
        return toOssResizedUrlWithBlur(imageUri, width, height, 2, 3)
    }

    fun toOssResizedUrlWithBlur(imageUri: String, width: Int, height: Int,
                                radius:Int, sigma: Int): String {
        val uri = Uri.parse(imageUri)
        val scheme = uri.scheme
        if (!isHttpScheme(scheme)) {
            return imageUri
        }
        val sb = StringBuilder()
        val builder = uri.buildUpon()
        // Height wins when both are set: width 400 with height 200 gives h_200; with neither set,
        // density 2.75 truncates to 2 and gives h_600.
        if (height > 0) {
            sb.append("x-oss-process=image/resize,h_$height")
        } else if (width > 0) {
            sb.append("x-oss-process=image/resize,w_$width")
        } else {
            //宽高都未指定时，按默认高度缩放
            sb.append("x-oss-process=image/resize,h_${AppEnvironment.getDensity().toInt() * 300}")
        }

        sb.append("/format,webp")

        sb.append("/blur,r_$radius,s_$sigma")

        // encodedQuery replaces any existing query and inserts the text without escaping, so a url
        // ending in ?a=1 loses that parameter.
        builder.encodedQuery(sb.toString())
        return builder.build().toString()
    }

    fun toOssResizeQuery(imageUri: String, width: Int, height: Int): String {
        val uri = Uri.parse(imageUri)
        val scheme = uri.scheme
        if (!isHttpScheme(scheme)) {
            return imageUri
        }
        val sb = StringBuilder()
        val builder = uri.buildUpon()
        if (height > 0) {
            sb.append("image/resize,h_$height")
        } else if (width > 0) {
            sb.append("image/resize,w_$width")
        } else {
            //宽高都未指定时，按默认高度缩放
            sb.append("image/resize,h_${AppEnvironment.getDensity().toInt() * 300}")
        }
        // appendQueryParameter keeps the existing parameters and percent-encodes the value, so the
        // slash and commas are escaped.
        builder.appendQueryParameter("x-oss-process", sb.toString())
        return builder.build().toString()
    }

    fun toOssResizedUrlForView(imageUri: String, imageView: ImageView?): String {
        val imageUrl: String
        if (imageView == null) {
            // Height 0 sends toOssResizeQuery to its width branch, so density 3 gives w_900.
            imageUrl = toOssResizeQuery(imageUri,
                AppEnvironment.getDensity().toInt() * 300, 0)
        } else {
            // MATCH_PARENT and WRAP_CONTENT are negative, so such sizes fall back to 300dp
            // converted to pixels.
            val layoutParams: ViewGroup.LayoutParams = imageView.layoutParams
            var width = layoutParams.width
            if (width <= 0) {
                width = AppEnvironment.dp2px(300f)
            }
            var height = layoutParams.height
            if (height <= 0) {
                height = AppEnvironment.dp2px(300f)
            }
            // Height is always positive by this point, so the resize is by height only and the
            // width computed above is not applied.
            imageUrl = toOssResizeQuery(imageUri, width, height)
        }
        return imageUrl
    }
}
