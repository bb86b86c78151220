/*
 * Talks to two kinds of endpoint for image and file uploads: a configured action endpoint that
 * takes JSON commands, and upload addresses that take raw bytes by HTTP PUT. getGeneralUploadUrl,
 * getImageUrl, refreshImageUrl and useServerApiUploadImage read the config from
 * ImageUploadManager.getUploadConfig(), build a JSON command, POST it to the config's sceneId and
 * parse the reply with Gson. uploadFile and uploadGeneralFile PUT bytes to the uploadUrl of an
 * UploadInfo the caller passes in, and report through an UploadOutcome. The only shared state is
 * two lazily built OkHttp clients. The config-reading methods return error code -3 until the
 * upload manager has a config.
 */
package com.hb.ride.utils

import android.graphics.Bitmap
import android.util.Base64
import app.image.model.ImageUrlInfo
import app.image.model.RefreshImageResponse
import com.google.gson.Gson
import com.hb.ride.fileupload.ImageUploadManager
import com.hb.ride.fileupload.bean.BizLineType
import com.hb.ride.fileupload.bean.UploadInfo
import com.hb.ride.fileupload.bean.UploadInfoResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import uploadresult.UploadOutcome
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Stateless singleton apart from its two clients. Every public method is a suspend function that
 * runs the blocking OkHttp execute() on Dispatchers.IO. Negative codes are local failures, and
 * positive codes are HTTP status codes.
 */
object FileUploadHelper {
    // 用于标识和记录日志的 TAG
    private val TAG: String = "FileUploadHelper"

    /**
     * 取图片的存储空间
     */
    private val imageBucketName = "easybike-image"//存储bucket空间名字
    /**
     * 公开访问的存储空间
     */
    private val ohoPublicBucketName = "ridemobile-oho-pub" //存储bucket空间名字

    /**
     * 存图片/文件等的存储空间
     */
    private val ohoBucketName = "ridemobile-oho"//存储bucket空间名字

    /**
     * 用于上传图片接口的 OkHttpClient 实例
     * 这里我们使用了 lazy 委托，这意味着这个属性只有在第一次被访问时才会被初始化，且只会被初始化一次
     */
    private val uploadImageHttpClient: OkHttpClient by lazy {
        // 创建 OkHttpClient.Builder 实例
        val builder = OkHttpClient.Builder()

        // 设置超时时间，包括连接超时、读取超时和写入超时
        builder.apply {
            // These 10 second limits cover every JSON command and the image PUT in uploadFile, so
            // a slow image upload fails with code -2 once a limit runs out.
            writeTimeout(10, TimeUnit.SECONDS) // 写入超时时间为10秒
            readTimeout(10, TimeUnit.SECONDS) // 读取超时时间为10秒
            connectTimeout(10, TimeUnit.SECONDS) // 连接超时时间为10秒
        }
        // 返回构建好的 OkHttpClient 实例
        builder.build()
    }
    /**
     * 用于上传通用类型文件的 OkHttpClient 实例
     * 这里我们使用了 lazy 委托，这意味着这个属性只有在第一次被访问时才会被初始化，且只会被初始化一次
     */
    private val uploadGeneralFileHttpClient: OkHttpClient by lazy {
        // 创建 OkHttpClient.Builder 实例
        val builder = OkHttpClient.Builder()

        // 设置超时时间，包括连接超时、读取超时和写入超时
        builder.apply {
            // Reads and writes get 60 seconds here because uploadGeneralFile streams whole files
            // of any type through this client. Connecting still gets only 10 seconds.
            writeTimeout(60, TimeUnit.SECONDS) // 写入超时时间为60秒
            readTimeout(60, TimeUnit.SECONDS) // 读取超时时间为60秒
            connectTimeout(10, TimeUnit.SECONDS) // 连接超时时间为10秒
        }
        // 返回构建好的 OkHttpClient 实例
        builder.build()
    }

