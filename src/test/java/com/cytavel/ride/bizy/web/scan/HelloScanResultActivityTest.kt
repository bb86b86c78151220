package com.cytavel.ride.bizy.web.scan

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.cytavel.helloscan.view.HelloScanView
import com.cytavel.ride.bizy.web.R
import com.huawei.hms.hmsscankit.RemoteView
import com.huawei.hms.ml.scan.HmsScan
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The scan screen as SystemUtil.scanQRCode opens it: a read code, or a typed vehicle number, goes back. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HelloScanResultActivityTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    private fun open(): HelloScanResultActivity {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val intent = Intent(app, HelloScanResultActivity::class.java)
            .putExtra("title", "Scan the bike").putExtra("imageUrl", "https://img.example/bike.png").putExtra("scanType", 1)
        return Robolectric.buildActivity(HelloScanResultActivity::class.java, intent).setup().get()
    }

    /** The scanner's camera, once AndPermission has answered for it. */
    private fun camera(activity: Activity): RemoteView {
        val rim = activity.findViewById<HelloScanView>(R.id.scanRootView)
            .findViewById<FrameLayout>(com.cytavel.helloscan.R.id.rim1)
        val end = System.currentTimeMillis() + 5000
        while (rim.childCount == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return rim.getChildAt(0) as RemoteView
    }

    @Test
    fun aReadCodeOrATypedNumberGoesBackAndTheTorchSwitches() {
        val scanning = open()
        assertEquals("Scan the bike", scanning.findViewById<TextView>(R.id.top_bar_title).text.toString())
        assertEquals(View.VISIBLE, scanning.findViewById<View>(R.id.llt_enter_bikeno).visibility)
        val camera = camera(scanning)

        scanning.findViewById<View>(R.id.llt_flashlight).performClick()
        assertTrue(camera.lightStatus)

        camera.read(HmsScan("HB0001", null))
        assertTrue(scanning.isFinishing)
        val read = shadowOf(scanning).resultIntent
        assertEquals("HB0001", read.getStringExtra("scan_result"))
        assertFalse(read.getBooleanExtra("isInput", true))

        // manual entry: the typed vehicle number comes back from the input screen
        val typing = open()
        typing.findViewById<View>(R.id.llt_enter_bikeno).performClick()
        val input = shadowOf(typing).nextStartedActivityForResult
        assertEquals(HelloInputResultActivity::class.java.name, input.intent.component!!.className)
        assertEquals("https://img.example/bike.png", input.intent.getStringExtra("imageUrl"))
        shadowOf(typing).receiveResult(input.intent, Activity.RESULT_OK, Intent().putExtra("input_result", "0000000050"))
        assertTrue(typing.isFinishing)
        assertEquals("0000000050", shadowOf(typing).resultIntent.getStringExtra("scan_result"))
        assertTrue(shadowOf(typing).resultIntent.getBooleanExtra("isInput", false))
    }
}
