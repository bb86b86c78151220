package com.hb.ride.sparrow

import android.app.Application
import android.content.Intent
import android.os.Looper
import auth.credential.AuthContext
import auth.credential.AuthCredentials
import com.cytavel.anole.flutter.platform.FlutterBoostRegistry
import com.cytavel.config.aty.AnoleBoostFlutterActivity
import com.cytavel.hb.web.TestContainer
import com.hb.ride.fileupload.ImageUploadManager
import com.idlefish.flutterboost.FlutterBoost
import io.flutter.plugins.DartCall
import io.flutter.view.FlutterMain
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** A Flutter page's image upload through the sparrow service ride_network_image_service. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UploadImageServiceTest {

    @Test
    fun flutterUploadReachesTheUploaderAndGetsTheCdnUrlsBack() {
        val app: Application = RuntimeEnvironment.getApplication()
        FlutterMain.startInitialization(app)
        FlutterBoostRegistry.setup2(app)
        Robolectric.buildActivity(AnoleBoostFlutterActivity::class.java,
            Intent(app, AnoleBoostFlutterActivity::class.java).putExtra("url", "/ride/feedback")).setup()
        val base = TestContainer.baseUrl
        ImageUploadManager.setUploadConfig(AuthContext().apply {
            sceneId = "$base/upload"
            authInfo = object : AuthCredentials {
                override fun getToken() = "tk-1"
                override fun getTicket() = "tc-1"
            }
        })
        TestContainer.answers["/upload"] = JSONObject().put("code", 0).put("data", JSONObject()
            .put("uploadUrl", "$base/oss/fb").put("originUrl", "https://alpha-storage.example/fb.jpg")
            .put("compressUrl", "https://alpha-storage.example/fb_s.jpg")).toString().toByteArray()
        TestContainer.answers["/oss/fb"] = ByteArray(0)
        val file = File(app.cacheDir, "fb.jpg").apply { writeText("jpeg-bytes") }

        val call = DartCall(FlutterBoost.instance().engine.dartSide, "__sparrow__", "invokeMethod", mapOf(
            "method" to "nativeServiceAction", "params" to mapOf("path" to "action:/ride_network_image_service/uploadImage",
                "params" to mapOf("data" to mapOf("imagePaths" to listOf(file.absolutePath), "imageScene" to 1)))))
        val end = System.currentTimeMillis() + 10_000
        while (call.answer == "no answer" && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        val answer = (call.answer as Map<*, *>)["data"] as Map<*, *>
        assertEquals(0, answer["code"])
        assertEquals(listOf(mapOf("originUrl" to "https://alpha-storage.example/fb.jpg",
            "thumbnailUrl" to "https://alpha-storage.example/fb_s.jpg", "imagePath" to file.absolutePath, "errorCode" to 0)),
            answer["data"])
        assertEquals("jpeg-bytes", TestContainer.requests["/oss/fb"])
    }
}
