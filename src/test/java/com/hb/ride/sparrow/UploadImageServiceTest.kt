package com.hb.ride.sparrow

import android.app.Application
import android.content.Intent
import android.os.Looper
import appserver.AppServer
import com.cytavel.anole.tasks.imageUpload.ImageUploadTask
import com.cytavel.component.cache.HelloCache
import com.cytavel.component.cache.HelloCacheConfig
import com.cytavel.anole.flutter.platform.FlutterBoostRegistry
import com.cytavel.config.aty.AnoleBoostFlutterActivity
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
        FlutterBoostRegistry.setup(app)
        Robolectric.buildActivity(AnoleBoostFlutterActivity::class.java,
            Intent(app, AnoleBoostFlutterActivity::class.java).putExtra("url", "/ride/feedback")).setup()
        // the uploader as the start sets it up (gateway-sg.example), answered by the stand-in's TLS side
        AppServer.startTls()
        HelloCache.init(app, HelloCacheConfig.Builder().setMaxMemoryCost(30 * 1024 * 1024).build())
        ImageUploadTask.init(app, "pro")
        AppServer.put("upload.image.ossurl", JSONObject().put("uploadUrl", "https://alpha-storage.example/oss/fb.jpg")
            .put("originUrl", "https://alpha-storage.example/fb.jpg").put("compressUrl", "https://alpha-storage.example/fb_s.jpg"))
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
        assertEquals("jpeg-bytes", String(AppServer.get("/oss/fb.jpg") as ByteArray))
    }
}
