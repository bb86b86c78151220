/*
 * Exposes the same BLE client to Flutter as the Sparrow service ride_ble_service. Each method
 * forwards to RMBleOperateClient and acknowledges at once, so success only means the request was
 * handed over. Outcomes arrive later as events on the _ride_ble_channel_ channel, wired up in
 * init.
 */
package com.cytavel.rm.bluetooth_extension.sparrow

import com.cytavel.rm.bluetooth_extension.RMBleOperateClient
import com.cytavel.rm.bluetooth_extension.api.RMBleOperateCallback
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity
import java.io.IOException
import sparrow.FlutterService
import org.json.JSONObject
import registry.ServiceLocator

@SparrowService("ride_ble_service")
class RMBluetoothSparrowService: FlutterService() {

    private val bleOperator by lazy { RMBleOperateClient() }

    /**
     * Reading bleOperator here creates the lazy client during construction.
     */
    init {
        bleOperator.operateCallback = object : RMBleOperateCallback() {
            override fun callEvent(method: String, params:  Map<String, Any?>?) {
                callFlutterEvent(method, params)
            }

        }
    }

    // Forwards a BLE event to Flutter over the ride BLE channel
    private fun callFlutterEvent(method: String, params: Map<String, Any?>? = null) {
        // params is sent as a JSON string, not a map, the same payload shape the web bridge uses.
        ServiceLocator.getEventService().sendEvent("_ride_ble_channel_",
            mapOf("method" to method, "params" to JSONObject(params ?: mapOf<String, Any?>()).toString()))
    }

    @SparrowMethod("bleCancelConnection")
    fun bleCancelConnection(entity: ServiceEntity) {
        bleOperator.bleCancelConnection()
        entity.callback.success()
    }

    @SparrowMethod("bleConnect")
    fun bleConnect(entity :ServiceEntity) {
        bleOperator.bleConnect()
        entity.callback.success()
    }

    @SparrowMethod("bleRead")
    fun bleRead(entity: ServiceEntity) {
        bleOperator.bleRead()
        entity.callback.success()
    }

    @SparrowMethod("bleScanWithConfig")
    fun bleScanWithConfig(entity: ServiceEntity) {
        val activity = entity.activity
        if (activity != null) {
            bleOperator.bleScanWithConfig(activity, entity.params)
        }
        // Success is reported even when there is no activity and no scan was started.
        entity.callback.success()
    }

    @SparrowMethod("bleWriteData")
    @Throws(IOException::class)
    fun bleWriteData(entity: ServiceEntity) {
        bleOperator.bleWriteData(entity.params)
        // If bleWriteData throws, this line is skipped and the exception leaves the method.
        entity.callback.success()
    }
}