    /**
     * Asks the action endpoint for an upload address for a file of the given contentType, using
     * the action "upload.getGeneralUploadUrl". It returns the server's parsed UploadInfoResult, or
     * a local UploadInfoResult with a negative code or HTTP status. It returns null when the reply
     * body is empty, so callers must check for both null and the error codes.
     */
    suspend fun getGeneralUploadUrl(
        contentType: String,//文件类型（比如图片类型）
        bizLineType: BizLineType?,//文件所属的业务线
        isPublic: Boolean?,//是否是公开文件，文件访问url是否可以不带过期时间
        expireTime: Long?,//文件的有效时间 默认是15天
        source: String?=null,
        args:String?=null
    ):UploadInfoResult? {
        val ohoM = ImageUploadManager
        val appInfo = ohoM.getUploadConfig()
        val errorResult = UploadInfoResult()
        // Without a config there is no host or token to send, so the method stops with -3 before
        // any network work.
        if (appInfo == null) {
            errorResult.code = -3
            errorResult.msg = "调用上传文件前请先调用init方法"
            return errorResult
        }
        val host = appInfo.sceneId
        if (host == null || !host.startsWith("http")) {
            errorResult.code = -4
            errorResult.msg = "host:${appInfo.sceneId}不合法，请检查"
            return errorResult
        }
        try {
            val builder = Request.Builder().apply {
                // sceneId was checked to be non-null just above, so the empty-string fallback is
                // never reached here.
                url(appInfo.sceneId ?: "")
            }
            // The body is JSON text, but it is labeled as a generic byte stream, and the endpoint
            // reads it that way.
            val mediaTypeJson = MediaType.parse("application/octet-stream")
            val json = JSONObject()
            json.put("type", 1)
            json.put("contentType", contentType)
            json.put("source", source)
            json.put("action", "upload.getGeneralUploadUrl")
            //默认15天 永久的图片直接传expireTime就行
            if (isPublic != true) {
                json.put(
                    "expireTime",
                    expireTime ?: (System.currentTimeMillis() + 15 * 24 * 60 * 60 * 1000)
                )
            }
            // Public files go to the bucket named by configKey, and private ones to serviceName. A
            // null bizLineType leaves bucketName out, so the server picks the bucket.
            if (bizLineType != null) {
                json.put(
                    "bucketName",
                    if (isPublic == true) bizLineType.configKey else bizLineType.serviceName
                )
            }
            // This is always the inverse of the expiry rule above: isPrivate is true exactly when
            // expireTime was sent.
            json.put("isPrivate", isPublic != true)
            json.put("token", appInfo.authInfo?.token)
            json.put("ticket", appInfo.authInfo?.ticket)
            // org.json's put with a null value removes the key, so a null args, source, token or
            // ticket is simply missing from the JSON instead of being sent as null.
            json.put("fileName", args)

            // 在协程中执行网络请求
            val result = withContext(Dispatchers.IO) {
                builder.post(RequestBody.create(mediaTypeJson, json.toString())).build().let {
                    uploadImageHttpClient.newCall(it).execute().use { response ->
                        if (!response.isSuccessful) {
                            errorResult.code = response.code()
                            errorResult.msg = "网络异常"
                            return@withContext errorResult
                        }
                        try {
                            val bodyStr = response.body()?.string()
                            // An empty or missing body gives null, not an error object.
                            if (bodyStr.isNullOrEmpty()) {
                                return@withContext null
                            }
                            val gson = Gson()
                            // On success, the server's own object, with its code and msg, is
                            // returned unchanged.
                            gson.fromJson(bodyStr, UploadInfoResult::class.java)
                        } catch (e: Exception) {
                            errorResult.code = -2
                            errorResult.msg = "数据解析异常:${e.message ?: "无"}"
                            return@withContext errorResult
                        }
                    }
                }
            }
            return result
        } catch (e: Exception) {
            errorResult.code = -1
            errorResult.msg = "网络异常:${e.message ?: "无"}"
            return errorResult
        }
    }

