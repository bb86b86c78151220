/*
 * Turns Bluetooth adapter state changes into a "bluetoothStateChange" event carrying a state
 * number, sent through the ServiceLocator event service. A listener registered against a lifecycle
 * owner maps each change. The adapter turning on gives 2 when it is usable and 0 otherwise. The
 * adapter turning off gives 0, and other states send nothing. Every event is posted to the main
 * thread.
 */
package com.cytavel.rm.bluetooth.sparrowservice

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper

import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner

import com.cytavel.rm.bluetooth.RideBluetoothManager
import com.cytavel.rm.bluetooth.RideBluetoothState

import registry.ServiceLocator

object BluetoothEventHelper {
    /**
     * Posts every event onto the main thread, whichever thread the state listener calls from.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    fun listenBluetoothStateChange(lifecycleOwner: LifecycleOwner, context: Context) {
        RideBluetoothManager.registerBluetoothStateListener(lifecycleOwner) {
            if (it == RideBluetoothState.STATE_ON) {
                // From API 31 on, an adapter that turns on counts as 2 only when BLUETOOTH_CONNECT
                // and BLUETOOTH_SCAN are both granted; older versions skip the check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (ContextCompat.checkSelfPermission(
                            context,
                            Manifest.permission.BLUETOOTH_CONNECT
                        ) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(
                            context,
                            Manifest.permission.BLUETOOTH_SCAN
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        //开启状态
                        sendSparrowEvent(2)
                    } else {
                        //无权限状态
                        sendSparrowEvent(0)
                    }
                } else {
                    //开启状态
                    sendSparrowEvent(2)
                }
            }
            if (it == RideBluetoothState.STATE_OFF) {
                sendSparrowEvent(0)
            }
        }
    }

    private fun sendSparrowEvent(state: Int) {
        mainHandler.post {
            ServiceLocator.getEventService().sendEvent(
                "bluetoothStateChange",
                mapOf("state" to state)
            )
        }
    }
}
