package com.cytavel.rm.bluetooth.sparrowservice

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import com.cytavel.anole.flutter.platform.FlutterBoostRegistry
import com.cytavel.config.aty.AnoleBoostFlutterActivity
import com.cytavel.rm.bluetooth.BleLockRig
import com.cytavel.rm.bluetooth.READ_UUID
import com.cytavel.rm.bluetooth.SERVICE_UUID
import com.cytavel.rm.bluetooth.hb.HBCommand
import com.cytavel.rm.bluetooth.hb.HBCommandCoder
import com.cytavel.rm.bluetooth.hb.HexUtils
import com.idlefish.flutterboost.FlutterBoost
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMethodCodec
import io.flutter.plugins.DartCall
import io.flutter.view.FlutterMain
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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

    private fun ble(action: String, params: Map<String, Any> = emptyMap()) = DartCall(dart, "__sparrow__", "invokeMethod",
        mapOf("method" to "nativeServiceAction", "params" to mapOf("path" to "action:/ride_ble_service/$action", "params" to params))).answer

    /** What Dart gets on the event channel. */
    private fun listen(): List<Map<*, *>> {
        val events = ArrayList<Map<*, *>>()
        dart.setMessageHandler("flutter_native_post") { message, _ -> events += StandardMethodCodec.INSTANCE.decodeEnvelope(message) as Map<*, *> }
        DartCall(dart, "flutter_native_post", "listen", null)
        return events
    }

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
    fun bluetoothStateAndItsChangesReachFlutter() {
        val app = RuntimeEnvironment.getApplication()
        // Android 12 and later: without the Bluetooth permissions the state is 0
        assertEquals(mapOf("code" to 0, "msg" to "success", "data" to "{\"bluetoothState\":0}"), ble("checkBluetoothState"))
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        assertEquals(mapOf("code" to 0, "msg" to "success", "data" to "{\"bluetoothState\":2}"), ble("checkBluetoothState"))

        val events = listen()
        ble("listenBluetoothStateChange")
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF))
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(mapOf("state" to 0, "__event_name__" to "bluetoothStateChange"),
            mapOf("state" to 2, "__event_name__" to "bluetoothStateChange")), events)
    }

    @Test
    fun dartScansConnectsWritesAndReadsALockAndGetsTheEvents() {
        BleLockRig.start()
        val lock = BleLockRig.lock("HB0000000060", "00:11:22:33:44:60")
        BleLockRig.advertise(lock)
        val events = listen()
        fun ride(method: String) = events.filter { it["__event_name__"] == "_ride_ble_channel_" && it["method"] == method }
            .map { JSONObject(it["params"] as String) }

        ble("bleScanWithConfig", mapOf("bikeNO" to "0000000060", "commandType" to 2, "readResultType" to 1))
        BleLockRig.runUntil { ride("bleConnectResultCallback").isNotEmpty() }
        ble("bleConnect") // already connected: reported again
        BleLockRig.runUntil { ride("bleConnectResultCallback").size == 2 }
        val command = HBCommandCoder.encodeCommand(HBCommand("A1A2A3A4A5A6A7A8A9AAABACADAEAFB0")).map { HexUtils.byteArrayToString(it.packageData) }
        val answer = HBCommandCoder.encodeCommand(HBCommand("5A01")).single().packageData
        BleLockRig.gatt(lock).getService(SERVICE_UUID).getCharacteristic(READ_UUID).value = answer
        ble("bleWriteData", mapOf("data" to command))
        BleLockRig.runUntil { ride("bleReadUnpackingResultCallback").isNotEmpty() }
        assertEquals(command, BleLockRig.written(lock).map { HexUtils.byteArrayToString(it) })
        ble("bleRead")
        BleLockRig.runUntil { ride("bleReadUnpackingResultCallback").size == 2 }

        assertEquals(listOf(true, true), ride("bleConnectResultCallback").map { it.getBoolean("success") })
        assertEquals(listOf("5a01", "5a01"), ride("bleReadUnpackingResultCallback").map { it.getString("resultStr") })
        assertTrue(events.toString(), listOf("bleBeginScanCallback", "bleScanResultCallback", "bleBeginWriteCallback",
            "bleWriteDataSuccessCallback", "bleBeginReadCallback").all { ride(it).isNotEmpty() })
        ble("bleCancelConnection")
    }

    @Test
    fun aBosReadWithNoLockConnectedIsAnsweredAsFailed() {
        val read = DartCall(dart, "__sparrow__", "invokeMethod", mapOf("method" to "nativeServiceAction",
            "params" to mapOf("path" to "action:/ride_ble_service/bleReadForBos", "params" to emptyMap<String, Any>())))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(mapOf("code" to 0, "msg" to "success", "data" to "-1"), read.answer)
    }

    @Test
    fun initAndScanStartAndStopAreAnswered() {
        BleLockRig.start()
        val done = mapOf("code" to 0, "msg" to "success")
        assertEquals(listOf(done, done, done), listOf(ble("bleToothInit"), ble("startScanBle"), ble("stopScanBle")))
    }
}
