package callback

import app.image.model.ImageUrlInfo

/** 刷新一张图片的访问地址的结果（ImageUploadManager.refreshImageUrl）。 */
interface ImageUrlCallback {
    fun onSuccess(info: ImageUrlInfo)

    fun onError(code: Int, msg: String)
}