    /**
     * Same flow and error codes as getGeneralUploadUrl, but with the action "upload.image.ossurl".
     * It sends imageType, and quality when given, instead of contentType.
     */
    suspend fun getImageUrl(
        imageType: Int?,
        bizLineType: BizLineType?,//文件所属的业务线
        isPublic: Boolean?,//是否是公开文件，文件访问url是否可以不带过期时间
        quality:Int?,//图片压缩的质量
        expireTime: Long?,
        source:String?=null,
        args:String?=null
    ):UploadInfoResult? {
        val ohoM = ImageUploadManager
        val appInfo = ohoM.getUploadConfig()
        val errorResult = UploadInfoResult()
        if (appInfo == null) {
            errorResult.code = -3
            errorResult.msg = "调用上传图片前请先调用init方法"
            return errorResult
        }
        val host = appInfo.sceneId
        if (host == null || !host.startsWith("http")) {
            errorResult.code = -4
            errorResult.msg = "host:${appInfo.sceneId}不合法，请检查"
            return errorResult
        }
        try {
            val builder = Request.Builder().apply {
                url(appInfo.sceneId ?: "")
            }
            val mediaTypeJson = MediaType.parse("application/octet-stream")
            val json = JSONObject()
            json.put("type", 1)
            json.put("imageType", imageType)
            json.put("source", source)
            // Quality is added only when non-null, so the server's own default applies otherwise.
            if (quality != null) {
                json.put("quality", quality)
            }
            json.put("action", "upload.image.ossurl")
            //默认15天
            if (isPublic != true) {//不公开的图片 加个过期时间
                json.put(
                    "expireTime",
                    expireTime ?: (System.currentTimeMillis() + 15 * 24 * 60 * 60 * 1000)
                )
            }
            if (bizLineType != null) {
                json.put(
                    "bucketName",
                    if (isPublic == true) bizLineType.configKey else bizLineType.serviceName
                )
            }
            json.put("isPrivate", isPublic != true)
            json.put("token", appInfo.authInfo?.token)
            json.put("ticket", appInfo.authInfo?.ticket)
            json.put("fileName", args)

            // 在协程中执行网络请求
            val result = withContext(Dispatchers.IO) {
                builder.post(RequestBody.create(mediaTypeJson, json.toString())).build().let {
                    uploadImageHttpClient.newCall(it).execute().use { response ->
                        if (!response.isSuccessful) {
                            errorResult.code = response.code()
                            errorResult.msg = "网络异常"
                            return@withContext errorResult
                        }
                        try {
                            val bodyStr = response.body()?.string()
                            if (bodyStr.isNullOrEmpty()) {
                                return@withContext null
                            }
                            val gson = Gson()
                            gson.fromJson(bodyStr, UploadInfoResult::class.java)
                        } catch (e: Exception) {
                            errorResult.code = -2
                            errorResult.msg = "数据解析异常:${e.message ?: "无"}"
                            return@withContext errorResult
                        }
                    }
                }
            }
            return result
        } catch (e: Exception) {
            errorResult.code = -1
            errorResult.msg = "网络异常:${e.message ?: "无"}"
            return errorResult
        }
    }

