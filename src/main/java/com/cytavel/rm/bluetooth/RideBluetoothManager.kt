/*
 * Provides the single entry point for the Bluetooth layer, and initialize must run once before
 * anything else because it stores the configuration, creates the state receiver and sets the flag
 * that the guarded methods check. The scanner and connector are built lazily from that
 * configuration on first request. The scan cache is also built lazily, and only when the
 * configuration enables it. getDevice resolves a BluetoothDevice in three steps: it looks among
 * connected GATT devices, then at a cached address for the local name, then at a MAC address
 * passed by the caller. The constants at the end are the action and extra keys for global event
 * broadcasts.
 */
package com.cytavel.rm.bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import androidx.lifecycle.LifecycleOwner

import com.cytavel.rm.bluetooth.cache.RideBluetoothCache
import com.cytavel.rm.bluetooth.cache.RideBluetoothCacheImpl
import com.cytavel.rm.bluetooth.connector.RideBluetoothConnector
import com.cytavel.rm.bluetooth.event.RideBluetoothGlobalEventPoster
import com.cytavel.rm.bluetooth.scanner.BikeBluetoothScannerImpl
import com.cytavel.rm.bluetooth.scanner.RideBluetoothScanner

import java.util.concurrent.atomic.AtomicBoolean

import kotlin.jvm.JvmOverloads

/**
 * 蓝牙入口，蓝牙操作类的构造统一通过这里构造。PS:需要先通过initialize方法初始化成功
 */
object RideBluetoothManager {

    private var bluetoothAdapter: BluetoothAdapter? = null
    internal var stateReceiver: RideBluetoothStateReceiver? = null
    /**
     * Set once by initialize through compareAndSet. While it is false, guarded methods log an
     * error and then return null or do nothing.
     */
    private val isInit = AtomicBoolean(false)

    /**
     * Created on the first call to scanner(), which happens after initialize has set configure. It
     * shares scanCache with the rest of this object.
     */
    private val scanner by lazy { BikeBluetoothScannerImpl(configure, scanCache) }
    private val connector by lazy { RideBluetoothConnector(configure) }

