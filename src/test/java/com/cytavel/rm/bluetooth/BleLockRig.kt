package com.cytavel.rm.bluetooth

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanResult
import android.content.Context
import android.os.Handler
import android.os.Looper
import app.bluetooth.BluetoothInitializer
import com.cytavel.rm.bluetooth.cache.RideBluetoothCacheImpl
import com.cytavel.rm.bluetooth.connector.RideBluetoothConnector
import com.cytavel.rm.bluetooth.scanner.BikeBluetoothScannerImpl
import java.time.Duration
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Test side of the Bluetooth lock: the adapter, scanner and GATT are Robolectric's shadows; a lock
 * is a shadowed device whose GATT offers the lock's services, and the test answers for it by
 * driving the GATT callbacks.
 */
object BleLockRig {

    val CCCD: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

    /**
     * Start-up as the config module does it. RideBluetoothManager is a process singleton that
     * outlives each test's Application, so it is first put back to its state before initialize.
     */
    fun start(): Application {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT
        )
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        val manager = RideBluetoothManager
        fun field(name: String) = manager.javaClass.getDeclaredField(name).apply { isAccessible = true }
        (field("isInit").get(manager) as AtomicBoolean).set(false)
        BluetoothInitializer.initialize(app)
        synchronized(writes) { writes.clear() }
        fun setLazy(name: String, value: Any?) {
            val lazy = field("$name\$delegate").get(manager)
            lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }.set(lazy, value)
        }
        setLazy("scanCache", RideBluetoothCacheImpl(app, 100))
        setLazy("scanner", BikeBluetoothScannerImpl(manager.configure, manager.scanCache))
        setLazy("connector", RideBluetoothConnector(manager.configure))
        return app
    }

    /**
     * A lock named [name]: on connectGatt it offers [services] (each with one write and one
     * read/notify characteristic carrying a CCCD) and reports itself connected; the first
     * [silentConnects] attempts get no answer.
     */
    fun lock(
        name: String,
        address: String,
        services: List<UUID> = listOf(SERVICE_UUID, SERVICE_UUID_SHORT_COMMAND),
        write: UUID = WRITE_UUID,
        notify: UUID = NOTIFY_UUID,
        silentConnects: Int = 0,
    ): BluetoothDevice {
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
        shadowOf(device).setName(name)
        var silent = silentConnects
        shadowOf(device).setGattConnectionInterceptor { gatt ->
            if (silent-- > 0) return@setGattConnectionInterceptor
            services.forEach { uuid ->
                val service = BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY)
                val props = BluetoothGattCharacteristic.PROPERTY_READ or BluetoothGattCharacteristic.PROPERTY_NOTIFY or
                    BluetoothGattCharacteristic.PROPERTY_WRITE
                val writeChar = BluetoothGattCharacteristic(write, props, BluetoothGattCharacteristic.PERMISSION_WRITE)
                service.addCharacteristic(writeChar)
                if (notify != write) {
                    service.addCharacteristic(BluetoothGattCharacteristic(notify, props, BluetoothGattCharacteristic.PERMISSION_READ))
                }
                service.getCharacteristic(notify).addDescriptor(
                    BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE)
                )
                shadowOf(gatt).addDiscoverableService(service)
                shadowOf(gatt).allowCharacteristicNotification(service.getCharacteristic(notify))
            }
            val bluetoothManager = RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            shadowOf(bluetoothManager).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, device)
            shadowOf(gatt).setGattCallback(Recorder(address, shadowOf(gatt).gattCallback))
            shadowOf(gatt).notifyConnection(address)
        }
        return device
    }

    /** Hands every callback on to the app and keeps what the lock was sent. */
    private class Recorder(val address: String, val app: BluetoothGattCallback) : BluetoothGattCallback() {
        override fun onConnectionStateChange(g: BluetoothGatt?, status: Int, state: Int) = app.onConnectionStateChange(g, status, state)
        override fun onServicesDiscovered(g: BluetoothGatt?, status: Int) = app.onServicesDiscovered(g, status)
        override fun onMtuChanged(g: BluetoothGatt?, mtu: Int, status: Int) = app.onMtuChanged(g, mtu, status)
        override fun onDescriptorWrite(g: BluetoothGatt?, d: BluetoothGattDescriptor?, status: Int) = app.onDescriptorWrite(g, d, status)
        override fun onCharacteristicRead(g: BluetoothGatt, c: BluetoothGattCharacteristic, v: ByteArray, status: Int) =
            app.onCharacteristicRead(g, c, v, status)
        override fun onCharacteristicChanged(g: BluetoothGatt?, c: BluetoothGattCharacteristic?) = app.onCharacteristicChanged(g, c)
        /** A lock acknowledges a write after writeCharacteristic has returned, not inside it. */
        override fun onCharacteristicWrite(g: BluetoothGatt?, c: BluetoothGattCharacteristic?, status: Int) {
            synchronized(writes) { writes.getOrPut(address) { mutableListOf() }.add(c!!.value.copyOf()) }
            Handler(Looper.getMainLooper()).post { app.onCharacteristicWrite(g, c, status) }
        }
    }

    fun advertise(device: BluetoothDevice) {
        shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner)
            .addScanResult(ScanResult(device, null, -50, 0L))
    }

    fun gatt(device: BluetoothDevice): BluetoothGatt = shadowOf(device).bluetoothGatts.last()

    /** Everything the lock received through writes, in order. */
    fun written(device: BluetoothDevice): List<ByteArray> = synchronized(writes) { writes[device.address].orEmpty().toList() }

    private val writes = hashMapOf<String, MutableList<ByteArray>>()

    /** The lock notifies [value] on its notify characteristic. */
    fun notify(device: BluetoothDevice, service: UUID, value: ByteArray, characteristic: UUID = NOTIFY_UUID) {
        val gatt = gatt(device)
        val char = gatt.getService(service).getCharacteristic(characteristic)
        char.value = value
        shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, char)
    }

    /**
     * Runs the main looper (clock included) and lets the IO threads work until [done] or the time
     * is up.
     */
    fun runUntil(millis: Long = 15000, done: () -> Boolean): Boolean {
        var waited = 0L
        while (!done() && waited < millis) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
            waited += 50
        }
        return done()
    }
}
