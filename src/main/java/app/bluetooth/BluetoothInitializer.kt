/*
 * Builds one RideBluetoothConfigure from the application context, a flag, an integer and two long
 * values fixed here, then passes it to RideBluetoothManager.initialize.
 */
package app.bluetooth

import android.app.Application
import com.cytavel.rm.bluetooth.RideBluetoothConfigure
import com.cytavel.rm.bluetooth.RideBluetoothManager

object BluetoothInitializer {
    fun initialize(context: Application) {
        RideBluetoothManager.initialize(
            RideBluetoothConfigure(
                context,
                true,
                100,
                5000L,
                5000L
            )
        )
    }
}
