package com.cytavel.rm.bluetooth

import android.bluetooth.le.ScanResult
import android.content.Context
import com.cytavel.rm.bluetooth.callback.OHOBikeBluetoothScanCallback
import com.cytavel.rm.bluetooth.hb.HBCommand
import com.cytavel.rm.bluetooth.hb.HBCommandCoder
import com.cytavel.rm.bluetooth.hb.HBPackageData
import com.cytavel.rm.bluetooth.hb.HexUtils
import com.cytavel.rm.bluetooth.model.RideBluetoothReadResult
import com.cytavel.rm.bluetooth.model.RideBluetoothReadState
import com.cytavel.rm.bluetooth.model.RideBluetoothWriteData
import com.cytavel.rm.bluetooth.scanner.RideBluetoothScanner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothStatusCodes

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RideBluetoothOperateTest {

    private class BikeScan(bikeNo: String) : OHOBikeBluetoothScanCallback(bikeNo) {
        var found: ScanResult? = null
        var failed: Int? = null
        override fun onScanSuccess(scanResult: ScanResult) {
            found = scanResult
        }

        override fun onScanFailed(errorCode: Int) {
            failed = errorCode
        }
    }

    @Test
    fun scanFindsTheBikeByNameAndCachesItsMac() {
        val app = BleLockRig.start()
        BleLockRig.advertise(BleLockRig.lock("HB0000000007", "00:11:22:33:44:07"))
        BleLockRig.advertise(BleLockRig.lock("HB0000000008", "00:11:22:33:44:08"))
        val scan = BikeScan("0000000007")

        RideBluetoothManager.scanner()!!.start(5000, "HB0000000007", scan)
        BleLockRig.runUntil { scan.found != null }

        assertEquals("00:11:22:33:44:07", scan.found?.device?.address)
        val saved = app.getSharedPreferences("ride_blue_tooth_cache_impl", Context.MODE_PRIVATE).getString("cache", "")!!
        assertTrue(saved, saved.contains("\"HB0000000007\":\"00:11:22:33:44:07\""))
    }

    @Test
    fun anUnseenBikeRestartsTheScanThenTimesOut() {
        BleLockRig.start()
        val scan = BikeScan("0000000009")
        val leScanner = shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner)

        RideBluetoothManager.scanner()!!.start(4000, "HB0000000009", scan)
        BleLockRig.runUntil(3000) { leScanner.activeScans.size > 1 }
        assertEquals(2, leScanner.activeScans.size)
        BleLockRig.runUntil(2000) { scan.failed != null }
        assertEquals(RideBluetoothScanner.SCAN_TIME_LIMIT, scan.failed)
    }

    private fun connect(name: String, address: String, mtu: Int? = null): Pair<RideBluetoothOperate, android.bluetooth.BluetoothDevice> {
        val lock = BleLockRig.lock(name, address)
        val operate = RideBluetoothManager.createRideBluetoothOperate(lock)!!
        var code: Int? = null
        CoroutineScope(Dispatchers.Main).launch { code = operate.connect(mtu = mtu) }
        BleLockRig.runUntil { code != null }
        assertEquals(RideBluetoothOperate.SUCCESS, code)
        assertTrue(operate.isConnected())
        return operate to lock
    }

    private fun exchange(operate: RideBluetoothOperate, data: RideBluetoothWriteData, lockSide: () -> Unit): RideBluetoothReadResult? {
        var result: RideBluetoothReadResult? = null
        CoroutineScope(Dispatchers.Main).launch { operate.dataExchange(data) { result = it } }
        lockSide()
        BleLockRig.runUntil { result != null }
        return result
    }

    @Test
    fun longCommandIsWrittenPacketByPacketAndTheHbReplyIsReassembledFromNotifies() {
        BleLockRig.start()
        val (operate, lock) = connect("HB0000000010", "00:11:22:33:44:10", mtu = 247)
        val command = HBCommandCoder.encodeCommand(HBCommand("A1A2A3A4A5A6A7A8A9AAABACADAEAFB0B1B2B3B4")).map { it.packageData }
        val reply = "0102030405060708090a0b0c0d0e0f101112131415161718191a1b1c1d1e"

        val result = exchange(operate, RideBluetoothWriteData(2, true, ArrayList(command.map { HexUtils.byteArrayToString(it) }))) {
            BleLockRig.runUntil { BleLockRig.written(lock).size == command.size }
            HBCommandCoder.encodeCommand(HBCommand(reply)).forEach {
                BleLockRig.notify(lock, SERVICE_UUID, it.packageData)
            }
        }

        assertEquals(command.map { it.toList() }, BleLockRig.written(lock).map { it.toList() })
        assertEquals(RideBluetoothReadResult(RideBluetoothReadState.SUCCESS, data = reply), result)
    }

    @Test
    fun theSinglePacketReplyIsReadAfterTheWriteAndABadCrcFails() {
        BleLockRig.start()
        val (operate, lock) = connect("HB0000000011", "00:11:22:33:44:11")
        val readChar = BleLockRig.gatt(lock).getService(SERVICE_UUID).getCharacteristic(READ_UUID)
        val body = byteArrayOf(0x31, 0x32, 0x33)
        val packet = byteArrayOf(0x01, 0x00, body.size.toByte()) + body
        readChar.value = HBPackageData.crc16(packet) + packet

        val read = exchange(operate, RideBluetoothWriteData(1, true, arrayListOf("A1A2"))) {}
        assertEquals(RideBluetoothReadResult(RideBluetoothReadState.SUCCESS, data = "313233"), read)

        readChar.value = byteArrayOf(0, 0) + packet
        val bad = exchange(operate, RideBluetoothWriteData(1, true, arrayListOf("A1A2"))) {}
        assertEquals(RideBluetoothReadState.FAILED, bad?.state)
    }

    @Test
    fun shortCommandGoesOutAsTextIn20ByteWritesAndTheNotifyComesBackAsText() {
        BleLockRig.start()
        val (operate, lock) = connect("HB0000000012", "00:11:22:33:44:12")
        val key = "K".repeat(20) + "L".repeat(20) + "MMMMM"

        val result = exchange(operate, RideBluetoothWriteData(2, false, arrayListOf(key))) {
            BleLockRig.runUntil { BleLockRig.written(lock).size == 3 }
            BleLockRig.notify(lock, SERVICE_UUID_SHORT_COMMAND, "OK".toByteArray())
        }

        assertEquals(listOf(20, 20, 5), BleLockRig.written(lock).map { it.size })
        assertEquals(key, BleLockRig.written(lock).joinToString("") { String(it) })
        assertEquals("OK", result?.data)
    }

    @Test
    fun aPacketTheStackRefusesToWriteFailsTheExchangeAtOnce() {
        BleLockRig.start()
        val (operate, lock) = connect("HB0000000013", "00:11:22:33:44:13")
        shadowOf(BleLockRig.gatt(lock)).setWriteCharacteristicResult(BluetoothStatusCodes.ERROR_UNKNOWN)
        val command = HBCommandCoder.encodeCommand(HBCommand("A1A2A3A4A5A6A7A8A9AAABACADAEAFB0B1B2B3B4")).map { HexUtils.byteArrayToString(it.packageData) }

        val result = exchange(operate, RideBluetoothWriteData(1, true, ArrayList(command))) {}

        assertEquals(RideBluetoothReadResult(RideBluetoothReadState.FAILED, RideBluetoothOperate.WRITE_ERROR), result)
    }
}