    internal lateinit var configure: RideBluetoothConfigure
    internal val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Null when the configuration turns the cache off or when building the cache throws, so every
     * use goes through ?. and does nothing in those cases. Because it is lazy, it is evaluated
     * once and never rebuilt.
     */
    internal val scanCache: RideBluetoothCache? by lazy {
        try {
            if (configure.useScanCache) {
                RideBluetoothCacheImpl(configure.application, configure.scanCacheMaxSize)
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Runs the action only after initialization. Before that it only logs, so calls made too early
     * are dropped, not queued for later.
     */
    private fun runAction(action: () -> Unit) {
        if (isInit.get().not()) {
            logger("RideBluetooth", "error, you must call method initialize.")
            return
        }
        action()
    }

    internal fun connector(): RideBluetoothConnector? {
        if (isInit.get().not()) {
            logger("RideBluetooth", "error, you must call method initialize.")
            return null
        }
        return connector
    }

    /**
     * 创建一个bluetoothOperate实例
     *
     * @param device 目标设备
     * @param ohoLocalName 自定义的localName，可为null
     */
    @JvmOverloads
    fun createRideBluetoothOperate(
        device: BluetoothDevice,
        ohoLocalName: String? = null,
        protocol: RideBleProtocol = RideBleProtocol.HB,
    ): RideBluetoothOperate? {
        if (isInit.get().not()) {
            logger("RideBluetooth", "error, you must call method initialize.")
            return null
        }
        return RideBluetoothOperate(device, configure, ohoLocalName, protocol)
    }

    /**
     * 获取缓存的mac地址
     *
     * @param localName 蓝牙localName
     * @return mac地址
     */
    fun getCacheAddress(localName: String): String? {
        if (!isInit.get()) return null
        return scanCache?.loadMacAddress(localName)
    }

    /**
     * 获取已连接的蓝牙设备或者根据扫描的缓存来构造一个[BluetoothDevice]
     *
     * @param localName 蓝牙localName
     * @param deviceMacAddress 如果传入了macAddress，则可以通过macAddress来构造[BluetoothDevice]
     * @return [BluetoothDevice]
     */
    fun getDevice(
        localName: String,
        deviceMacAddress: String? = null,
    ): BluetoothDevice? {
        // Returns null before initialization, so the unset configure is never read.
        if (!isInit.get()) return null
        var device: BluetoothDevice? = null
        try {
            val systemService =
                configure.application.getSystemService(Context.BLUETOOTH_SERVICE)
            val bluetoothManager =
                systemService as? BluetoothManager ?: return null
            // Only devices currently connected over GATT are searched. Any exception here leaves
            // device null, and the method falls through to the cache lookup.
            val connectedDevices = bluetoothManager.getConnectedDevices(BluetoothProfile.GATT)

            if (connectedDevices == null || connectedDevices.isEmpty()) {
                device = null
            } else {
                // With a MAC given, a connected device matches on either its address or its name,
                // and find returns the first match in list order. Without a MAC, only the name is
                // compared.
                device = connectedDevices.find {
                    if (deviceMacAddress != null) {
                        (it.address == deviceMacAddress || it.name == localName)
                    } else {
                        (it.name == localName)
                    }
                }
            }
        } catch (e: Exception) {
            device = null
        }

        if (device != null) {
            logger("RideBluetooth", "getDeviceByName: 查找到已连接的设备,localName【$localName】")
            return device
        } else {
            //设备没有连接 ，从缓存构造一个设备
            val cacheAddress = getCacheAddress(localName)
            // getRemoteDevice throws on an address it cannot parse. In that case the cached entry
            // for this name is deleted, so the bad address is not tried again.
            if (cacheAddress != null) {
                val cacheDevice = try {
                    BluetoothAdapter.getDefaultAdapter().getRemoteDevice(cacheAddress)
                } catch (e: Exception) {
                    scanCache?.deleteWithName(localName)
                    null
                }
                if (cacheDevice != null) {
                    logger("RideBluetooth", "getDeviceByName: 从缓存构造蓝牙设备,localName【$localName】")
                    return cacheDevice
                }
            }
        }

        // Reached when neither a connected nor a cached device was found. For example, a localName
        // with no cache entry plus a valid deviceMacAddress yields a device built from that
        // address.
        if (deviceMacAddress != null) {
            val macDevice = try {
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceMacAddress)
            } catch (e: Exception) {
                null
            }
            if (macDevice != null) {
                logger("RideBluetooth", "getDeviceByName: 从传入的macAddress构造蓝牙设备,localName【$localName】")
                return macDevice
            }
        }
        return null
    }

    /**
     * 根据mac地址获取蓝牙设备
     *
     * @param deviceMacAddress mac地址
     * @return 蓝牙设备
     */
    fun getDeviceWithMacAddress(deviceMacAddress: String?): BluetoothDevice? {
        // A null or empty address returns null at once, which is what lets the !! assertion
        // further down hold.
        if (TextUtils.isEmpty(deviceMacAddress)) return null
        var device: BluetoothDevice?
        try {
            val systemService =
                configure.application.getSystemService(Context.BLUETOOTH_SERVICE)
            val bluetoothManager =
                systemService as? BluetoothManager ?: return null
            val connectedDevices = bluetoothManager.getConnectedDevices(BluetoothProfile.GATT)

            if (connectedDevices == null || connectedDevices.isEmpty()) {
                device = null
            } else {
                device = connectedDevices.find {
                    (it.address == deviceMacAddress)
                }
            }
        } catch (e: Exception) {
            device = null
        }

        // When no connected device matches, a device object is built from the address alone, which
        // says nothing about whether the device is reachable.
        if (device != null) {
            return device
        } else {
            try {
                return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceMacAddress!!)
            } catch (e: Exception) {
                return null
            }
        }
    }

    /**
     * 初始化
     */
    fun initialize(configure: RideBluetoothConfigure) {
        // compareAndSet turns repeated calls into no-ops, so a later configuration is ignored and
        // the first one stays in effect.
        if (isInit.compareAndSet(false, true)) {
            debug = configure.debug
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            // The receiver must exist before the listener registration below, because
            // registerBluetoothStateListener adds the listener to it. isInit is already true at
            // that point, so runAction lets the registration through.
            stateReceiver = RideBluetoothStateReceiver(configure.application)
            this.configure = configure
            RideBluetoothGlobalEventPoster.initialize(configure.application)

            if (configure.useScanCache) {
                // When the adapter starts turning off, all cached scan entries are cleared.
                registerBluetoothStateListener {
                    if (it == RideBluetoothState.STATE_TURNING_OFF) {
                        scanCache?.clearAll()
                    }
                }
            }
        }
    }

    /**
     * 注册蓝牙状态的监听
     */
    fun registerBluetoothStateListener(
        owner: LifecycleOwner? = null,
        listener: (RideBluetoothState) -> Unit,
    ) {
        runAction {
            // If an owner is given, the listener is removed through the SimpleLifecycleObserver
            // callback, so the caller does not need to unregister it by hand.
            owner?.lifecycle?.apply {
                addObserver(SimpleLifecycleObserver {
                    unRegisterBluetoothStateListener(listener)
                })
            }
            stateReceiver?.addListener(listener)
        }
    }

    /**
     * 注册全局事件的广播
     */
    fun registerGlobalEventReceiver(receiver: BroadcastReceiver) {
        // Unlike the state-listener methods, this is not gated on isInit.
        RideBluetoothGlobalEventPoster.registerReceiver(receiver)
    }

    /**
     * 获取蓝牙扫描相关的操作类
     */
    fun scanner(): RideBluetoothScanner? {
        if (isInit.get().not()) {
            logger("RideBluetooth", "error, you must call method initialize.")
            return null
        }
        return scanner
    }

    /**
     * 取消注册蓝牙状态的监听
     */
    fun unRegisterBluetoothStateListener(listener: (RideBluetoothState) -> Unit) {
        runAction {
            stateReceiver?.removeListener(listener)
        }
    }

    /**
     * 取消注册全局事件的广播
     */
    fun unRegisterGlobalEventReceiver(receiver: BroadcastReceiver) {
        RideBluetoothGlobalEventPoster.unregisterReceiver(receiver)
    }

    /**
     * 清除缓存
     */
    fun cleanCache() {
        runAction { scanCache?.clearAll() }
    }

    /**
     * 开启生成内存缓存
     */
    fun enableMemoryCache() {
        runAction { scanCache?.enableMemoryCache() }
    }

    /**
     * Intent action and extra keys used for global Bluetooth event broadcasts.
     */
    internal const val EVENT_ACTION = "action_ride_bluetooth_event"
    internal const val KEY_EVENT_EXTRA = "extra_ride_bluetooth_event"
    internal const val KEY_EVENT_EXTRA_NAME = "extra_ride_bluetooth_event_name"
    internal const val KEY_EVENT_EXTRA_SINGLE_BLE_PACKET =
        "extra_ride_bluetooth_event_single_command"
    internal const val KEY_EVENT_EXTRA_RW_UUID = "extra_ride_bluetooth_event_rw_uuid"
    internal const val KEY_EVENT_EXTRA_READ_DATA = "extra_ride_bluetooth_event_read_data"
    internal const val KEY_EVENT_EXTRA_WRITE_ING_DATA_SIZE =
        "extra_ride_bluetooth_event_write_ing_data_size"

}
