package com.cytavel.rm.bluetooth

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothManager
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RideEasyBluetoothControllerTest {

    private class Owner : LifecycleOwner {
        val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        override val lifecycle: Lifecycle get() = registry
    }

    @Test
    fun findsAndConnectsTheBikeRetryingAfterAFailedConnectAndLetsGoWhenTheOwnerIsDestroyed() {
        BleLockRig.start()
        // the lock does not answer the first connect and its retry
        val lock = BleLockRig.lock("HB0000000020", "00:11:22:33:44:20", silentConnects = 2)
        BleLockRig.advertise(lock)
        val owner = Owner()
        val connected = mutableListOf<RideBluetoothOperate>()

        val controller = RideEasyBluetoothController(owner, "0000000020")
        controller.onConnectedCallback = RideEasyBluetoothController.OnceOnConnectedCallback { connected += it }
        BleLockRig.runUntil(20000) { connected.isNotEmpty() }

        assertEquals(3, shadowOf(lock).bluetoothGatts.size)
        assertTrue(connected.single().isConnected())
        assertTrue(RideEasyBluetoothControllerHolder.hasRef("0000000020"))

        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        BleLockRig.runUntil { shadowOf(BleLockRig.gatt(lock)).isClosed }
        assertTrue(shadowOf(BleLockRig.gatt(lock)).isClosed)
        assertFalse(RideEasyBluetoothControllerHolder.hasRef("0000000020"))
    }

    @Test
    fun connectsAgainWhenTheLockDropsTheLink() {
        BleLockRig.start()
        val lock = BleLockRig.lock("HB0000000021", "00:11:22:33:44:21")
        BleLockRig.advertise(lock)
        val connected = mutableListOf<RideBluetoothOperate>()
        val controller = RideEasyBluetoothController(Owner(), "0000000021")
        controller.onConnectedCallback = RideEasyBluetoothController.OnceOnConnectedCallback { connected += it }
        BleLockRig.runUntil { connected.isNotEmpty() }

        // the lock goes out of reach: the stack no longer lists it and reports the disconnect
        ShadowBluetoothManager.reset()
        shadowOf(BleLockRig.gatt(lock)).notifyDisconnection("00:11:22:33:44:21")
        BleLockRig.runUntil { connected.single().isConnected() }

        assertEquals(2, shadowOf(lock).bluetoothGatts.size)
        assertTrue(connected.single().isConnected())
    }
}
