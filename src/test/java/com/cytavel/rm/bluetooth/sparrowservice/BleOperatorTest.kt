package com.cytavel.rm.bluetooth.sparrowservice

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import com.cytavel.rm.bluetooth.BleLockRig
import com.cytavel.rm.bluetooth.READ_UUID
import com.cytavel.rm.bluetooth.SERVICE_UUID
import com.cytavel.rm.bluetooth.SERVICE_UUID_SHORT_COMMAND
import com.cytavel.rm.bluetooth.hb.HexUtils
import com.syvoro.blelibrary.BikeLockScanner
import com.syvoro.blelibrary.BikeSearchListener
import com.syvoro.blelibrary.BleCallback
import com.syvoro.blelibrary.BleFrameCodec
import com.syvoro.blelibrary.model.HexPayload
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The BOS open-lock steps as RMBleBOperateClient.openLockByBluetooth runs them: search by bike
 * number, connect, write the command on connect, read the reply.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BleOperatorTest {

    private val actions = mutableListOf<Int>()
    private val errors = mutableListOf<Int>()
    private val reads = mutableListOf<String>()

    private fun findBike(name: String, address: String): BluetoothDevice {
        BleLockRig.start()
        val lock = BleLockRig.lock(name, address)
        // advertised with its name only, so the scanner takes the number from the name
        val record = ScanRecord.parseFromBytes(byteArrayOf((name.length + 1).toByte(), 0x09) + name.toByteArray())
        shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner).addScanResult(ScanResult(lock, record, -40, 0L))
        var found: BluetoothDevice? = null
        val scanner = BikeLockScanner()
        scanner.startScan()
        scanner.searchWithTimeout(name.removePrefix("HB"), 10000, object : BikeSearchListener {
            override fun onBikeFound(bikeNo: String, device: BluetoothDevice) {
                scanner.stopScan(false)
                found = device
            }

            override fun onError(errorCode: Int) {}
        })
        BleLockRig.runUntil { found != null }
        return found!!
    }

    private fun operator(device: BluetoothDevice, onConnected: BleOperator.() -> Unit) = BleOperator().apply {
        setOnOperatorActionListener(object : BleCallback {
            override fun onAction(actionCode: Int, data: String?) {
                actions += actionCode
                if (actionCode == BleCallback.ACTION_CONNECTED) onConnected()
            }

            override fun onError(errorCode: Int) {
                errors += errorCode
            }
        })
        setBleReadCallBack(object : BleOperator.BleReadCallBack {
            override fun onReadSuccess(data: String) {
                reads += data
            }

            override fun onError(data: String?) {}
        })
        connectDevice(RuntimeEnvironment.getApplication(), device, 10000)
    }

    @Test
    fun encodedCommandGoesOutAsHbPacketsAndTheReplyIsRead() {
        val device = findBike("HB0000000040", "00:11:22:33:44:40")
        val cmd = "A1A2A3A4A5A6A7A8A9AAABACADAEAFB0B1"
        val operator = operator(device) {
            setServiceUuid(SERVICE_UUID)
            sendCommand(HexPayload(cmd), 8000)
        }
        BleLockRig.runUntil { BleCallback.ACTION_WRITE_DONE in actions }
        assertEquals(BleFrameCodec.split(HexPayload(cmd)).map { it.toBytes().toList() }, BleLockRig.written(device).map { it.toList() })

        BleLockRig.gatt(device).getService(SERVICE_UUID).getCharacteristic(READ_UUID).value =
            BleFrameCodec.split(HexPayload("4F4B")).single().toBytes()
        operator.readCommand(10000)
        BleLockRig.runUntil { reads.isNotEmpty() }
        assertEquals(listOf("4f4b"), reads)
        assertEquals(emptyList<Int>(), errors)
    }

    @Test
    fun shortCommandGoesOutRawWithNotifyOpenedOnConnect() {
        val device = findBike("HB0000000041", "00:11:22:33:44:41")
        val cmd = "open-the-lock-please-now-0123456789"
        operator(device) {
            sendCommandWithNoEncode(HexPayload(cmd, false), 8000)
        }.apply {
            setOpenNotifyOnConnect(true)
            setOpenUnEncode(true)
            setServiceUuid(SERVICE_UUID_SHORT_COMMAND)
        }
        BleLockRig.runUntil { BleCallback.ACTION_WRITE_DONE in actions }
        assertEquals(cmd, BleLockRig.written(device).joinToString("") { String(it) })
        assertEquals(listOf(20, 15), BleLockRig.written(device).map { it.size })

        BleLockRig.notify(device, SERVICE_UUID_SHORT_COMMAND, "OK".toByteArray())
        BleLockRig.runUntil { reads.isNotEmpty() }
        assertEquals(listOf(HexUtils.byteArrayToString("OK".toByteArray())), reads)
    }
}
