/*
 * Maps the platform adapter's integer states onto four enum states, so listeners get a typed value
 * instead of a raw broadcast extra.
 */
package com.cytavel.rm.bluetooth

import android.bluetooth.BluetoothAdapter

/**
 * 蓝牙状态
 */
enum class RideBluetoothState(val value: Int) {
    /**
     * 已关闭
     */
    STATE_OFF(BluetoothAdapter.STATE_OFF),

    /**
     * 正在打开
     */
    STATE_TURNING_ON(BluetoothAdapter.STATE_TURNING_ON),

    /**
     * 已打开
     */
    STATE_ON(BluetoothAdapter.STATE_ON),

    /**
     * 正在关闭
     */
    STATE_TURNING_OFF(BluetoothAdapter.STATE_TURNING_OFF);

    companion object {
        /**
         * Any unmatched code, such as the -1 default, gives STATE_OFF.
         */
        fun valueOf(value: Int): RideBluetoothState =
            values().firstOrNull { it.value == value } ?: STATE_OFF
    }
}
