package com.cytavel.rm.bluetooth.sparrowservice

import android.content.Context

/**
 * bleScanWithConfig has to run first, because read, write and connect work on the connection it
 * sets up.
 */
interface RMBleOperator {
    /**
     * 开始扫描和连接。
     * [context] LifecycleOwner
     * bikeNO 车编号
     * commandType 写数据的类型
     * readResultType 读数据的类型
     */
    fun bleScanWithConfig(context: Context, params: Map<*, *>?)

    /**
     * 读取数据
     */
    fun bleRead()

    /**
     * 写入数据
     * data: ArrayList<String>
     */
    fun bleWriteData(params: Map<*, *>)

    /**
     * 取消连接
     */
    fun bleCancelConnection()

    /**
     * 连接
     */
    fun bleConnect()

    /**
     * RMBleOperateClient also runs this on its lifecycle owner's ON_DESTROY.
     */
    fun destroy()

}
