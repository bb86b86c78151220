package com.cytavel.rm.bluetooth.connector

import android.bluetooth.BluetoothGatt

import kotlin.jvm.JvmOverloads

/**
 * description 蓝牙连接结果
 */
data class RideBluetoothConnectResult @JvmOverloads constructor(
    val status: ConnectStatusEnum,
    val gatt: BluetoothGatt? = null,
    var mtuValue: Int? = null
)
