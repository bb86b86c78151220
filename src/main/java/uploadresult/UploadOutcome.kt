package uploadresult

/**
 * 单张图片上传到 OSS（或服务端兜底上传）的结果；errorCode 0 为成功。
 * FileUploadHelper 写 code/msg，ImageUploadManager 读 errorCode/errorMsg：两组名字是同一份数据。
 */
class UploadOutcome {
    var success: Boolean? = null
    var errorCode: Int? = null
    var errorMsg: String? = null

    var code: Int?
        get() = errorCode
        set(value) {
            errorCode = value
        }

    var msg: String?
        get() = errorMsg
        set(value) {
            errorMsg = value
        }
}
