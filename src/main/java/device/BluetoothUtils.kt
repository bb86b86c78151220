package device

import android.bluetooth.BluetoothManager
import android.content.Context

/**
 * State of the device's Bluetooth adapter, for the Bluetooth permission type (21).
 */
object BluetoothUtils {

    private fun adapter(context: Context) =
        (context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter

    /** The device has a Bluetooth adapter. */
    @JvmStatic
    fun isBluetoothSupported(context: Context): Boolean = adapter(context) != null

    /** The adapter is switched on. */
    @JvmStatic
    fun isBluetoothEnabled(context: Context): Boolean = adapter(context)?.isEnabled == true

    /** Bluetooth can be used now: there is an adapter and it is on. */
    @JvmStatic
    fun isBluetoothReady(context: Context): Boolean = isBluetoothSupported(context) && isBluetoothEnabled(context)
}
