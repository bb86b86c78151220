package com.cytavel.ride.bizy.web.hybird

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.util.Base64
import android.webkit.WebView
import appserver.AppServer
import com.cytavel.hb.web.TestContainer
import com.cytavel.ride.bizy.web.pay.HBPayActivity
import com.cytavel.ride.bizy.web.scan.HelloScanResultActivity
import com.cytavel.ride.web.HBAnoleCommonWebActivity
import com.dalbelio.hybrid.control.HybridControl
import location.LocationClient
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** A page's calls on the SystemUtil service, made through AppFunctions in the in-app browser. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HBHybridSystemUtilServiceTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var activity: HBAnoleCommonWebActivity
    private lateinit var webView: WebView
    private lateinit var control: HybridControl

    private fun open() {
        TestContainer.start(app)
        val intent = Intent(app, HBAnoleCommonWebActivity::class.java)
            .putExtra("hb_web_url_k", TestContainer.baseUrl + "/help")
        activity = Robolectric.buildActivity(HBAnoleCommonWebActivity::class.java, intent).setup().get()
        webView = activity.mHBWebFragment!!.getWebView()!!
        control = shadowOf(webView).getJavascriptInterface("AppFunctions") as HybridControl
    }

    /** The page's call; then the callBack answer with this callbackId, waited for up to 10 s. */
    private fun call(method: String, params: JSONObject, callbackId: String, answer: Boolean = true): JSONObject {
        control.callNative(JSONObject().put("classMap", "SystemUtil").put("method", method)
            .put("params", params).put("callbackId", callbackId).toString())
        shadowOf(Looper.getMainLooper()).idle()
        return if (answer) answerTo(callbackId) else JSONObject()
    }

    private fun answerTo(callbackId: String): JSONObject {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            val url = shadowOf(webView).lastEvaluatedJavascript
            if (url != null && url.contains("\"callbackId\":\"$callbackId\"")) {
                assertTrue(url, url.startsWith("javascript:callBack("))
                return JSONObject(url.removePrefix("javascript:callBack(").removeSuffix(")")).getJSONObject("data")
            }
            Thread.sleep(20)
        }
        throw AssertionError("no callBack for $callbackId")
    }

    @Test
    fun pageCallsReachSystemUtilAndItsAnswersComeBack() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val locations = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        LocationClient.initialize(app)
        open()

        assertEquals("1.0", call("getAppVersion", JSONObject(), "v1").getString("appVersion"))
        assertEquals(1, call("checkPermissionServiceStatus", JSONObject().put("type", 1), "p1").getInt("result"))

        val third = call("openThirdApp", JSONObject().put("schemeUrl", "weixin://dl/business/?t=1"), "t1")
        assertEquals("true", third.getString("isExist"))
        assertEquals("weixin://dl/business/?t=1", shadowOf(activity).nextStartedActivity.dataString)

        // the city of the device's next fix, from the LBS server (its host leads to the local stand-in)
        AppServer.startTls()
        AppServer.reset()
        AppServer.put("hello.lbs.county.search", JSONObject().put("status", 1).put("data", JSONObject().put("cityCode", "SG01").put("cityName", "Singapore")))
        call("getCityInfo", JSONObject(), "c1", answer = false)
        shadowOf(locations).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 1.3; longitude = 103.8 })
        val city = answerTo("c1")
        assertEquals("Singapore", city.getString("cityName"))
        assertEquals(103.8, city.getDouble("lng"), 0.0)

        // scanQRCode opens the scan screen; its result comes back to the page
        call("scanQRCode", JSONObject().put("title", "Scan the bike").put("scanType", 1), "s1", answer = false)
        val scan = shadowOf(activity).nextStartedActivityForResult
        assertEquals(HelloScanResultActivity::class.java.name, scan.intent.component!!.className)
        assertEquals("Scan the bike", scan.intent.getStringExtra("title"))
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK,
            Intent().putExtra("scan_result", "HB0001").putExtra("isInput", false))
        val scanned = answerTo("s1")
        assertEquals("HB0001", scanned.getString("result"))
        assertEquals(false, scanned.getBoolean("isInput"))

        // startGooglePay opens HBPayActivity; Google Pay is not on this device, so it answers 0
        call("startGooglePay", JSONObject().put("clientKey", "k").put("currency", "SGD").put("amount", 12), "g1", answer = false)
        val pay = shadowOf(activity).nextStartedActivityForResult
        val payActivity = Robolectric.buildActivity(HBPayActivity::class.java, pay.intent).setup().get()
        assertTrue(payActivity.isFinishing)
        shadowOf(activity).receiveResult(pay.intent, shadowOf(payActivity).resultCode, shadowOf(payActivity).resultIntent)
        val paid = answerTo("g1")
        assertEquals(0, paid.getInt("payResult"))
        assertEquals("isAvailable false", paid.getString("msg"))
    }

    @Test
    fun takePhotoHandsThePickedImageToThePageAsBase64() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        open()
        val photo = File(app.cacheDir, "picked.jpg")
        photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }

        call("takePhoto", JSONObject().put("sourceType", JSONArray().put("album")), "ph1", answer = false)
        var pick: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        val end = System.currentTimeMillis() + 10_000
        while (pick == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            pick = shadowOf(activity).nextStartedActivityForResult
            Thread.sleep(20)
        }
        val chooser = pick!!.intent
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(Intent.ACTION_PICK, (chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.action)
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))

        // the picked file, read, turned and compressed, comes back as the image's base64
        val bytes = Base64.decode(answerTo("ph1").getString("result"), Base64.DEFAULT)
        assertNotNull(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
    }
}
