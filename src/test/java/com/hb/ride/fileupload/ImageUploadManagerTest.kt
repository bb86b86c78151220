package com.hb.ride.fileupload

import android.app.Application
import android.os.Looper
import account.AccountCache
import appserver.AppServer
import com.cytavel.anole.tasks.imageUpload.ImageUploadTask
import com.cytavel.component.cache.HelloCache
import com.cytavel.component.cache.HelloCacheConfig
import com.hb.ride.fileupload.bean.BizLineType
import com.hb.ride.fileupload.bean.ImageInfo
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import upload.callback.ImageUploadCallback
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/** Upload through the gateway (OSS URL), PUT to OSS, CDN URL back, as ImageUploadTask configures it at start. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ImageUploadManagerTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    private fun upload(path: String): List<ImageInfo> {
        val results = CopyOnWriteArrayList<List<ImageInfo>>()
        ImageUploadManager.uploadImages(listOf(path), 1, BizLineType.OHO, false, null, true,
            object : ImageUploadCallback {
                override fun onSuccess(images: List<ImageInfo>) { results.add(images) }
                override fun onError(code: Int, msg: String?) {}
            })
        val end = System.currentTimeMillis() + 10_000
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return results.single()
    }

    @Test
    fun imageGoesToTheOssUrlAndComesBackWithItsCdnUrl() {
        // the uploader as the start sets it up (gateway-sg.example), answered by the stand-in's TLS side
        AppServer.startTls()
        AppServer.reset()
        HelloCache.init(app, HelloCacheConfig.Builder().setMaxMemoryCost(30 * 1024 * 1024).build())
        AccountCache.saveUserInfo(JSONObject().put("token", "tk-1").put("ticket", "tc-1"))
        ImageUploadTask.init(app, "pro")
        val file = File(app.cacheDir, "photo.jpg").apply { writeText("jpeg-bytes") }
        AppServer.put("upload.image.ossurl", JSONObject().put("uploadUrl", "https://alpha-storage.example/oss/photo.jpg")
            .put("originUrl", "https://alpha-storage.example/oss/photo.jpg").put("compressUrl", "https://alpha-storage.example/oss/photo_s.jpg"))

        val image = upload(file.absolutePath).single()

        assertEquals(0, image.errorCode)
        assertEquals("https://alpha-storage.example/oss/photo.jpg", image.originUrl)
        assertEquals("https://alpha-storage.example/oss/photo_s.jpg", image.thumbnailUrl)
        val ask = AppServer.received("upload.image.ossurl").single()
        assertEquals("/api", ask.path)
        assertEquals("tk-1", ask.json.getString("token"))
        assertEquals("jpeg-bytes", String(AppServer.get("/oss/photo.jpg") as ByteArray))
        assertTrue(file.exists())

        // the gateway refuses: the image carries the gateway's code, nothing goes to OSS
        AppServer.on("upload.image.ossurl") { AppServer.fail(1001, "no ticket") }
        val refused = upload(file.absolutePath).single()
        assertEquals(1001, refused.errorCode)
        assertEquals(1, AppServer.received("/oss/photo.jpg").size)
    }

    @Test
    fun noUsableImageStillAnswersTheCallerWithAnEmptyList() {
        assertTrue(upload("").isEmpty())
    }
}