    /**
     * 刷新图片的地址
     */
    // 刷新图片的 URL 列表
    suspend fun refreshImageUrl(
        urls: Array<String>
    ): List<ImageUrlInfo>? {
        // 获取上传管理器配置
        val ohoM = ImageUploadManager
        // A missing config is not rejected here. The host falls back to "" and the token to null.
        val appInfo = ohoM.getUploadConfig()
        // With an empty host, Request.Builder.url throws IllegalArgumentException. This method has
        // no catch, so that exception goes to the caller.
        val host = appInfo?.sceneId ?: ""
        // 创建请求体
        val dataParamMap = mapOf(
            "bucketName" to imageBucketName, // 存储桶名称
            "urls" to urls, // 需要刷新的图片链接列表
            "action" to "update.image.cdnurl", // 动作类型，更新图片CDN地址
            "expireTime" to System.currentTimeMillis()+60_000, // 过期时间，默认是 1 分钟
            "token" to appInfo?.authInfo?.token // 认证令牌
        )
        // 构建请求
        val request = Request.Builder()
            .url(host) // 设置请求 URL
            .post(RequestBody.create(MediaType.parse("application/octet-stream"), Gson().toJson(dataParamMap))) // 设置请求体
            .build()

        // 在协程中执行网络请求
        return withContext(Dispatchers.IO) {
            // Gson writes the urls array as a JSON array, and the expiry is now + 60,000 ms, which
            // is one minute. Exceptions from execute() are not caught, while a non-2xx reply, an
            // empty body or a parse failure all give null.
            uploadImageHttpClient.newCall(request).execute().use { response ->
                if (response.isSuccessful) {
                    try {
                        val bodyStr = response.body()?.string()
                        if (bodyStr.isNullOrEmpty()) {
                            return@withContext null
                        }
                        val gson = Gson()
                        val dataResponse = gson.fromJson(
                            bodyStr,
                            RefreshImageResponse::class.java
                        )
                        // Only the data list of the reply is returned. Any status fields in
                        // RefreshImageResponse are dropped.
                        dataResponse.data // 返回刷新后的图片链接列表
                    } catch (e: Exception) {
                        null // 解析失败时返回空
                    }
                } else {
                    null // 请求失败时返回空
                }
            }
        }
    }

    /**
     * 上传文件
     * @param filePath 文件路径
     * @param base64Data 图片的Base64数据
     * @param bitmap 要上传的图片
     * @param uploadInfo 上传信息
     * @param keepSourceFile 是否保留源文件
     */
    suspend fun uploadFile(
        filePath: String?,
        base64Data :String?,
        bitmap: Bitmap?,
        uploadInfo: UploadInfo?,//上传文件所需要的其他信息
        keepSourceFile: Boolean=false
    ): UploadOutcome = UploadOutcome().apply {
        // Builds one PUT body from the first usable source, in this order: base64 text, then a
        // bitmap that is not recycled, then the file at filePath. It then uploads to
        // uploadInfo.uploadUrl and fills the UploadOutcome that this function returns.
        withContext(Dispatchers.IO) {
            try {
                // 检查文件路径、Base64数据和Bitmap是否都无效
                if (filePath.isNullOrEmpty() && base64Data.isNullOrEmpty() && (bitmap == null || bitmap.isRecycled)) {
                    // This early exit means the final else branch below is reached only when
                    // filePath is non-empty.
                    success = false // 设置成功标志为 false
                    code = -1 // 设置错误代码
                    msg = "文件不存在" // 设置错误信息
                    return@withContext // 终止方法
                }
                var requestBody :RequestBody? = null
                if (!base64Data.isNullOrEmpty()) {
                    // A data-URI style header is dropped by keeping only the text after the first
                    // comma, for example "header,payload" becomes "payload". Text without a comma
                    // is used as is.
                    val actualBase64 = if (base64Data.contains(",")) {
                        base64Data.substringAfter(",")
                    } else {
                        base64Data
                    }
                    try {
                        // Android's Base64.decode throws IllegalArgumentException on bad padding,
                        // which is reported as -6 with no request sent.
                        val imageBytes = Base64.decode(actualBase64, Base64.DEFAULT)
                        val mediaTypeImage = MediaType.parse("image/jpeg") // 或者根据实际图片类型设置 image/png 等
                        requestBody = RequestBody.create(mediaTypeImage, imageBytes)
                    } catch (e: IllegalArgumentException) {
                        success = false
                        code = -6 // Base64解码错误
                        msg = "Base64解码失败: ${e.message}"
                        return@withContext
                    }
                }else if(bitmap != null && !bitmap.isRecycled){
                    val outputStream = ByteArrayOutputStream()
                    // For PNG the quality value of 100 is ignored, because PNG compression is
                    // lossless. The whole encoded image is held in memory.
                    bitmap.compress(Bitmap.CompressFormat.PNG,100,outputStream)
                    val imageBytes = outputStream.toByteArray()

                    val mediaTypeImage = MediaType.parse("image/jpeg") // 或者根据实际图片类型设置 image/png 等
                    requestBody = RequestBody.create(mediaTypeImage, imageBytes)
                }else{
                    // 创建文件对象
                    val file = File(filePath!!)
                    // 检查文件是否存在
                    if (!file.exists()) {
                        success = false // 设置成功标志为 false
                        code = -1 // 设置错误代码
                        msg = "文件不存在" // 设置错误信息
                        return@withContext // 终止方法
                    }

                     // The whole file is read into memory before sending, unlike
                     // uploadGeneralFile, which streams it.
                     requestBody = RequestBody.create(MediaType.parse("image/jpeg"), file.readBytes())
                }
                // 获取上传 URL
                val uploadUrl = uploadInfo?.uploadUrl ?: ""
                // 构建网络请求
                uploadImageHttpClient.newCall(
                    Request.Builder()
                        .url(uploadUrl) // 设置上传 URL
                        .put(requestBody) // 设置请求体为上传的文件
                        .build() // 构建请求
                ).execute().use {
                    // 如果请求成功并且需要删除源文件
                    if (it.isSuccessful && !keepSourceFile) {
                        try {
                            // 删除文件
                            if(!filePath.isNullOrEmpty()){
                                val file = File(filePath) // 创建文件对象
                                if (file.exists()) { // 检查文件是否存在
                                    file.delete() // 删除文件
                                }
                            }
                        } catch (e: Exception) {
                            // 文件删除异常处理
                        }
                    }
                    // On success only the flag is set, and code and msg keep whatever defaults
                    // UploadOutcome has.
                    success = it.isSuccessful // 设置成功标志
                    if (!it.isSuccessful) { // 如果请求失败
                        code = it.code() // 设置错误代码为响应代码
                        // The server's error body text becomes msg, or "" when there is no body.
                        msg = it.body()?.string() ?: "" // 设置错误信息为响应体
                    }
                }
            } catch (e: Exception) { // 捕获网络请求异常
                // Covers timeouts, IO errors and a bad upload URL. Base64 errors were already
                // handled as -6.
                success = false // 设置成功标志为 false
                code = -2 // 设置错误代码
                msg = "网络请求异常:${e.message ?: "无"}" // 设置错误信息
            }
        }
    }


