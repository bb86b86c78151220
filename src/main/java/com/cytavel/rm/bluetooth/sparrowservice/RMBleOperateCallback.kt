package com.cytavel.rm.bluetooth.sparrowservice

/**
 * Each hook forwards to callEvent with its own method name as the event string. Listeners match on
 * that string, so renaming a hook does not change what they receive, but editing the literal does.
 */
abstract class RMBleOperateCallback {

    /**
     * params is null for the begin and cancel hooks. The other hooks pass a map with the keys
     * documented on them.
     */
    abstract fun callEvent(event: String, params: Map<String, Any>? = null)

    /**
     * 开始扫描设备回调
     */
    fun bleBeginScanCallback() {
        callEvent("bleBeginScanCallback")
    }

    /**
     * 开始连接回调
     */
    fun bleBeginConnectCallback() {
        callEvent("bleBeginConnectCallback")
    }

    /**
     * 开始读取回调
     */
    fun bleBeginReadCallback() {
        callEvent("bleBeginReadCallback")
    }

    /**
     * 开始写入回调
     */
    fun bleBeginWriteCallback() {
        callEvent("bleBeginWriteCallback")
    }

    /**
     * 扫描设备结果回调
     * params["success"] bool 成功/失败
     */
    fun bleScanResultCallback(params: Map<String, Any>) {
        callEvent("bleScanResultCallback", params)
    }

    /**
     * 连接结果回调
     * params["success"] bool 成功/失败
     */
    fun bleConnectResultCallback(params: Map<String, Any>) {
        callEvent("bleConnectResultCallback", params)
    }

    /**
     * 读取蓝牙数据失败回调
     * params["isSinglePacket"] Boolean 是否是单包（回复）
     */
    fun bleReadFailCallback(params: Map<String, Any>) {
        callEvent("bleReadFailCallback", params)
    }

    /**
     * 读取数据结果回调
     * params["resultStr"] String 读取到的数据
     * params["isSinglePacket"] Boolean 是否是单包（回复）
     */
    fun bleReadUnpackingResultCallback(params: Map<String, Any>) {
        callEvent("bleReadUnpackingResultCallback", params)
    }

    /**
     * 写入数据失败回调
     * params["isSinglePacket"] Boolean 是否是单包（回复）
     */
    fun bleWriteDataFailCallback(params: Map<String, Any>) {
        callEvent("bleWriteDataFailCallback", params)
    }

    /**
     * 写入数据成功回调
     * params["isSinglePacket"] Boolean 是否是单包（回复）
     */
    fun bleWriteDataSuccessCallback(params: Map<String, Any>) {
        callEvent("bleWriteDataSuccessCallback", params)
    }


    /**
     * 取消连接回调
     */
    fun bleCancelConnectCallback() {
        callEvent("bleCancelConnectCallback")
    }

    /**
     * 重新连接结果回调
     * params["bikeNO"] String 车编号
     * params["code"] Int 0:Timeout 1:Success 2:Fail
     */
    fun bleReconnectResultCallback(params: Map<String, Any>) {
        // The client fills bikeNO with an empty string when no bike number has been configured
        // yet.
        callEvent("bleReconnectResultCallback", params)
    }
}
