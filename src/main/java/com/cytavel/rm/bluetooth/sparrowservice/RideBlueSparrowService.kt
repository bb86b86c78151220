/*
 * Exposes Bluetooth operations to Flutter as named service methods, each taking a ServiceEntity
 * and delegating to RMBleOperateClient, BluetoothScanner, HBBleUtils, BluetoothEventHelper or
 * RideBluetoothManager. Most methods reply success as soon as the delegate call returns, so the
 * reply confirms only that the call was made. The two Bos methods instead pass the entity on and
 * send no reply here. Events raised by the operate client flow the other way, through its callback
 * into callFlutterEvent and out on the event channel.
 */
package com.cytavel.rm.bluetooth.sparrowservice

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.google.gson.Gson
import com.cytavel.rm.bluetooth.RideBluetoothConfigure
import com.cytavel.rm.bluetooth.RideBluetoothManager
import com.cytavel.rm.bluetooth.utils.HBBleUtils
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity
import sparrow.FlutterService
import org.json.JSONObject
import registry.ServiceLocator
import app.util2.JsonUtils

@SparrowService("ride_ble_service")
class RideBlueSparrowService : FlutterService() {
    /**
     * Set only while an openBluetooth request is pending; both result callbacks reset it to null,
     * so the next call builds a fresh HBBleUtils.
     */
    private var blue: HBBleUtils? = null

    /**
     * Although lazy, it is created during construction because the init block reads it; that block
     * must stay below this declaration, since Kotlin runs initializers in order and the delegate
     * would not exist yet.
     */
    private val bleOperator by lazy { RMBleOperateClient() }

    /**
     * Created on first use, so even a stopScanBle before any start instantiates it.
     */
    private val bluetoothScanner: BluetoothScanner by lazy { BluetoothScanner() }

    init {
        bleOperator.operateCallback = object : RMBleOperateCallback() {
            override fun callEvent(method: String, parameters: Map<String, Any>?) {
                callFlutterEvent(method, parameters)
            }
        }
    }

    @SparrowMethod("bleToothInit")
    fun bleInit(entity: ServiceEntity) {
        // Initialization runs only when the context is an Application. Any exception is swallowed,
        // so the caller is answered the same way whether setup succeeded or failed.
        try {
            (entity.applicationContext as? Application)?.let { app ->
                RideBluetoothManager.initialize(
                    RideBluetoothConfigure(
                        app,
                        true,
                        100,
                        5000L,
                        5000L
                    )
                )
            }
        } catch (e: Exception) {
        }
        entity.callback.onSuccessWithoutData()
    }

    @SparrowMethod("bleWriteData")
    fun bleWriteData(entity: ServiceEntity) {
        val params = entity.params
        // Params go to the operator as received, and the reply below is sent as soon as this
        // returns, whatever the write's outcome.
        bleOperator.bleWriteData(params)
        entity.callback.onSuccessWithoutData()
    }

    @SparrowMethod("bleRead")
    fun bleRead(entity: ServiceEntity) {
        bleOperator.bleRead()
        entity.callback.onSuccessWithoutData()
    }

    @SparrowMethod("bleScanWithConfig")
    fun bleScanWithConfig(entity: ServiceEntity) {
        // Without an activity no scan is started, yet the caller is still told success.
        entity.activity?.let {
            bleOperator.bleScanWithConfig(it, entity.params)
        }
        entity.callback.onSuccessWithoutData()
    }

    @SparrowMethod("bleCancelConnection")
    fun bleCancelConnection(entity: ServiceEntity) {
        bleOperator.bleCancelConnection()
        entity.callback.onSuccessWithoutData()
    }

    @SparrowMethod("bleConnect")
    fun bleConnect(entity: ServiceEntity) {
        bleOperator.bleConnect()
        entity.callback.onSuccessWithoutData()
    }

