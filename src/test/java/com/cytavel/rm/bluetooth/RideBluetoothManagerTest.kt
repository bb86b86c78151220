package com.cytavel.rm.bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.cytavel.rm.bluetooth.event.RideBluetoothGlobalEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RideBluetoothManagerTest {

    private fun bluetoothManager() =
        RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager

    @Test
    fun findsBikeByNameAmongConnectedThenCacheThenMac() {
        // the scan cache of an earlier run, as the cache stores it
        RuntimeEnvironment.getApplication().getSharedPreferences("ride_blue_tooth_cache_impl", Context.MODE_PRIVATE)
            .edit().putString("cache", """{"HB0000000002":"00:11:22:33:44:02","HB0000000003":"bad mac"}""").commit()
        BleLockRig.start()
        val connected = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:01")
        shadowOf(connected).setName("HB0000000001")
        shadowOf(bluetoothManager()).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, connected)

        assertEquals("00:11:22:33:44:01", RideBluetoothManager.getDevice("HB0000000001")?.address)
        assertEquals("00:11:22:33:44:02", RideBluetoothManager.getDevice("HB0000000002")?.address)
        // a bad cached address is dropped and the given MAC is used instead
        assertEquals("00:11:22:33:44:03", RideBluetoothManager.getDevice("HB0000000003", "00:11:22:33:44:03")?.address)
        assertNull(RideBluetoothManager.getCacheAddress("HB0000000003"))
        assertNull(RideBluetoothManager.getDevice("HB0000000004"))
    }

    @Test
    fun adapterStatesReachListenersAndTurningOffClearsTheCache() {
        val app = BleLockRig.start()
        RideBluetoothManager.scanCache!!.replaceCacheWithAddress("HB0000000002", "00:11:22:33:44:02")
        val states = mutableListOf<RideBluetoothState>()
        RideBluetoothManager.registerBluetoothStateListener { states += it }

        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_OFF))
        BleLockRig.runUntil { states.isNotEmpty() }

        assertEquals(listOf(RideBluetoothState.STATE_TURNING_OFF), states)
        assertNull(RideBluetoothManager.getCacheAddress("HB0000000002"))
    }

    @Test
    fun eventsGoOutAsOneLocalBroadcast() {
        BleLockRig.start()
        val received = mutableListOf<Intent>()
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) {
                received += intent
            }
        }
        RideBluetoothManager.registerGlobalEventReceiver(receiver)
        try {
            logger(msg = "hello")
            BleLockRig.runUntil { received.isNotEmpty() }
        } finally {
            RideBluetoothManager.unRegisterGlobalEventReceiver(receiver)
        }
        val intent = received.single()
        assertEquals("action_ride_bluetooth_event", intent.action)
        assertEquals(RideBluetoothGlobalEvent.LOGGER, intent.getSerializableExtra("extra_ride_bluetooth_event"))
        assertEquals("hello", intent.getStringExtra("msg"))
    }
}
