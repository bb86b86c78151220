package com.cytavel.rm.bluetooth_extension

import androidx.activity.ComponentActivity
import com.cytavel.rm.bluetooth.BleLockRig
import com.cytavel.rm.bluetooth.SERVICE_UUID
import com.cytavel.rm.bluetooth.hb.HBCommand
import com.cytavel.rm.bluetooth.hb.HBCommandCoder
import com.cytavel.rm.bluetooth.hb.HexUtils
import com.cytavel.rm.bluetooth_extension.api.RMBleOperateCallback
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The client under both bridges (JS service "Ble" and the Flutter "ride_ble_service"): the calls a
 * page makes, and the events the bridges hand back to it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RMBleOperateClientTest {

    private val events = mutableListOf<Pair<String, Map<String, Any?>?>>()

    private fun client() = RMBleOperateClient().apply {
        operateCallback = object : RMBleOperateCallback() {
            override fun callEvent(method: String, params: Map<String, Any?>?) {
                events += method to params
            }
        }
    }

    private fun has(method: String, params: Map<String, Any?>? = null) = events.any { it.first == method && (params == null || it.second == params) }

    @Test
    fun pageScansConnectsWritesAndReadsAnHbLock() {
        BleLockRig.start()
        val lock = BleLockRig.lock("HB0000000030", "00:11:22:33:44:30")
        BleLockRig.advertise(lock)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val client = client()

        client.bleScanWithConfig(activity, mapOf("bikeNO" to "0000000030", "commandType" to 2, "readResultType" to 2))
        BleLockRig.runUntil { has("bleConnectResultCallback") }
        assertTrue(events.toString(), has("bleScanResultCallback", mapOf("success" to true)))
        assertTrue(events.toString(), has("bleConnectResultCallback", mapOf("success" to true)))

        val command = HBCommandCoder.encodeCommand(HBCommand("A1A2A3A4A5A6A7A8A9AAABACADAEAFB0")).map { HexUtils.byteArrayToString(it.packageData) }
        client.bleWriteData(mapOf("data" to ArrayList(command)))
        BleLockRig.runUntil { has("bleWriteDataSuccessCallback") }
        HBCommandCoder.encodeCommand(HBCommand("5A01")).forEach { BleLockRig.notify(lock, SERVICE_UUID, it.packageData) }
        BleLockRig.runUntil { has("bleReadUnpackingResultCallback") }

        assertEquals(command, BleLockRig.written(lock).map { HexUtils.byteArrayToString(it) })
        assertTrue(events.toString(), has("bleBeginWriteCallback") && has("bleBeginReadCallback"))
        assertTrue(events.toString(), has("bleReadUnpackingResultCallback", mapOf("resultStr" to "5a01", "isSinglePacket" to false)))
        client.bleCancelConnection()
    }

    @Test
    fun arioLockIsFoundByImeiNameAuthenticatedThenTakesOneServerCommandAtATime() {
        BleLockRig.start()
        val fff0 = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb")
        val fff6 = UUID.fromString("0000fff6-0000-1000-8000-00805f9b34fb")
        val lock = BleLockRig.lock("HB_123456789012", "00:11:22:33:44:31", listOf(fff0), write = fff6, notify = fff6)
        BleLockRig.advertise(lock)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val client = client()

        client.bleScanWithConfig(activity, mapOf("protocolType" to 7, "imei" to "861234567890123", "token" to "secret", "bikeNO" to "7000000001"))
        BleLockRig.runUntil { has("bleScanResultCallback") }
        assertTrue(events.toString(), has("bleScanResultCallback", mapOf("success" to true)))

        client.bleConnect()
        // the lock gets the token packet (serial 0, value 0001 = "secret") and answers for serial 0
        BleLockRig.runUntil { BleLockRig.written(lock).isNotEmpty() }
        assertEquals("00000000" + "01" + "0001" + "06" + HexUtils.byteArrayToString("secret".toByteArray()),
            HexUtils.byteArrayToString(BleLockRig.written(lock).single()))
        BleLockRig.notify(lock, fff0, bytes("00000000" + "01" + "8B13" + "01" + "01"), fff6)
        BleLockRig.runUntil { has("bleConnectResultCallback") }
        assertTrue(events.toString(), has("bleConnectResultCallback", mapOf("success" to true)))

        // server command, serial 0x2A
        val command = "0000002a" + "01" + "0101" + "01" + "01"
        client.bleWriteData(mapOf("data" to listOf(command.uppercase())))
        BleLockRig.runUntil { BleLockRig.written(lock).size == 2 }
        assertEquals(command, HexUtils.byteArrayToString(BleLockRig.written(lock)[1]))
        // a second command while the first waits is refused
        client.bleWriteData(mapOf("data" to listOf("0000002B00")))
        // a reply to another serial is not this command's
        BleLockRig.notify(lock, fff0, bytes("0000002901" + "0101" + "0100"), fff6)
        val reply = "0000002a" + "01" + "0101" + "01" + "01"
        BleLockRig.notify(lock, fff0, bytes(reply), fff6)
        BleLockRig.runUntil { has("bleReadUnpackingResultCallback") }

        assertEquals(2, BleLockRig.written(lock).size)
        assertEquals(listOf(mapOf("resultStr" to reply, "isSinglePacket" to false)),
            events.filter { it.first == "bleReadUnpackingResultCallback" }.map { it.second })
        client.bleCancelConnection()
    }

    private fun bytes(hex: String) = ByteArray(hex.length / 2) { hex.substring(2 * it, 2 * it + 2).toInt(16).toByte() }
}
