/*
 * Sets up RideBluetoothManager with a RideBluetoothConfigure built from the application and fixed
 * arguments; HBAnoleConfigModule calls it at application start.
 */
package com.cytavel.config.bluetooth

import android.app.Application
import com.cytavel.rm.bluetooth.RideBluetoothConfigure
import com.cytavel.rm.bluetooth.RideBluetoothManager

object HBAnoleBluetoothTask {

    fun init(context: Application) {
        RideBluetoothManager.initialize(RideBluetoothConfigure(context, true, 100, 5000L, 5000L))
    }
}
