/*
 * Wraps the Android LocationManager for two kinds of consumer: business scenes that keep GPS and
 * network updates running for registered listeners, and one-shot requests that the next fix
 * answers and then drops. startBusiness and requestOnceLocation both re-register provider updates
 * and start a one-second timer. onLocationChanged answers pending one-shot requests first, then,
 * while a scene is active, passes the fix to listeners throttled per kind. Each timer tick fails
 * one-shot requests and listeners that waited too long. initialize must run first, or
 * locationManager stays null and no updates are requested.
 */
package com.cytavel.globallocation.android

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.util.Log
import com.cytavel.globallocation.util.HLGLocationTimer
import kotlin.ReplaceWith
import location.BusinessLocationListener
import location.LocationManager2
import app.limit.LocationInfo
import app.limit.LocationRequest

class HLGAndroidLocationManager : LocationManager2, LocationListener {

    companion object {
        /**
         * Both providers report to the same onLocationChanged, so whichever delivers a fix first
         * answers the pending one-shot requests.
         */
        val providers = arrayListOf(
            LocationManager.GPS_PROVIDER,
            LocationManager.NETWORK_PROVIDER
        )
    }

    private var context: Context? = null
    private var locationManager: LocationManager? = null
    private var minTime: Long = 0
    private var minDistance: Float = 0f
    private var lastLocation: LocationInfo? = null
    private var active = false
    private var timerStarted: Boolean = false
    private var isPassive = false
    private val listeners = mutableListOf<BusinessLocationListener>()
    private val businessScenes = mutableSetOf<String>()
    /**
     * Keyed by listener kind, so listeners sharing a kind share one delivery time: once one of
     * them receives a fix, the others of that kind are skipped for the same fix.
     */
    private val lastLocationTimes = mutableMapOf<String, Long>()
    /**
     * Marks kinds already told about a timeout, so one stall is reported once; onLocationChanged
     * clears the mark on that kind's next delivery.
     */
    private val timeoutFlags = mutableMapOf<String, Int>()
    private var onceRequests = mutableListOf<LocationRequest>()
    private val locationTimer by lazy {
        HLGLocationTimer()
    }
    /**
     * Set when the object is built, so a kind that has never received a fix times out from
     * construction time, not from when its listener was added.
     */
    private var lastLocationTime = System.currentTimeMillis()

    /**
     * Called on each timer tick. Example: with maxBytes 5000 and a last fix at t=10000, a tick at
     * t=15001 reports failure code 1, and later ticks stay silent until a fix clears the flag.
     */
    private fun checkListenerTimeouts() {
        // 已停止定位
        if (!active) return
        listeners.forEach {
            val currentLastLocationTime =
                lastLocationTimes[it.businessOption.kind] ?: lastLocationTime
            if (System.currentTimeMillis() - currentLastLocationTime > it.businessOption.maxBytes) {
                // 如果超时，回调定位失败
                if (!timeoutFlags.containsKey(it.businessOption.kind)) {
                    it.onLocationFail(1, "定位请求超时")
                    timeoutFlags[it.businessOption.kind] = 1
                }
            }
        }
    }

