/*
 * Broadcasts Bluetooth events inside the app through LocalBroadcastManager under a single action
 * string. initialize must run first: until then broadcastManager is null, so posting, registering
 * and unregistering silently do nothing. The parameter-based post fills a Bundle with optional
 * extras and hands off to the lambda-based post, which builds the intent on the main handler and
 * sends it.
 */
package com.cytavel.rm.bluetooth.event

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.rm.bluetooth.RideBluetoothManager

object RideBluetoothGlobalEventPoster {

    private var broadcastManager: LocalBroadcastManager? = null

    fun initialize(context: Context) {
        broadcastManager = LocalBroadcastManager.getInstance(context)
    }

    fun post(
        event: RideBluetoothGlobalEvent,
        localName: String? = null,
        singleCommand: Boolean? = null,
        rwUUID: String? = null,
        readData: String? = null
    ) {
        post(event) {
            putString("extra_ride_bluetooth_event_name", localName)
            singleCommand?.let { singleCommand ->
                putBoolean("extra_ride_bluetooth_event_single_command", singleCommand)
            }
            // The UUID extra is added only for read or write events, and only when it is
            // non-empty; readData below is likewise skipped when null or empty.
            if (event.isReadFlow() or event.isWriteFlow()) {
                if (!TextUtils.isEmpty(rwUUID)) {
                    putString("extra_ride_bluetooth_event_rw_uuid", rwUUID)
                }
            }
            readData?.let { rData ->
                if (rData.isNotEmpty()) {
                    putString("extra_ride_bluetooth_event_read_data", readData)
                }
            }
        }
    }

    fun registerReceiver(receiver: BroadcastReceiver) {
        broadcastManager?.registerReceiver(receiver, IntentFilter("action_ride_bluetooth_event"))
    }

    fun unregisterReceiver(receiver: BroadcastReceiver) {
        broadcastManager?.unregisterReceiver(receiver)
    }

    fun post(event: RideBluetoothGlobalEvent, call: Bundle.() -> Unit) {
        // Building and sending are deferred to the main thread, so the bundle lambda runs there
        // later, not on the caller's thread.
        RideBluetoothManager.mainHandler.post {
            val intent = Intent()
            intent.action = "action_ride_bluetooth_event"
            intent.putExtra(
                "extra_ride_bluetooth_event",
                event
            )
            val bundle = Bundle()
            call.invoke(bundle)
            intent.putExtras(bundle)
            broadcastManager?.sendBroadcast(intent)
        }
    }
}
