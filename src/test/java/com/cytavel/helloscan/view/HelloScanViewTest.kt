package com.cytavel.helloscan.view

import android.Manifest
import android.app.Activity
import android.graphics.Rect
import android.os.Looper
import android.os.Vibrator
import android.widget.FrameLayout
import com.cytavel.helloscan.R
import com.cytavel.helloscan.ScanLifecycleListener
import com.cytavel.helloscan.ScanResultListener
import com.cytavel.helloscan.TorchListener
import com.huawei.hms.hmsscankit.RemoteView
import com.huawei.hms.ml.scan.HmsScan
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class HelloScanViewTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val scanView = HelloScanView(activity).also { activity.setContentView(it) }

    /** Starts the view as a scan screen does, and waits for AndPermission's answer to the camera. */
    private fun create() {
        scanView.onCreate(activity, null)
        val end = System.currentTimeMillis() + 5000
        while (remoteView() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun remoteView(): RemoteView? =
        scanView.findViewById<FrameLayout>(R.id.rim1)?.let { if (it.childCount > 0) it.getChildAt(0) as RemoteView else null }

    @Test
    fun scanHandsBackTheFirstCodeStopsAndVibrates() {
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        val codes = mutableListOf<String>()
        var torch: Boolean? = null
        scanView.onScanSuccess = object : ScanResultListener {
            override fun onScanResult(scanResult: String) { codes += scanResult }
        }
        scanView.scanLightListener = object : TorchListener {
            override fun onTorchChanged(isOn: Boolean) { torch = isOn }
        }
        create()
        val camera = remoteView()!!

        // several codes in front of the camera: the first one is handed back
        camera.read(HmsScan("HB0001", Rect(0, 0, 10, 10)), HmsScan("HB0002", Rect(20, 20, 30, 30)))
        assertEquals(listOf("HB0001"), codes)
        assertEquals(false, torch)
        assertTrue(shadowOf(activity.getSystemService(Vibrator::class.java)).isVibrating)

        // scanning stopped after the result; reScan reads again
        camera.read(HmsScan("HB0003", null))
        assertEquals(1, codes.size)
        scanView.reScan()
        camera.read(HmsScan("HB0003", null))
        assertEquals(listOf("HB0001", "HB0003"), codes)
    }

    @Test
    fun torchTogglesAndADeniedCameraStartsThePermissionGuide() {
        var guide = ""
        scanView.permissionListener = object : ScanLifecycleListener {
            override fun onScanStart() { guide += "show" }
            override fun onScanStop() { guide += "hide" }
        }
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        create()
        assertEquals("hide", guide)
        assertFalse(scanView.isTorchOn())
        scanView.toggleLight()
        assertTrue(scanView.isTorchOn())

        // the scanner loses the camera
        remoteView()!!.fail(1)
        assertEquals("hideshow", guide)
    }
}
