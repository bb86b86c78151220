/*
 * Listens for system adapter state broadcasts and passes each new state to the registered listener
 * lambdas on the main looper. It also commits, pauses and resumes the shared scan cache as
 * activities pause and resume. Registration happens in the constructor, so creating an instance is
 * enough to start receiving. One lock guards the listener list, and delivery works on a copy, so a
 * listener may add or remove listeners while delivery is running.
 */
package com.cytavel.rm.bluetooth

import android.app.Activity
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

internal class RideBluetoothStateReceiver(application: Application) : BroadcastReceiver() {

    /**
     * Guarded by lock, and read and written only inside synchronized blocks.
     */
    private val bluetoothStateListener = arrayListOf<(RideBluetoothState) -> Unit>()
    private val mainHandler = Handler(Looper.getMainLooper())
    private val lock = Any()

    init {
        application.registerReceiver(
            this, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        )
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {
                try {
                    if (RideBluetoothManager.scanCache != null) {
                        RideBluetoothManager.scanCache?.onResume()
                    }
                } catch (_: Exception) {
                }
            }

            // Commits the cache before pausing it; exceptions are swallowed so this callback does
            // not throw.
            override fun onActivityPaused(activity: Activity) {
                try {
                    if (RideBluetoothManager.scanCache != null) {
                        RideBluetoothManager.scanCache?.commitCache()
                        RideBluetoothManager.scanCache?.onPause()
                    }
                } catch (_: Exception) {
                }
            }

            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    fun addListener(listener: (RideBluetoothState) -> Unit) {
        synchronized(lock) { bluetoothStateListener.add(listener) }
    }

    fun removeListener(listener: (RideBluetoothState) -> Unit) {
        synchronized(lock) {
            try {
                val iterator = bluetoothStateListener.iterator()
                while (iterator.hasNext()) {
                    // Removes every entry equal to the given lambda, so a listener added twice is
                    // removed in one call.
                    if (iterator.next() == listener) {
                        iterator.remove()
                    }
                }
            } catch (_: Exception) {
            }
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
        // A missing extra yields -1, which RideBluetoothState.valueOf turns into STATE_OFF; only a
        // null intent returns here.
        val state = intent?.getIntExtra(
            BluetoothAdapter.EXTRA_STATE,
            -1
        ) ?: return

        logger("RideBluetooth", "RideBluetoothStateReceiver onReceive: $state")

        // Listeners are always invoked from the main looper.
        mainHandler.post {
            synchronized(lock) {
                try {
                    // A snapshot is iterated so listeners that change the list do not break the
                    // loop; a failing listener is logged and the rest still run.
                    val list = arrayListOf<(RideBluetoothState) -> Unit>()
                    list.addAll(bluetoothStateListener)
                    list.forEach {
                        try {
                            it(RideBluetoothState.valueOf(state))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    list.clear()
                } catch (_: Exception) {
                }
            }
        }
    }
}
