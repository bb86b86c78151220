package app.image.model

/**
 * 刷新图片接口返回。
 */
data class RefreshImageResponse(
    val code: Int = 0,
    val data: List<ImageUrlInfo>? = null,
    val msg: String?
)
