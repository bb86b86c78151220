/*
 * Holds an atomic on/off switch, starting on, that enable() reports; closeSelf turns it off and
 * resetSelf turns it back on.
 */
package com.cytavel.rm.bluetooth.wrapper

import java.util.concurrent.atomic.AtomicBoolean

open class DefaultBluetoothGattCallbackProxy : BluetoothGattCallbackProxy {

    private val enableSwitch = AtomicBoolean(true)

    fun closeSelf() {
        enableSwitch.set(false)
    }

    fun resetSelf() {
        // Only changes a false value, so calling this while already enabled leaves it true.
        enableSwitch.compareAndSet(false, true)
    }

    override fun enable(): Boolean = enableSwitch.get()
}
