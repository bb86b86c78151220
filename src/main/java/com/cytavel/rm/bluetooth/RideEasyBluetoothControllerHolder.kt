/*
 * Keeps a reference count per bike: addOwner increments it, release decrements it and drops the
 * key at zero, and hasRef reports whether any owner remains.
 */
package com.cytavel.rm.bluetooth

internal object RideEasyBluetoothControllerHolder {

    private val refCountMaps = hashMapOf<String, Int>()

    fun addOwner(bikeNO: String) {
        refCountMaps[bikeNO] =
            (refCountMaps[bikeNO] ?: 0) + 1
    }

    fun hasRef(bikeNO: String): Boolean {
        return (refCountMaps[bikeNO] ?: 0) > 0
    }

    fun release(bikeNO: String) {
        val count = refCountMaps[bikeNO] ?: return
        if (count - 1 <= 0) {
            refCountMaps.remove(bikeNO)
        } else {
            refCountMaps[bikeNO] = count - 1
        }
    }
}
