/*
 * Unchecked exception for Bluetooth connection failures, with an optional message.
 */
package com.cytavel.rm.bluetooth.exception

class RideBluetoothConnectException(msg: String? = null) : RuntimeException(msg)
