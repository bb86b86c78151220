package com.cytavel.rm.bluetooth.utils

import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanCallback
import com.cytavel.rm.bluetooth.BleLockRig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BleToothPermissionsTest {

    @Test
    fun scanStartsOnlyWithBluetoothOnAndFailsWith10001WhenOff() {
        val app = BleLockRig.start()
        val adapter = BluetoothAdapter.getDefaultAdapter()
        val failures = mutableListOf<Int>()
        val callback = object : ScanCallback() {
            override fun onScanFailed(errorCode: Int) {
                failures += errorCode
            }
        }

        adapter.startScanBle(app, null, null, callback)
        assertTrue(callback in shadowOf(adapter.bluetoothLeScanner).scanCallbacks)
        adapter.stopScanBle(callback)
        assertTrue(shadowOf(adapter.bluetoothLeScanner).scanCallbacks.isEmpty())

        shadowOf(adapter).setEnabled(false)
        adapter.startScanBle(app, null, null, callback)
        assertEquals(listOf(10001), failures)
    }
}
