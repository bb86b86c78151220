/*
 * Defines the event side of the BLE bridge: each named helper forwards its own name, plus any
 * result map, to the single abstract callEvent. A subclass only decides where those events go.
 */
package com.cytavel.rm.bluetooth_extension.api

abstract class RMBleOperateCallback {

    /**
     * Every helper below calls this. The begin and cancel helpers pass no map, so params arrives
     * as null and receivers must handle that.
     */
    abstract fun callEvent(method: String, params: Map<String, Any?>? = null)

    fun bleBeginConnectCallback() {
        callEvent("bleBeginConnectCallback")
    }

    fun bleBeginReadCallback() {
        callEvent("bleBeginReadCallback")
    }

    fun bleBeginScanCallback() {
        callEvent("bleBeginScanCallback")
    }

    fun bleBeginWriteCallback() {
        callEvent("bleBeginWriteCallback")
    }

    fun bleCancelConnectCallback() {
        callEvent("bleCancelConnectCallback")
    }

    /**
     * Result helpers pass their map through unchanged, under the same name as the helper.
     */
    fun bleConnectResultCallback(params: Map<String, Any?>) {
        callEvent("bleConnectResultCallback", params)
    }

    fun bleReadFailCallback(params: Map<String, Any?>) {
        callEvent("bleReadFailCallback", params)
    }

    fun bleReadUnpackingResultCallback(params: Map<String, Any?>) {
        callEvent("bleReadUnpackingResultCallback", params)
    }

    fun bleReconnectResultCallback(params: Map<String, Any?>) {
        callEvent("bleReconnectResultCallback", params)
    }

    fun bleScanResultCallback(params: Map<String, Any?>) {
        callEvent("bleScanResultCallback", params)
    }

    fun bleWriteDataFailCallback(params: Map<String, Any?>) {
        callEvent("bleWriteDataFailCallback", params)
    }

    fun bleWriteDataSuccessCallback(params: Map<String, Any?>) {
        callEvent("bleWriteDataSuccessCallback", params)
    }
}