    /**
     * 处理onceLocation超时
     */
    private fun handleOnceTimeouts() {
        try {
            val timeout = 1000L
            val currentTimeMillis = System.currentTimeMillis()
            onceRequests.forEach {
                val interval = currentTimeMillis - it.timestamp
                // Requests without a listener, or without a businessOption, fall back to the 1000
                // ms timeout; a callback-only request is marked completed without being notified.
                if (interval > it.listener?.businessOption?.maxBytes ?: timeout) {
                    Log.d(
                        "HLGMapTestActivity",
                        " handleOnceLocationTimeout interval ${interval}" + " timeoutInterval ${it.listener?.businessOption?.maxBytes ?: timeout}" + " reqTimestamp ${it.timestamp}" + " currentTimestamp $currentTimeMillis"
                    )
                    it.listener?.onLocationFail(1, "定位请求超时")
                    it.completed = true
                }
            }
            // Reassigned rather than edited in place, so the list is not modified while forEach
            // walks it.
            onceRequests = onceRequests.filter { !it.completed } as MutableList<LocationRequest>
            // This tick is what stops updates for one-shot requests that never received a fix once
            // no scene is active.
            if (onceRequests.isEmpty() && !active) {
                stopLocating()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @SuppressLint("MissingPermission")
    @Synchronized
    private fun requestProviderUpdates() {
        try {
            // Registers with every provider enabled at this moment, using minTime and minDistance,
            // which stay 0 here, so updates come as often as each provider emits them.
            providers.forEach { providerName ->
                val manager = locationManager
                if (manager != null && manager.isProviderEnabled(providerName)) {
                    manager.requestLocationUpdates(
                        providerName,
                        minTime,
                        minDistance,
                        this@HLGAndroidLocationManager
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Synchronized
    private fun startLocTimer() {
        // Keeps repeated start calls from launching a second timer; stopLocationTimer resets the
        // flag.
        if (timerStarted) return
        timerStarted = true
        locationTimer.apply {
            // Ticks every 1000 ms, handling one-shot timeouts before listener timeouts.
            setDelayProvider { 1000 }
            setSuspendBlock {
                handleOnceTimeouts()
                checkListenerTimeouts()
            }
        }.start()
    }

    private fun stopLocating() {
        removeLocationUpdates()
        stopLocationTimer()
    }

    private fun stopLocationTimer() {
        timerStarted = false
        locationTimer.cancel()
    }

    override fun startBusiness(businessScene: String) {
        if (!businessScenes.contains(businessScene)) {
            businessScenes.add(businessScene)
        }
        // The scene is recorded even when already active; only the first active scene registers
        // updates and starts the timer.
        if (active) return
        active = true
        removeLocationUpdates()
        requestProviderUpdates()
        startLocTimer()
    }

    override fun requestOnceLocation(
        listener: BusinessLocationListener?,
        function: ((LocationInfo) -> Unit)?
    ) {
        // A request with neither callback nor listener would be answered by no one, so it is not
        // queued.
        if (listener == null && function == null) return
        onceRequests.add(LocationRequest().apply {
            timestamp = System.currentTimeMillis()
            this.listener = listener
            this.callback = function
        })
        // Runs even while a scene is active, so each one-shot request redoes the provider
        // registration.
        removeLocationUpdates()
        requestProviderUpdates()
        startLocTimer()
    }

    @Deprecated(
        message = "不提倡使用", replaceWith = ReplaceWith("getOnceLocation(listener: HLGLocationListener)")
    )
    override fun getOnceLocation(callback: (LocationInfo) -> Unit) {
        requestOnceLocation(function = callback)
    }

    override fun stopBusiness(businessScene: String) {
        businessScenes.remove(businessScene)
        // If one-shot requests are still pending, updates keep running; onLocationChanged or the
        // timer stops them later.
        if (businessScenes.isEmpty()) {
            active = false
            if (onceRequests.isEmpty()) {
                stopLocating()
            }
        }
    }

    override fun requestLocation(listener: BusinessLocationListener) {
        // Delivers one fix to the listener and drops it; continuous updates need addListener and
        // an active scene.
        requestOnceLocation(listener)
    }

    override fun addListener(listener: BusinessLocationListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    override fun removeListener(listener: BusinessLocationListener) {
        listeners.remove(listener)
    }

    override fun initialize(context: Context) {
        this.context = context
        locationManager =
            context.applicationContext?.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
    }

    override fun onLocationChanged(location: Location) {
        // A fix at exactly 0,0 is ignored: it neither updates lastLocation nor answers requests.
        if (location.latitude == 0.0 && location.longitude == 0.0) return
        val currentTimeMillis = System.currentTimeMillis()
        val locationInfo = LocationInfo().apply {
            latitude = location.latitude
            longitude = location.longitude
        }
        lastLocation = locationInfo
        lastLocationTime = currentTimeMillis
        val pendingRequests = onceRequests
        // Swapped for a fresh list before callbacks run, so a callback that calls
        // requestOnceLocation is queued for the next fix instead of this one.
        onceRequests = mutableListOf()
        // 回调单次定位请求
        pendingRequests.forEach {
            it.callback?.invoke(locationInfo)
            it.listener?.onLocationChanged(locationInfo)
        }
        // 如果集合为空，并且未激活，则停止定位
        if (!active) {
            if (onceRequests.isEmpty()) {
                stopLocating()
            }
            return
        }
        if (listeners.isNotEmpty()) {
            try {
                listeners.forEach {
                    val kind = it.businessOption.kind
                    // The interval is the larger of 1000 ms and minBytes. Example: minBytes 3000
                    // and last delivery at t=10000; a fix at t=12000 is skipped, one at t=13000 is
                    // delivered and becomes the new stamp.
                    var interval = 1000L
                    if (it.businessOption.minBytes > interval) {
                        interval = it.businessOption.minBytes
                    }
                    // A kind with no delivery yet reads 0, so its first fix always passes.
                    val currentLastLocationTime = lastLocationTimes[kind] ?: 0L
                    if (currentTimeMillis - currentLastLocationTime >= interval) {
                        it.onLocationChanged(locationInfo)
                        lastLocationTimes[kind] = currentTimeMillis
                        timeoutFlags[kind]?.let {
                            timeoutFlags.remove(kind)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @SuppressLint("MissingPermission")
    private fun removeLocationUpdates() {
        locationManager?.removeUpdates(this)
    }

    override fun getLastLocation(): LocationInfo? {
        return lastLocation
    }

    override fun setPassive(passive: Boolean) {
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) = Unit

    override fun onProviderEnabled(provider: String) = Unit

    override fun onProviderDisabled(provider: String) = Unit

}
