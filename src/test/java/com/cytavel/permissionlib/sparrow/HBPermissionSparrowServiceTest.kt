package com.cytavel.permissionlib.sparrow

import android.Manifest
import android.content.Intent
import com.cytavel.anole.flutter.platform.FlutterBoostRegistry
import com.cytavel.config.aty.AnoleBoostFlutterActivity
import com.idlefish.flutterboost.FlutterBoost
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugins.DartCall
import io.flutter.view.FlutterMain
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The Flutter "flutterPermission" service as Dart calls it on the sparrow channel, with a Flutter
 * page open.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class HBPermissionSparrowServiceTest {

    private lateinit var dart: BinaryMessenger

    private fun status(type: Int) = DartCall(dart, "__sparrow__", "invokeMethod", mapOf("method" to "nativeServiceAction",
        "params" to mapOf("path" to "action:/flutterPermission/checkPermissionServiceStatus", "params" to mapOf("data" to type)))).answer

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        FlutterMain.startInitialization(app)
        FlutterBoostRegistry.setup(app)
        Robolectric.buildActivity(AnoleBoostFlutterActivity::class.java,
            Intent(app, AnoleBoostFlutterActivity::class.java).putExtra("url", "/ride/home")).setup()
        dart = FlutterBoost.instance().engine.dartSide
    }

    @Test
    fun permissionStatusOfATypeReachesFlutter() {
        // camera (1): 0 until granted, then 1; a type with nothing to ask for: 2
        assertEquals(mapOf("code" to 0, "msg" to "success", "data" to 0), status(1))
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        assertEquals(mapOf("code" to 0, "msg" to "success", "data" to 1), status(1))
        assertEquals(mapOf("code" to 0, "msg" to "success", "data" to 2), status(99))
    }
}
