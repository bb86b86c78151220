/*
 * Tracks which activities are started but not yet stopped, and uses that list to keep a foreground
 * flag that other code can read through isForeground(). Each start adds the activity once, and
 * each stop removes it. The flag turns on when a start leaves exactly one entry and turns off when
 * a stop leaves none. At that switch to foreground, channelRegister.start runs only if
 * socketChannelManager reports a connection.
 */
package com.talrelia.cknetworking.socket.heartbeat

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.talrelia.cknetworking.tcp.channel.SocketChannelManager
import com.talrelia.cknetworking.tcp.heartbeat.HeartbeatManager
import com.talrelia.cknetworking.tcp.register.ChannelRegister

class ForegroundHeartbeatCallbacks constructor(private val socketChannelManager: SocketChannelManager,
        private val heartbeatManager: HeartbeatManager,
        private val channelRegister: ChannelRegister
) : Application.ActivityLifecycleCallbacks {
    /**
     * Holds no duplicates, so its size is the number of started activities: A starts (1), B starts
     * (2), A stops (1), B stops (0).
     */
    var activities = arrayListOf<Activity>()
    private var foreground = false

    fun setForeground(foreground: Boolean) {
        this.foreground = foreground
    }

    fun isForeground(): Boolean {
        return foreground
    }

    override fun onActivityPaused(activity: Activity?) {

    }

    override fun onActivityResumed(activity: Activity?) {

    }

    override fun onActivityStarted(activity: Activity?) {
        activity?.let {
            // If a start repeats for an activity already listed, the size stays the same, so the
            // foreground check below sees the same count.
            if (!activities.contains(activity)) {
                activities.add(activity)
            }

            // The first started activity means the app came to the foreground
            if (activities.size == 1) {
                setForeground(true)
                // Registration is sent at once, with its first retry check one second (1 * 1000 ms)
                // later, only while the socket is connected.
                if (socketChannelManager.isConnected()) {
                    channelRegister.start(1 * 1000L)
                }
            }
        }
    }

    override fun onActivityDestroyed(activity: Activity?) {

    }

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {

    }

    override fun onActivityStopped(activity: Activity?) {
        activity?.let {
            activities.remove(activity)
            // Only the last stop empties the list; a stop for an activity that is not listed
            // leaves the size unchanged.
            if (activities.size == 0) {
                setForeground(false)
            }
        }
    }

    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {

    }
}
