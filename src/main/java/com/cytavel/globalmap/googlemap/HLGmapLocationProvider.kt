/*
 * Feeds device fixes from the platform LocationManager into a Google Maps location layer. The map
 * calls activate, which registers this object for GPS and network updates. Each incoming fix is
 * passed on only if it beats the last one passed on. Settings set the request interval and
 * distance. needsLocationUpdate reports when updates failed, are inactive or have gone quiet.
 */
package com.cytavel.globalmap.googlemap

import android.annotation.SuppressLint
import android.content.Context
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import com.google.android.gms.maps.LocationSource
import com.cytavel.LocationAccuracy
import config.MapConfig

internal class HLGmapLocationProvider(
    val context: Context,
    private val settings: MapConfig? = null) :
    LocationSource,
    LocationListener {
    private var listener: LocationSource.OnLocationChangedListener? = null
    private val locationManager =
        context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
    private val criteria =
        Criteria().apply {
            powerRequirement = Criteria.POWER_LOW
            isAltitudeRequired = true
            isBearingRequired = true
            isSpeedRequired = true
            isCostAllowed = true
        }
    private val bestProvider =
        lazy { locationManager?.getBestProvider(criteria, true) }
    /**
     * Both minTime and minDistance start at these values and are replaced by the settings in
     * updateCriteria when settings are given.
     */
    private var minTime = 1000L // 1 seconds
    private var minDistance = 0f
    private var lastLocation: Location? = null
    private var hasError: Boolean = false
    private var active: Boolean = false
    /**
     * Holds SystemClock.elapsedRealtime of the last fix received; 0 means none has arrived yet.
     */
    private var lastUpdateTime: Long = 0L

    init {
        updateCriteria()
    }

    /**
     * Checks whether two providers are the same
     */
    private fun isSameProvider(
        from: String,
        to: String
    ): Boolean {
        if (from == null) {
            return to == null
        }
        return from == to
    }

    /** Determines whether one Location reading is better than the current Location fix
     * @param newLocation the new Location that you want to evaluate
     * @param oldLocation the current Location fix, to which you want to compare the new one
     */
    private fun isBetterLocation(
        newLocation: Location,
        oldLocation: Location
    ): Boolean {
        // Fix times are in milliseconds, so 5000 is five seconds; a fix 6000 ms newer wins at once
        // and one 6000 ms older loses at once.
        val timeDelta =
            newLocation.time - oldLocation.time
        val isSignificantlyNewer =
            timeDelta > 5000
        val isSignificantlyLess =
            timeDelta < -5000
        val isNewer =
            timeDelta > 0

        // If it's been more than five seconds since the current location, use the new location
        // because the user has likely moved
        if (isSignificantlyNewer) {
            return true
            // If the new location is more than five seconds older, it must be worse
        }
        if (isSignificantlyLess) {
            return false
        }
        // Accuracy is a radius in metres, lower being better; with new 10 and old 20 the delta is
        // -10, so the new fix wins.
        val accuracyDelta =
            newLocation.accuracy - oldLocation.accuracy
        val isLessAccurate =
            accuracyDelta > 0
        val isMoreAccurate =
            accuracyDelta < 0
        val isSignificantlyLessAccurate =
            accuracyDelta > 200
        val isFromSameProvider =
            isSameProvider(
                newLocation.provider,
                oldLocation.provider
            )
        // Example: a fix 2 s newer from the same provider that is 150 m worse still wins, while
        // one 250 m worse loses.
        return when {
            // More accurate
            isMoreAccurate -> true

            // Newer and not less accurate
            isNewer && !isLessAccurate -> true

            // Newer and not significantly less accurate, and from the same provider
            isNewer &&
                    !isSignificantlyLessAccurate &&
                    isFromSameProvider -> true
            else -> false
        }
    }

    private fun isStale(): Boolean {
        if (lastUpdateTime == 0L)
            return false
        // elapsedRealtime keeps counting through deep sleep and is not changed by wall-clock
        // edits, so 30000 means thirty seconds with no fix.
        return SystemClock.elapsedRealtime() - lastUpdateTime > 30000
    }

    private fun updateCriteria() {
        settings?.let {
            try {
                // setAccuracy takes only ACCURACY_FINE or ACCURACY_COARSE and throws otherwise, so
                // the HIGH branch lands in the catch and ends as FINE.
                criteria.setAccuracy(
                    when (it.accuracy) {
                        LocationAccuracy.LOW, LocationAccuracy.FINE -> Criteria.ACCURACY_FINE
                        LocationAccuracy.MEDIUM, LocationAccuracy.COARSE -> Criteria.ACCURACY_COARSE
                        LocationAccuracy.HIGH -> Criteria.ACCURACY_HIGH
                    }
                )
            } catch (ex: Exception) {
                criteria.setAccuracy(Criteria.ACCURACY_FINE)
            }
            minTime = it.minTime
            minDistance = it.minDistance
        }
    }

    override fun onProviderEnabled(provider: String) {
    }

    override fun onProviderDisabled(provider: String) {
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
    }

    @SuppressLint("MissingPermission")
    override fun activate(onLocationChangedListener: LocationSource.OnLocationChangedListener) {
        listener = onLocationChangedListener
        try {
            locationManager?.let {
                // Both providers report to this same listener, so GPS and network fixes compete in
                // isBetterLocation.
                if (it.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    it.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER,
                        minTime,
                        minDistance,
                        this
                    )
                }
                if (it.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    it.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER,
                        minTime,
                        minDistance,
                        this
                    )
                }
            }
            // active becomes true even when neither provider is enabled and no request was made.
            hasError = false
            active = true
        } catch (ex: Exception) {
            Log.e("Map Location", "Location Failed:${ex.message}")
            // A missing location permission makes requestLocationUpdates throw a
            // SecurityException, which lands here and marks the provider as failed.
            hasError = true
            active = false
        }
    }

    override fun deactivate() {
        active = false
        // Removes the requests of both providers at once, since both were registered with this
        // listener.
        locationManager?.removeUpdates(this)
        listener = null
    }

    override fun onLocationChanged(location: Location) {
        // Set before filtering, so every received fix counts against staleness, even one that is
        // dropped or arrives with no listener.
        lastUpdateTime = SystemClock.elapsedRealtime()
        listener?.let {
            // lastLocation is not cleared on deactivate, so after reactivation a new fix must
            // still beat the last one passed on.
            if (lastLocation == null || isBetterLocation(location, lastLocation!!)) {
                lastLocation = location
                it.onLocationChanged(location)
            }
        }
    }

    fun needsLocationUpdate(): Boolean {
        // True when activation failed, when the map has not activated or has deactivated this
        // source, or when no fix has arrived for over thirty seconds since the last one.
        return hasError || !active || isStale()
    }

    private fun getBestProviderName(): String? {
        return bestProvider.value
    }
}
