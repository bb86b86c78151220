/*
 * Reports a Bluetooth read result, a finished write, or error text.
 */
package com.cytavel.rm.bluetooth.sparrowservice

interface BleCallback {
    fun onReadSuccess(result: String?)

    fun onWriteSuccess()

    fun onError(info: String)
}