    /**
     * Uploads any file type from a path only, with the caller's media type. It uses the 60 second
     * client, and the file is streamed from disk instead of loaded into memory. Validation codes
     * match uploadFile, except that an empty path gets its own message.
     */
    suspend fun uploadGeneralFile(
        filePath: String?,
        uploadInfo: UploadInfo?,//上传文件所需要的其他信息
        mediaType: String,//媒体类型，用于上传文件
        keepSourceFile: Boolean=false
    ):UploadOutcome = UploadOutcome().apply {
        withContext(Dispatchers.IO) {
            try {
                // 检查文件路径是否有效
                if (filePath.isNullOrEmpty()) {
                    success = false // 设置成功标志为 false
                    code = -1 // 设置错误代码
                    msg = "文件路径不能为空" // 设置错误信息
                    return@withContext // 终止方法
                }

                // 创建文件对象
                val file = File(filePath)
                // 检查文件是否存在
                if (!file.exists()) {
                    success = false // 设置成功标志为 false
                    code = -1 // 设置错误代码
                    msg = "文件不存在" // 设置错误信息
                    return@withContext // 终止方法
                }

                // 创建请求体
                val requestBody = RequestBody.create(MediaType.parse(mediaType), file)
                // 获取上传 URL
                val uploadUrl = uploadInfo?.uploadUrl ?: ""
                // 构建网络请求
                uploadGeneralFileHttpClient.newCall(
                    Request.Builder()
                        .url(uploadUrl) // 设置上传 URL
                        .put(requestBody) // 设置请求体为上传的文件
                        .build() // 构建请求
                ).execute().use {
                    // 如果请求成功并且需要删除源文件
                    if (it.isSuccessful && !keepSourceFile) {
                        try {
                            // The file checked at the start is deleted only after a 2xx reply, and
                            // only when keepSourceFile is false.
                            if (file.exists()) { // 检查文件是否存在
                                file.delete() // 删除文件
                            }
                        } catch (e: Exception) {
                            // 文件删除异常处理
                        }
                    }
                    success = it.isSuccessful // 设置成功标志
                    if (!it.isSuccessful) { // 如果请求失败
                        code = it.code() // 设置错误代码为响应代码
                        msg = it.body()?.string() ?: "" // 设置错误信息为响应体
                    }
                }
            } catch (e: Exception) { // 捕获网络请求异常
                success = false // 设置成功标志为 false
                code = -2 // 设置错误代码
                msg = "网络请求异常:${e.message ?: "无"}" // 设置错误信息
            }
        }
    }

