package com.hb.ride.fileupload

import android.app.Application
import android.os.Looper
import auth.credential.AuthContext
import auth.credential.AuthCredentials
import com.cytavel.hb.web.TestContainer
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

/** Upload through the gateway (OSS URL), PUT to OSS, CDN URL back, as ImageUploadTask configures it. */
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
        val base = TestContainer.baseUrl
        ImageUploadManager.setUploadConfig(AuthContext().apply {
            sceneId = "$base/upload"
            authInfo = object : AuthCredentials {
                override fun getToken() = "tk-1"
                override fun getTicket() = "tc-1"
            }
        })
        val file = File(app.cacheDir, "photo.jpg").apply { writeText("jpeg-bytes") }
        TestContainer.answers["/upload"] = JSONObject().put("code", 0).put("data", JSONObject()
            .put("uploadUrl", "$base/oss/photo").put("originUrl", "https://alpha-storage.example/photo.jpg")
            .put("compressUrl", "https://alpha-storage.example/photo_s.jpg")).toString().toByteArray()
        TestContainer.answers["/oss/photo"] = ByteArray(0)

        val image = upload(file.absolutePath).single()

        assertEquals(0, image.errorCode)
        assertEquals("https://alpha-storage.example/photo.jpg", image.originUrl)
        assertEquals("https://alpha-storage.example/photo_s.jpg", image.thumbnailUrl)
        val ask = JSONObject(TestContainer.requests["/upload"]!!)
        assertEquals("upload.image.ossurl", ask.getString("action"))
        assertEquals("tk-1", ask.getString("token"))
        assertEquals("jpeg-bytes", TestContainer.requests["/oss/photo"])
        assertTrue(file.exists())

        // the gateway refuses: the image carries the gateway's code, nothing goes to OSS
        TestContainer.answers["/upload"] = JSONObject().put("code", 1001).put("msg", "no ticket").toString().toByteArray()
        TestContainer.requests.remove("/oss/photo")
        val refused = upload(file.absolutePath).single()
        assertEquals(1001, refused.errorCode)
        assertEquals(null, TestContainer.requests["/oss/photo"])
    }
}
