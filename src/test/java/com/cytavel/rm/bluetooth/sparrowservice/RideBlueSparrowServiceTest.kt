package com.cytavel.rm.bluetooth.sparrowservice

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import com.cytavel.anole.flutter.platform.FlutterBoostRegistry
import com.cytavel.config.aty.AnoleBoostFlutterActivity
import com.idlefish.flutterboost.FlutterBoost
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMethodCodec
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
 * The Flutter "ride_ble_service" as Dart calls it on the sparrow channel, with a Flutter page open.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RideBlueSparrowServiceTest {

    private lateinit var dart: BinaryMessenger

    private fun ble(action: String) = DartCall(dart, "__sparrow__", "invokeMethod", mapOf("method" to "nativeServiceAction",
        "params" to mapOf("path" to "action:/ride_ble_service/$action", "params" to emptyMap<String, Any>()))).answer

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        FlutterMain.startInitialization(app)
        FlutterBoostRegistry.setup2(app)
        Robolectric.buildActivity(AnoleBoostFlutterActivity::class.java,
            Intent(app, AnoleBoostFlutterActivity::class.java).putExtra("url", "/ride/home")).setup()
        dart = FlutterBoost.instance().engine.dartSide
    }

    @Test
    fun bluetoothStateAndItsChangesReachFlutter() {
        val app = RuntimeEnvironment.getApplication()
        // Android 12 and later: without the Bluetooth permissions the state is 0
        assertEquals(mapOf("code" to 0, "msg" to "success", "data" to "{\"bluetoothState\":0}"), ble("checkBluetoothState"))
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        assertEquals(mapOf("code" to 0, "msg" to "success", "data" to "{\"bluetoothState\":2}"), ble("checkBluetoothState"))

        val events = ArrayList<Any?>()
        dart.setMessageHandler("flutter_native_post") { message, _ -> events += StandardMethodCodec.INSTANCE.decodeEnvelope(message) }
        DartCall(dart, "flutter_native_post", "listen", null)
        ble("listenBluetoothStateChange")
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF))
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(mapOf("state" to 0, "__event_name__" to "bluetoothStateChange"),
            mapOf("state" to 2, "__event_name__" to "bluetoothStateChange")), events)
    }
}
