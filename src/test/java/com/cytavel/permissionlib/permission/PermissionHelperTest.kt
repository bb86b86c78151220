package com.cytavel.permissionlib.permission

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import com.cytavel.permissionlib.dialog.PermissionRationaleHelper
import com.yanzhenjie.permission.bridge.BridgeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PermissionHelperTest {

    private val controller: ActivityController<Activity> = Robolectric.buildActivity(Activity::class.java).setup()
    private val activity = controller.get()
    private val helper = PermissionHelper()

    @Test
    fun checksByTypeCode() {
        assertEquals(2, helper.checkPermission(activity, 99))
        assertEquals(0, helper.checkPermission(activity, 1))
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        assertEquals(1, helper.checkPermission(activity, 1))
        // camera granted, location not: the merged check fails
        assertEquals(0, helper.checkPermissions(activity, arrayListOf(1, 3)))
    }

    @Test
    fun grantedRequestEndsInItsCallback() {
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        var result: Int? = null
        helper.requestPermission(activity, 3) { result = it }
        await { result != null }
        assertEquals(1, result)
    }

    /** Denied for good: the rationale dialog sends the user to the settings, and the callback comes when they are back. */
    @Test
    fun deniedRequestGoesThroughTheRationaleAndSettingsBeforeItsCallback() {
        var result: Int? = null
        helper.requestPermission(activity, 1) { result = it }

        // AndPermission asks from its bridge activity; the user denies there
        val bridgeIntent = awaitStartedActivity(BridgeActivity::class.java.name)
        val bridge = Robolectric.buildActivity(BridgeActivity::class.java, bridgeIntent).setup().get()
        val asked = shadowOf(bridge).lastRequestedPermission
        bridge.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        val rationale = awaitDialog()
        assertNull(result)

        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        assertNull(result)

        // granted in the settings, then back in the app
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        controller.pause().resume()
        await { result != null }
        assertEquals(1, result)
    }

    /** Denied for good and the rationale cancelled: the callback learns of the denial at once. */
    @Test
    fun cancelledRationaleReportsTheDenial() {
        var result: Int? = null
        helper.requestPermission(activity, 1) { result = it }
        val bridge = Robolectric.buildActivity(BridgeActivity::class.java, awaitStartedActivity(BridgeActivity::class.java.name)).setup().get()
        val asked = shadowOf(bridge).lastRequestedPermission
        bridge.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        awaitDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        await { result != null }
        assertEquals(0, result)
    }

    @Test
    fun rationaleNamesEachDeniedGroupOnce() {
        val message = PermissionRationaleHelper.buildRationaleMessage(activity, listOf(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA))
        assertEquals(2, message.trim().lines().size)
    }

    /** AndPermission checks again on a background thread before it calls back on the main one. */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun awaitStartedActivity(className: String): Intent {
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            val next = shadowOf(activity).nextStartedActivity
            if (next != null && next.component?.className == className) return next
            Thread.sleep(20)
        }
        throw AssertionError("$className was not started")
    }

    private fun awaitDialog(): AlertDialog {
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = ShadowDialog.getLatestDialog()
            if (dialog is AlertDialog && dialog.isShowing) return dialog
            Thread.sleep(20)
        }
        throw AssertionError("no rationale dialog")
    }
}