    // bluetoothState: 2 = supported and switched on, 0 = otherwise (or permissions missing)
    @SparrowMethod("checkBluetoothState")
    fun bleStatus(serviceEntity: ServiceEntity) {
        try {
            val map = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // From Android 12, both BLUETOOTH_CONNECT and BLUETOOTH_SCAN must be granted
                // before the adapter is queried; missing either one yields 0 without touching it.
                if (ContextCompat.checkSelfPermission(
                        serviceEntity.applicationContext,
                        Manifest.permission.BLUETOOTH_CONNECT
                    ) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(
                        serviceEntity.applicationContext,
                        Manifest.permission.BLUETOOTH_SCAN
                    ) != PackageManager.PERMISSION_GRANTED
            ) {
                mapOf("bluetoothState" to 0)
            } else {
                val rr = HBBleUtils.isBluetoothSupport(serviceEntity.activity)
                        && HBBleUtils.isBluetoothOpened(serviceEntity.activity)
                mapOf("bluetoothState" to if (rr) 2 else 0)
            }

        } else {
            // Below Android 12 no runtime permission is checked; for example, a supported adapter
            // that is switched off gives {"bluetoothState":0}.
            val rr =HBBleUtils.isBluetoothSupport(serviceEntity.activity)
                    && HBBleUtils.isBluetoothOpened(serviceEntity.activity)
            mapOf("bluetoothState" to if (rr) 2 else 0)
        }
        serviceEntity.callback.onSuccess(JsonUtils.toJson(map))
    } catch (e: Exception) {
        // Any exception thrown above is reported as state 0 rather than as an error.
        serviceEntity.callback.onSuccess(JsonUtils.toJson(mapOf("bluetoothState" to 0)))
    }
    }


    @SparrowMethod("bleWriteDataForBos")
    fun bleWriteDataForBos(entity: ServiceEntity) {
        val params = entity.params
        // No reply is sent here; the whole entity goes to the operator along with its params.
        bleOperator.writeBleDataForBos(params, entity)
    }

    @SparrowMethod("bleReadForBos")
    fun bleReadDataForBos(entity: ServiceEntity) {
        // As with the Bos write, the entity is handed over and this method sends no reply of its
        // own.
        bleOperator.readCommandForBos(entity)
    }


    @SparrowMethod("listenBluetoothStateChange")
    fun onBleStateChangeListen(entity: ServiceEntity) {
        // If the activity is not a LifecycleOwner, this answers the callback and returns.
        val activity = entity.activity as? LifecycleOwner ?: run {
            entity.callback.onSuccessWithoutData()
            return
        }
        // Initializes with only the Application, unlike the five-argument config used in bleInit.
        RideBluetoothManager.initialize(RideBluetoothConfigure(entity.applicationContext as Application))
        BluetoothEventHelper.listenBluetoothStateChange(activity,entity.activity)
        entity.callback.onSuccessWithoutData()
    }

    @SparrowMethod("openBluetooth")
    fun openBluetooth(entity: ServiceEntity) {
        // A pending request reuses the existing helper instead of creating a second one.
        if (blue == null) {
            blue = HBBleUtils()
        }
        blue?.openBluetooth(
            entity.activity,
            object : HBBleUtils.OnOpenBluetoothResult {
                // Failure and success both reset the helper and reply with plain success, so the
                // caller cannot tell them apart.
                override fun openFailure() {
                    blue = null
                    entity.callback.onSuccessWithoutData()
                }

                override fun openSuccess() {
                    blue = null
                    entity.callback.onSuccessWithoutData()
                }
            }
        )
    }

    @SparrowMethod("bleScanResultList")
    fun scanResultList(entity: ServiceEntity) {
        try {
            bluetoothScanner?.let {
                entity.callback.onSuccess(Gson().toJson(it.scanResultList))
            } ?: entity.callback.onSuccess(null)
        } catch (e: Exception) {

        }
    }

    @SparrowMethod("startScanBle")
    fun startScan(entity: ServiceEntity) {
        try {
            // Exceptions from starting or stopping are swallowed, so the reply is success either
            // way.
            bluetoothScanner.startScan(entity.applicationContext)
        } catch (e: Exception) {

        }
        entity.callback.onSuccessWithoutData()
    }

    @SparrowMethod("stopScanBle")
    fun stopScan(entity: ServiceEntity) {
        try {
            bluetoothScanner.stopScan()
        } catch (e: Exception) {

        }
        entity.callback.onSuccessWithoutData()
    }

    /**
     * Each event becomes a map of method name and params, with params encoded as a JSON string;
     * null params become an empty object, so callEvent("x", null) sends params "{}".
     */
    private fun callFlutterEvent(method: String, parameters: Map<String, Any>? = null) {
        ServiceLocator.getEventService().sendEvent(
            "_ride_ble_channel_",
            mapOf(
                "method" to method,
                "params" to JSONObject(parameters ?: mapOf<String, Any>()).toString()
            )
        )
    }
}
