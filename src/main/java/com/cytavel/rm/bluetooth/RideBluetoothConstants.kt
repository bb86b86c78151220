/*
 * Holds the default HB protocol UUIDs, where the read and notify ids are the same, and the shared
 * logging helper.
 */
package com.cytavel.rm.bluetooth

import android.util.Log

import com.cytavel.rm.bluetooth.event.RideBluetoothGlobalEvent
import com.cytavel.rm.bluetooth.event.RideBluetoothGlobalEventPoster

import java.util.UUID

const val TAG = "RideBluetooth"
/**
 * Global switch read by logger; when false, messages skip Logcat but are still posted as events.
 */
var debug = false

/**
 * 蓝牙服务标识
 */
val SERVICE_UUID: UUID = UUID.fromString("0000fee8-0000-1000-8000-00805f9b34fb")

/**
 * 短指令服务标识
 */
val SERVICE_UUID_SHORT_COMMAND: UUID = UUID.fromString("0000fee9-0000-1000-8000-00805f9b34fb")

/**
 * 蓝牙写特征标识
 */
val WRITE_UUID: UUID = UUID.fromString("000036f5-0000-1000-8000-00805f9b34fb")

/**
 * 蓝牙通知特征标识
 */
val NOTIFY_UUID: UUID = UUID.fromString("000036f6-0000-1000-8000-00805f9b34fb")

/**
 * 读特征标识
 */
val READ_UUID: UUID = UUID.fromString("000036f6-0000-1000-8000-00805f9b34fb")

fun logger(tag: String = TAG, msg: String) {
    if (debug) {
        Log.d(tag, msg)
    }
    // Posted on every call whatever debug is, with the tag and message under the keys "tag" and
    // "msg".
    RideBluetoothGlobalEventPoster.post(RideBluetoothGlobalEvent.LOGGER) {
        putString("tag", tag)
        putString("msg", msg)
    }
}