    /**
     * 使用服务端的上传文件接口
     */
    suspend fun useServerApiUploadImage(
        filePath: String?,
        base64Data :String?,
        bitmap: Bitmap?,
        bizLineType: BizLineType?,//文件所属的业务线
        isPublic: Boolean?,//是否是公开文件，文件访问url是否可以不带过期时间
        quality: Int?,//图片压缩的质量
        expireTime: Long?,//文件的有效时间 默认是15天
        source: String?=null
    ): UploadInfoResult? {
        // 获取上传管理器的配置
        val ohoM = ImageUploadManager
        // Sends the image itself inside the JSON command with the action "server.upload", instead
        // of PUTting it to an upload address. The base64 text rides in fileStream, and the reply
        // is parsed as UploadInfoResult. Config and host checks give -3 and -4 as in getImageUrl.
        val appInfo = ohoM.getUploadConfig()
        val errorResult = UploadInfoResult()
        // 检查上传管理器配置是否存在
        if (appInfo == null) {
            errorResult.code = -3
            errorResult.msg = "调用上传图片前请先调用init方法"
            return errorResult
        }
        // 检查主机地址是否有效
        val host = appInfo.sceneId
        if (host == null || !host.startsWith("http")) {
            errorResult.code = -4
            errorResult.msg = "host:${appInfo.sceneId}不合法，请检查"
            return errorResult
        }
        try {
            return withContext(Dispatchers.IO) {

                // 2. 处理文件/图像数据 (文件路径、Base64、Bitmap) 转成base64
                // 检查文件路径、Base64数据和Bitmap是否都无效
                if (filePath.isNullOrEmpty() && base64Data.isNullOrEmpty() && (bitmap == null || bitmap.isRecycled)) {
                    // This check runs inside the IO block, so an empty request returns -5 through
                    // withContext instead of before it.
                    errorResult.code = -5 // 错误代码
                    errorResult.msg = "上传内容不能为空，请提供有效的文件路径、Base64数据或Bitmap" // 错误信息
                    return@withContext errorResult
                }

                //base64 的文件流
                val actualBase64 = if (!base64Data.isNullOrEmpty()) {
                    val strippedBase64 = if (base64Data.contains(",")) {
                        base64Data.substringAfter(",")
                    }else{
                        base64Data
                    }
                    // 简单校验一下是否为合法Base64 (非严格)
                    try {
                        // The decoded bytes are thrown away. Decoding only checks the text, and
                        // the stripped text itself is sent, not re-encoded.
                        Base64.decode(strippedBase64, Base64.DEFAULT)// 如果不抛异常，假设是合法Base64
                    } catch (e: IllegalArgumentException) {
                        errorResult.code = -6 // Base64解码错误
                        errorResult.msg = "Base64解码失败: ${e.message}"
                        return@withContext errorResult
                    }
                    strippedBase64
                } else if (bitmap != null && !bitmap.isRecycled) {
                    try {
                        val outputStream = ByteArrayOutputStream()
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream) // 假设为PNG格式
                        // Base64.DEFAULT wraps lines, so the text contains newlines, which
                        // JSONObject escapes when it serializes the JSON.
                        Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT)
                    } catch (e: Exception) {
                        errorResult.code = -7 // Bitmap处理错误
                        errorResult.msg = "Bitmap处理失败: ${e.message}"
                        return@withContext errorResult
                    }
                } else {
                    // 从文件路径读取
                    val file = File(filePath!!)
                    if (!file.exists()) {
                        errorResult.code = -5 // 文件不存在错误
                        errorResult.msg = "文件不存在"
                        return@withContext errorResult
                    }
                    try {
                        // The whole file is read and encoded in memory. Base64 grows it by about a
                        // third, so a 3 MB file becomes roughly 4 MB of JSON text.
                        Base64.encodeToString(file.readBytes(), Base64.DEFAULT)
                    } catch (e: Exception) {
                        errorResult.code = -8 // 文件读取错误
                        errorResult.msg = "文件读取失败: ${e.message}"
                        return@withContext errorResult
                    }
                }

                // 3. 构建JSON请求体
                val json = JSONObject().apply {
                    put("type", 1)
                    put("source", source) // 设置资源来源
                    if (quality != null) { // 设置图片质量
                        put("quality", quality)
                    }
                    put("action", "server.upload") // 设置动作类型
                    put("fileStream",actualBase64)//图片的base64流
                    // 设置默认过期时间，默认为15天
                    if (isPublic != true) {
                        // Same 15 day default as the other commands: now + 1,296,000,000 ms, sent
                        // only when isPublic is not true.
                        put("expireTime", expireTime ?: (System.currentTimeMillis() + 15 * 24 * 60 * 60 * 1000))
                    }
                    if (bizLineType != null) {
                        put("bucketName", if (isPublic == true) bizLineType.configKey else bizLineType.serviceName) // 设置存储桶名称
                    }
                    put("isPrivate", isPublic != true) // 设置是否私有
                    put("token", appInfo.authInfo?.token) // 设置认证令牌
                    put("ticket", appInfo.authInfo?.ticket) // 设置认证票据
                }
                // 构建网络请求
                val request = Request.Builder().apply {
                    url(appInfo.sceneId ?: "") // 设置请求 URL
                    val mediaType = MediaType.parse("application/octet-stream") // 设置媒体类型
                    post(RequestBody.create(mediaType, json.toString())) // 设置请求体
                }.build() // 构建请求

                // Reply handling matches getImageUrl: the HTTP status on non-2xx, null on an empty
                // body, -2 on a parse failure, and the server's object otherwise.
                uploadImageHttpClient.newCall(request).execute().use {
                    if (it.isSuccessful) { // 检查请求是否成功
                        try {
                            val bodyStr = it.body()?.string()
                            if (bodyStr.isNullOrEmpty()) {
                                return@withContext null
                            }
                            val gson = Gson() // 创建 Gson 实例
                            gson.fromJson(
                                bodyStr,
                                UploadInfoResult::class.java
                            ) // 解析响应体
                        } catch (e: Exception) { // 捕获解析异常
                            errorResult.code = -2
                            errorResult.msg = "数据解析异常:${e.message ?: "无"}" // 设置错误信息
                            return@withContext errorResult // 返回错误结果
                        }
                    } else { // 请求失败
                        errorResult.code = it.code() // 设置错误代码为响应代码
                        errorResult.msg = "网络异常" // 设置错误信息
                        return@withContext errorResult // 返回错误结果
                    }
                }
            }
        } catch (e: Exception) { // 捕获网络请求异常
            // Timeouts and IO errors from execute() land here. A multi-megabyte JSON body can run
            // into the 10 second write limit.
            errorResult.code = -1 // 设置错误代码
            errorResult.msg = "网络异常:${e.message ?: "无"}" // 设置错误信息
            return errorResult // 返回错误结果
        }
    }
}
