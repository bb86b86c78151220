package callback

import app.image.model.ImageUrlInfo

/** 批量刷新图片访问地址的结果（ImageUploadManager.refreshImageUrlList）。 */
interface ImageUrlListCallback {
    fun onSuccess(infos: List<ImageUrlInfo>)

    fun onError(code: Int, msg: String)
}
