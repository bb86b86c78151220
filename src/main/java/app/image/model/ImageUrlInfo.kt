/*
 * Pairs an image's original URL with its replacement URL; both optional.
 */
package app.image.model

data class ImageUrlInfo(
    val originUrl: String? = null,
    val newUrl: String? = null
)
