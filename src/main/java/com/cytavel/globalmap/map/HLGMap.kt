/*
 * Wraps a GoogleMap so callers work with its own overlay models (HighlightCircle, HLMarker,
 * HlPolygon, PolylineModel) rather than with map objects. addItem builds a Google-side wrapper for
 * each model and stores it in the overlays table under the model's hashCode string; removal,
 * showItems, info windows and every click or drag callback find the wrapper through that table and
 * hand the model to mapEventListener. Location fixes from the provider move a current-position
 * marker and an optional accuracy circle. Magnetometer and accelerometer readings rotate that
 * marker. initialize must run after config is set and before fixes arrive, and release undoes its
 * work.
 */
package com.cytavel.globalmap.map

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.location.Location
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.Polyline
import com.cytavel.MapDisplayMode
import com.cytavel.globalmap.R
import com.cytavel.globalmap.googlemap.HLGmapLocationProvider
import com.cytavel.globalmap.googlemap.locationToPoint
import com.cytavel.globalmap.googlemap.toLatLng
import com.cytavel.globalmap.googlemap.latLngToPoint
import com.cytavel.globalmap.overlay.circle.GoogleCircleOverlay
import com.cytavel.globalmap.overlay.circle.HighlightCircle
import com.cytavel.globalmap.overlay.infowindow.HLInfoWindowView
import com.cytavel.globalmap.overlay.marker.GoogleMarkerAdapter
import com.cytavel.globalmap.overlay.marker.HLMarker
import com.cytavel.globalmap.overlay.polygon.GoogleHlPolygonOverlay
import com.cytavel.globalmap.overlay.polygon.HlPolygon
import com.cytavel.globalmap.overlay.polyline.GooglePolylineOverlay
import com.cytavel.globalmap.overlay.polyline.PolylineModel
import geo.GeoPoint
import geo.coordinate.CoordinateConverter
import app.view.Releasable
import app.view.Scalable
import config.MapConfig
import delegate.MapDelegate
import map.camera.MapCameraListener
import map.listener2.MapCameraListener as CameraListener
import map.listener.MapEventListener as MapLoadedListener
import kotlin.math.abs

/**
 * The missing-permission lint check is turned off for the whole class; hasLocationPermission is
 * read only inside the polling loop.
 */
@SuppressLint("MissingPermission")
class HLGMap(val context: Context, val googleMap: GoogleMap, val mapLoadedListener: MapLoadedListener) : MapController,
    GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener, GoogleMap.OnMapLoadedCallback,
    GoogleMap.OnMarkerDragListener, GoogleMap.OnMarkerClickListener,
    GoogleMap.OnCircleClickListener, GoogleMap.OnPolygonClickListener, GoogleMap.OnPolylineClickListener,
    GoogleMap.OnInfoWindowClickListener,
    GoogleMap.OnInfoWindowCloseListener,
    SensorEventListener {

    companion object {
        private const val LOGGING_ENABLED = true
        /**
         * Delay between permission checks in the startPolling loop.
         */
        private const val POLL_INTERVAL_MS = 1_000L
        /**
         * A fix closer than this to the last drawn point does not move the location marker.
         */
        private const val MIN_MOVE_DISTANCE_METERS = 10f
        /**
         * A heading change must reach this size and follow the last rotation by
         * HEADING_UPDATE_INTERVAL_MS before the marker turns.
         */
        private const val HEADING_THRESHOLD_DEGREES = 5f
        private const val HEADING_UPDATE_INTERVAL_MS = 500L
    }

    /**
     * May stay null; every reader falls back to its own default when it is.
     */
    var config: MapConfig? = null

    /**
     * Receives model-level click, drag, selection and info-window events; when it is null, events
     * are dropped.
     */
    var mapEventListener: MapDelegate? = null

    /**
     * Last marker the user picked through onMarkerClick; the location marker is never stored here.
     */
    private var selectedMarker: HLMarker? = null
    private var myLocationMarker: HLMarker? = null
    /**
     * Position where the location marker was last drawn, which shouldUpdateLocation measures
     * against.
     */
    private var lastFilteredPoint: GeoPoint? = null
    private var lastHeadingUpdateMs = 0L
    private var accuracyCircle: HighlightCircle? = null
    /**
     * Key is the model's hashCode as a string and value is its Google-side wrapper, so two models
     * with equal hashCodes share one slot.
     */
    private val overlays = HashMap<String, Releasable>()

    /**
     * Set on every fix, even when the marker is not redrawn; setCompassEnabled centers on it.
     */
    var lastKnownPoint: GeoPoint? = null
        private set

    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    /**
     * getDefaultSensor can return null on devices without the sensor; registerSensors then
     * registers nothing.
     */
    private val magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
    private val accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
    /**
     * Latest copies of each sensor's readings; heading is computed only once both are non-null.
     */
    private var magneticValues: FloatArray? = null
    private var accelerometerValues: FloatArray? = null
    private var sensorsRegistered = false
    /**
     * Runnable currently queued by startPolling, held so stopPolling can remove it.
     */
    private var pendingPoll: Runnable? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Built on first access with whatever config holds at that moment; later applyConfig calls do
     * not reach it. initialize touches it first through setLocationSource.
     */
    private val locationProvider: HLGmapLocationProvider by lazy {
        HLGmapLocationProvider(context, config)
    }

    val mapObserver: MapCameraListener by lazy {
        MapCameraListener(googleMap)
    }

    /**
     * Either fine or coarse permission is enough to return true.
     */
    private fun hasLocationPermission(): Boolean {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED
    }

    /**
     * Info-window click is bound in setupInfoWindow instead, together with the adapter.
     */
    private fun bindMapListeners() {
        googleMap.setOnMapClickListener(this)
        googleMap.setOnMapLongClickListener(this)
        googleMap.setOnMapLoadedCallback(this)
        googleMap.setOnMarkerClickListener(this)
        googleMap.setOnMarkerDragListener(this)
        googleMap.setOnCircleClickListener(this)
        googleMap.setOnPolygonClickListener(this)
        googleMap.setOnPolylineClickListener(this)
        googleMap.setOnInfoWindowCloseListener(this)
    }

    private fun registerSensors() {
        // Guard keeps repeated initialize calls from registering the listener twice.
        if (sensorsRegistered) return
        // Both sensors are needed for a heading, so if either is absent neither is registered.
        val mag = magneticSensor ?: return
        val acc = accelerometerSensor ?: return
        sensorManager.registerListener(this, mag, SensorManager.SENSOR_DELAY_NORMAL)
        sensorManager.registerListener(this, acc, SensorManager.SENSOR_DELAY_NORMAL)
        sensorsRegistered = true
    }

    /**
     * removeItem takes the circle off the map and out of the overlay table.
     */
    private fun removeAccuracyCircle() {
        // Clearing the field lets updateAccuracyCircle build a new circle on the next fix.
        accuracyCircle?.let { removeItem(it) }
        accuracyCircle = null
    }

    /**
     * getInfoWindow returns null, so the map keeps its default frame and asks getInfoContents for
     * the body.
     */
    private fun setupInfoWindow() {
        googleMap.setInfoWindowAdapter(object : GoogleMap.InfoWindowAdapter {
            override fun getInfoContents(marker: Marker): View? {
                var infoWindow: HLInfoWindowView? = null
                // Matches by reference on the map Marker; with no matching wrapper the adapter
                // returns null and the map shows its default contents.
                overlays.values.forEach {
                    if (it is GoogleMarkerAdapter) {
                        if (it.marker === marker) {
                            infoWindow = it.infoWindow
                        }
                    }
                }
                // Title and snippet are copied from the map marker each time the window opens.
                infoWindow?.apply {
                    tvTitle.text = marker.title
                    tvSnippets.text = marker.snippet
                }
                return infoWindow
            }

            override fun getInfoWindow(marker: Marker): View? {
                return null
            }
        })
        googleMap.setOnInfoWindowClickListener(this)
    }

    private fun updateAccuracyCircle(location: Location) {
        // A null config counts as disabled, so the circle is removed and nothing is drawn.
        if (config?.showAccuracyCircle != true) {
            removeAccuracyCircle()
            return
        }
        val point = CoordinateConverter.toHlLatLonPoint(CoordinateConverter.toLatLng(location.locationToPoint()))
        val circle = accuracyCircle
        if (circle == null) {
            accuracyCircle = HighlightCircle(point, location.accuracy.toDouble())
            accuracyCircle?.apply {
                clickable = false
                // Fallback colors used when config gives none; refreshOverlayIcons uses the same
                // values.
                fillColor = config?.accuracyFillColor ?: 0x2653BDFF
                strokeColor = config?.accuracyStrokeColor ?: 0x53BDFF
            }
            // addItem builds the map circle and stores it under the circle's hash key.
            addItem(accuracyCircle!!)
        } else {
            // An existing circle is moved and resized in place rather than rebuilt.
            circle.updateCenter(point)
            circle.updateRadius(location.accuracy.toDouble())
        }
    }

    private fun updateLocationMarker(location: Location) {
        // The fix passes through locationToPoint and CoordinateConverter before becoming the
        // marker position.
        val point = CoordinateConverter.toHlLatLonPoint(CoordinateConverter.toLatLng(location.locationToPoint()))
        val marker = myLocationMarker
        if (marker == null) {
            myLocationMarker = HLMarker(point).apply {
                isDragEnabled = false
                // The direction icon and the fix's bearing are applied only when the marker is
                // first built; after that, onSensorChanged drives the rotation.
                if (config?.showDirection == true) {
                    setIconResource(config?.directionIconRes ?: R.drawable.map_current_position_3x)
                    hlRotation = location.bearing
                } else {
                    setIconResource(config?.normalIconRes ?: R.drawable.map_current_position_normal_3x)
                }
            }
            // addItem builds the map marker and stores it under the marker's hash key.
            addItem(myLocationMarker!!)
        } else {
            // An existing marker only moves; its icon and rotation stay as they are.
            marker.updatePosition(point)
        }
        // Recorded only when the marker is redrawn, so small moves add up until they pass the
        // threshold.
        lastFilteredPoint = point
        updateAccuracyCircle(location)
    }

    // Only redraw the location marker once it has moved far enough from the last drawn point.
    private fun shouldUpdateLocation(location: Location): Boolean {
        // The first fix always draws. After that, a fix 7 m from the drawn point returns false,
        // and one 12 m away returns true.
        val last = lastFilteredPoint ?: return true
        // A temporary Location holding only the last drawn coordinates, so distanceTo can measure
        // against it.
        val result = Location("my_location_filter").apply {
            latitude = last.latitude
            longitude = last.longitude
        }
        return location.distanceTo(result) >= MIN_MOVE_DISTANCE_METERS
    }

    private fun handleLocation(location: Location) {
        lastKnownPoint = location.locationToPoint()
        if (shouldUpdateLocation(location)) {
            updateLocationMarker(location)
        }
    }

    private fun unregisterSensors() {
        if (!sensorsRegistered) return
        sensorManager.unregisterListener(this)
        sensorsRegistered = false
    }

    /**
     * Runs after applyConfig so the circle and marker that already exist follow the new settings.
     */
    private fun refreshOverlayIcons() {
        accuracyCircle?.let {
            // Turning the circle off removes it now; turning it on here does nothing until the
            // next fix builds one.
            if (config?.showAccuracyCircle != true) {
                removeAccuracyCircle()
            } else {
                it.fillColor = config?.accuracyFillColor ?: 0x2653BDFF
                it.strokeColor = config?.accuracyStrokeColor ?: 0x53BDFF
            }
        }
        myLocationMarker?.let {
            // Only an explicit false picks the plain icon; a null config or null showDirection
            // keeps the direction icon.
            if (config?.showDirection == false) {
                it.setIconResource(config?.normalIconRes ?: R.drawable.map_current_position_normal_3x)
            } else {
                it.setIconResource(config?.directionIconRes ?: R.drawable.map_current_position_3x)
            }
        }
    }

    /**
     * getOrientation gives azimuth in radians from -π to π. After conversion, negative degrees get
     * 360 added, so -90 becomes 270 and the result falls in 0 to under 360.
     */
    private fun computeHeading(): Float {
        val rotationMatrix = FloatArray(9)
        val values = FloatArray(3)
        SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerValues, magneticValues)
        SensorManager.getOrientation(rotationMatrix, values)
        var heading = Math.toDegrees(values[0].toDouble()).toFloat()
        if (heading < 0) heading += 360f
        return heading % 360
    }

    /**
     * Map type is applied from the stored config. Setting the location source builds the lazy
     * provider, and activation then starts feeding fixes to handleLocation.
     */
    fun initialize() {
        applyMapType(config?.displayMode)
        bindMapListeners()
        setupInfoWindow()
        googleMap.setLocationSource(locationProvider)
        startLocationUpdates()
        registerSensors()
    }

    /**
     * Stops polling, sensors and the provider, then removes every map object and camera listener;
     * the GoogleMap click listeners stay bound.
     */
    fun release() {
        stopPolling()
        unregisterSensors()
        locationProvider.deactivate()
        clearOverlays()
        mapObserver.clearListeners()
    }

    fun removeListener(listener: CameraListener) {
        mapObserver.removeListener(listener)
    }

    /**
     * Deactivates the provider, then activates it again with the same handleLocation callback, so
     * the provider is restarted.
     */
    fun stopLocationUpdates() {
        locationProvider.deactivate()
        startLocationUpdates()
    }

    /**
     * Replaces the adapter from setupInfoWindow; from then on every marker shows this one view.
     */
    fun setInfoWindowView(view: View) {
        googleMap.setInfoWindowAdapter(ViewInfoWindowAdapter(view))
    }

    fun applyMapStyle(styleRes: Int) {
        // A missing raw resource drops back to the normal map type instead of throwing.
        try {
            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, styleRes))
        } catch (e: Resources.NotFoundException) {
            googleMap.mapType = GoogleMap.MAP_TYPE_NORMAL
        }
    }

    fun startPolling() {
        // Only one poll loop runs at a time, and none starts if the provider reports no update is
        // needed.
        stopPolling()
        if (!locationProvider.needsLocationUpdate()) return
        val runnable = object : Runnable {
            override fun run() {
                // Each tick checks the need again. Once permission is granted, the provider is
                // restarted and the loop ends without rescheduling.
                if (!locationProvider.needsLocationUpdate()) return
                if (hasLocationPermission()) {
                    stopLocationUpdates()
                    return
                }
                // Without permission, checks again after POLL_INTERVAL_MS, which is one second.
                mainHandler.postDelayed(this, POLL_INTERVAL_MS)
            }
        }
        pendingPoll = runnable
        // The first check runs on the main thread as soon as the queue reaches it, not after a
        // delay.
        mainHandler.post(runnable)
    }

    fun stopPolling() {
        // Removing a runnable that already finished is harmless, so this can be called at any
        // time.
        pendingPoll?.let { mainHandler.removeCallbacks(it) }
        pendingPoll = null
    }

    fun applyMapType(mode: MapDisplayMode?) {
        // Only NORMAL and STANDARD_NIGHT load a style; a null mode falls to the normal map type
        // without a style.
        when (mode) {
            MapDisplayMode.NORMAL -> {
                googleMap.mapType = GoogleMap.MAP_TYPE_NORMAL
                applyMapStyle(R.raw.mapstyle_custom)
            }

            MapDisplayMode.STANDARD_NIGHT -> {
                googleMap.mapType = GoogleMap.MAP_TYPE_NORMAL
                applyMapStyle(R.raw.mapstyle_night)
            }

            MapDisplayMode.SATELLITE -> {
                googleMap.mapType = GoogleMap.MAP_TYPE_SATELLITE
            }

            MapDisplayMode.BUS -> {
                googleMap.mapType = GoogleMap.MAP_TYPE_NORMAL
            }

            MapDisplayMode.HYBRID -> {
                googleMap.mapType = GoogleMap.MAP_TYPE_HYBRID
            }

            else -> {
                googleMap.mapType = GoogleMap.MAP_TYPE_NORMAL
            }
        }
    }

    /**
     * Stores the config for later readers. The lazy location provider keeps the config it was
     * built with.
     */
    fun applyConfig(config: MapConfig) {
        this.config = config
        val type = config.displayMode
        applyMapType(type)
        val uiSettings = googleMap.uiSettings
        uiSettings.isCompassEnabled = config.showCompass
        uiSettings.isZoomControlsEnabled = config.zoomControlsEnabled
        uiSettings.isZoomGesturesEnabled = config.zoomGesturesEnabled
        uiSettings.isScrollGesturesEnabled = config.scrollGesturesEnabled
        uiSettings.isScrollGesturesEnabledDuringRotateOrZoom = config.scrollGesturesEnabledDuringRotateOrZoom
        uiSettings.isTiltGesturesEnabled = config.tiltGesturesEnabled
        uiSettings.isRotateGesturesEnabled = config.rotateGesturesEnabled
        uiSettings.isMapToolbarEnabled = config.mapToolbarEnabled
        // Brings the existing location marker and accuracy circle in line with the new config.
        refreshOverlayIcons()
    }

    override fun zoomIn() {
        googleMap.moveCamera(CameraUpdateFactory.zoomIn())
    }

    override fun zoomOut() {
        googleMap.moveCamera(CameraUpdateFactory.zoomOut())
    }

    override fun moveCamera(pos: GeoPoint, zoom: Float, animate: Boolean) {
        // Camera failures are only logged and never reach the caller.
        try {
            if (animate) {
                googleMap.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(pos.toLatLng(), zoom)
                )
            } else {
                googleMap.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(pos.toLatLng(), zoom)
                )
            }
        } catch (e: Exception) {
            Log.e("zoom failed", e.message.toString())
        }
    }

    /**
     * googleMap.clear removes every map object, including ones not in the table. The two location
     * fields are nulled so the next redraw builds them again.
     */
    override fun clearOverlays() {
        googleMap.clear()
        overlays.clear()
        myLocationMarker = null
        accuracyCircle = null
    }

    /**
     * Each overlay goes through addItem, which builds its map wrapper and stores it.
     */
    override fun addItems(overlays: List<Scalable>) {
        overlays.forEach {
            addItem(it)
        }

    }

    override fun animateZoom(zoom: Float, animate: Boolean) {
        try {
            if (animate) {
                googleMap.animateCamera(CameraUpdateFactory.zoomTo(zoom))
            } else {
                googleMap.moveCamera(CameraUpdateFactory.zoomTo(zoom))
            }
        } catch (e: Exception) {
            Log.e("zoom failed", e.message.toString())
        }
    }


    override fun removeItem(overlay: Scalable) {
        // An overlay that was never added, or whose hashCode has changed since it was added, is
        // ignored.
        if (!containsItem(overlay)) return
        val key = overlay.hashCode().toString()
        val old = overlays[key]
        // Takes the wrapper's object off the map before dropping the table entry.
        old?.run {
            remove()
        }
        overlays.remove(key)
    }

    override fun setCompassEnabled(enabled: Boolean) {
        // Recenters on the last fix and keeps the current zoom, animating when enabled is true;
        // with no fix yet, nothing happens.
        lastKnownPoint?.apply {
            val point = CoordinateConverter.toHlLatLonPoint(CoordinateConverter.toLatLng(this))
            try {
                if (enabled) {
                    googleMap.animateCamera(CameraUpdateFactory.newLatLng(point.toLatLng()))
                } else {
                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(point.toLatLng()))
                }
            } catch (e: Exception) {
            }
        }
    }

    override fun drawPath(latLngs: List<GeoPoint>, padding: Int) {
        // A set drops repeated coordinates, so two identical points count as one and take the
        // single-point branch.
        val points = HashSet<LatLng>()
        points.addAll(latLngs.map { it.toLatLng() })
        val builder = LatLngBounds.Builder()
        for (point in points) {
            builder.include(point)
        }
        val bounds = builder.build()
        // Two or more distinct points fit the bounds with padding. If that throws, the camera
        // instead zooms to the first input point at maximum zoom.
        if (points.size > 1) {
            try {
                if (bounds.northeast == bounds.southwest) {
                    googleMap.animateCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            bounds.northeast,
                            googleMap.maxZoomLevel
                        )
                    )
                } else {
                    val update = CameraUpdateFactory.newLatLngBounds(bounds, padding)
                    googleMap.moveCamera(update)
                }
            } catch (e: Exception) {
                googleMap.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        latLngs.first().toLatLng(),
                        googleMap.maxZoomLevel
                    )
                )
            }
        } else if (points.size == 1) {
            // A single distinct point has no area to fit, so the camera centers on it at maximum
            // zoom.
            googleMap.animateCamera(
                CameraUpdateFactory.newLatLngZoom(
                    bounds.northeast,
                    googleMap.maxZoomLevel
                )
            )
        }
    }

    override fun removeItems(overlays: List<Scalable>) {
        overlays.forEach {
            removeItem(it)
        }

    }

    /**
     * Keeps the current zoom; exceptions are swallowed.
     */
    override fun animateTo(pos: GeoPoint, animate: Boolean) {
        try {
            if (animate) {
                googleMap.animateCamera(CameraUpdateFactory.newLatLng(pos.toLatLng()))
            } else {
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(pos.toLatLng()))
            }
        } catch (e: Exception) {
        }
    }

    override fun showItems(overlays: List<Scalable>, padding: Int, animate: Boolean) {
        val points = ArrayList<LatLng>()
        // Models are looked up through the table; ones not added, or of other wrapper types, add
        // no points.
        overlays.forEach { scalable ->
            val overlay = this.overlays[scalable.hashCode().toString()]
            // Circles add only their center, so a circle's radius is not included in the fitted
            // bounds.
            if (overlay is GoogleCircleOverlay) {
                overlay.circle?.run {
                    points.add(this.center)
                }
            } else if (overlay is GoogleMarkerAdapter) {
                overlay.marker?.run {
                    points.add(this.position)
                }
            } else if (overlay is GoogleHlPolygonOverlay) {
                overlay.polygon?.run {
                    points.addAll(this.points)
                }
            } else if (overlay is GooglePolylineOverlay) {
                overlay.getPolyline()?.run {
                    points.addAll(this.points)
                }
            }
        }
        var builder = LatLngBounds.builder()
        points.forEach {
            builder = builder.include(it)
        }
        val bounds = builder.build()
        try {
            if (animate) {
                // Fits all gathered points with padding; camera errors are swallowed.
                googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding))
            } else {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding))
            }
        } catch (e: Exception) {
        }

    }

    override fun addItem(overlay: Scalable) {
        // Adding a model whose key is already stored first takes the old wrapper off the map, so
        // re-adding replaces rather than duplicates.
        val old = overlays[overlay.hashCode().toString()]
        old?.run {
            remove()
        }
        // Any other Scalable type is ignored and left out of the table.
        when (overlay) {
            is HighlightCircle -> {
                val googleCircle = GoogleCircleOverlay(googleMap, overlay)
                googleCircle.release()
                overlays[overlay.hashCode().toString()] = googleCircle
            }

            is HLMarker -> {
                val googleMarker = GoogleMarkerAdapter(googleMap, overlay)
                googleMarker.release()
                overlays[overlay.hashCode().toString()] = googleMarker
            }

            is HlPolygon -> {
                val googlePolygon = GoogleHlPolygonOverlay(googleMap, overlay)
                googlePolygon.release()
                overlays[overlay.hashCode().toString()] = googlePolygon
            }

            is PolylineModel -> {
                val googlePolyline = GooglePolylineOverlay(googleMap, overlay)
                googlePolyline.release()
                overlays[overlay.hashCode().toString()] = googlePolyline
            }
        }
    }

    override fun containsItem(overlay: Scalable): Boolean {
        // Checks by hashCode string only, not by reference.
        return overlays.containsKey(overlay.hashCode().toString())
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }


    override fun onCircleClick(circle: Circle) {
        Log.e("circle click", "from gmap")
        // Each wrapper whose circle equals the clicked one reports its HighlightCircle model.
        overlays.values.forEach {
            if (it is GoogleCircleOverlay) {
                if (it.circle == circle) {
                    mapEventListener?.onCircleClick(it.overlay)
                }
            }
        }
    }

    /**
     * Reports the HLMarker behind every wrapper whose marker equals the clicked one.
     */
    override fun onInfoWindowClick(marker: Marker) {
        overlays.values.forEach {
            if (it is GoogleMarkerAdapter) {
                if (it.marker == marker) {
                    mapEventListener?.onInfoWindowClick(it.hlMarker)
                }
            }
        }
    }

    override fun onInfoWindowClose(marker: Marker) {
        overlays.values.forEach {
            if (it is GoogleMarkerAdapter) {
                if (it.marker == marker) {
                    mapEventListener?.onInfoWindowClose(it.hlMarker)
                }
            }
        }
    }

    override fun onMapClick(latLng: LatLng) {
        // Converts the map LatLng to a GeoPoint before handing it on.
        mapEventListener?.onMapClick(latLng.latLngToPoint())
    }

    /**
     * Passes the map's loaded callback straight to the constructor's listener.
     */
    override fun onMapLoaded() {
        mapLoadedListener.onMapLoaded()
    }

    override fun onMapLongClick(latLng: LatLng) {
        mapEventListener?.onMapLongClick(latLng.latLngToPoint())
    }


    override fun onMarkerClick(marker: Marker): Boolean {
        Log.e("marker click", "from gmap")
        // Takes the last matching wrapper in HashMap iteration order. A marker with no wrapper is
        // consumed silently.
        val hlMarker = (overlays.values.lastOrNull {
            when {
                it is GoogleMarkerAdapter && it.marker == marker -> true
                else -> false
            }
        } as? GoogleMarkerAdapter)?.hlMarker
        if (null == hlMarker) {
            return true
        }
        // Clicks on the location marker are reported separately and leave the selection unchanged.
        if (hlMarker == myLocationMarker) {
            mapEventListener?.onMyLocationMarkerClick(hlMarker)
        } else {
            mapEventListener?.onMarkerClick(hlMarker)
            // Clicking the already-selected marker only sends onMarkerClick. A new marker
            // deselects the old one, sending onMarkerDeselected before onMarkerSelected.
            if (hlMarker != selectedMarker) {
                selectedMarker?.let {
                    it.isSelected = false
                    mapEventListener?.onMarkerDeselected(it)
                }
                selectedMarker = hlMarker
                hlMarker.isSelected = true
                mapEventListener?.onMarkerSelected(hlMarker)
            }
        }
        // Returning true consumes the click, so the map's own camera move and info-window display
        // do not run.
        return true
    }

    override fun onMarkerDrag(marker: Marker) {
        overlays.values.forEach {
            if (it is GoogleMarkerAdapter) {
                if (it.marker == marker) {
                    // During a drag the listener is called before the model takes the new
                    // position; start and end update the model first.
                    mapEventListener?.onMarkerDrag(it.hlMarker)
                    it.hlMarker.resetPosition(marker.position.latLngToPoint())
                }
            }
        }
    }

    override fun onMarkerDragEnd(marker: Marker) {
        overlays.values.forEach {
            if (it is GoogleMarkerAdapter) {
                if (it.marker == marker) {
                    it.hlMarker.resetPosition(marker.position.latLngToPoint())
                    mapEventListener?.onMarkerDragEnd(it.hlMarker)
                }
            }
        }
    }

    override fun onMarkerDragStart(marker: Marker) {
        overlays.values.forEach {
            if (it is GoogleMarkerAdapter) {
                if (it.marker == marker) {
                    it.hlMarker.resetPosition(marker.position.latLngToPoint())
                    mapEventListener?.onMarkerDragStart(it.hlMarker)
                }
            }
        }
    }

    override fun onPolygonClick(polygon: Polygon) {
        overlays.values.forEach {
            if (it is GoogleHlPolygonOverlay) {
                if (it.polygon == polygon) {
                    mapEventListener?.onPolygonClick(it.hlPolygon)
                }
            }
        }
    }

    override fun onPolylineClick(polyline: Polyline) {
        overlays.values.forEach {
            if (it is GooglePolylineOverlay) {
                if (it.getPolyline() == polyline) {
                    mapEventListener?.onPolylineClick(it.getModel())
                }
            }
        }
    }

    /**
     * A null event is ignored. values are cloned because the framework may reuse the event's
     * array.
     */
    override fun onSensorChanged(event: SensorEvent?) {
        event?.apply {
            when (sensor.type) {
                Sensor.TYPE_ACCELEROMETER -> accelerometerValues = values.clone()
                Sensor.TYPE_MAGNETIC_FIELD -> magneticValues = values.clone()
            }
            if (accelerometerValues == null || magneticValues == null) return
            val degrees = computeHeading()
            // A heading of exactly 0 is skipped, so only values above 0 up to 360 pass.
            if (degrees <= 0 || degrees > 360) return
            val now = SystemClock.elapsedRealtime()
            // With no location marker yet, 0 is compared against, and the timestamp still advances
            // while nothing rotates.
            val currentRotation = myLocationMarker?.hlRotation ?: 0f
            val angleDiff = abs(degrees - currentRotation)
            // Both gates must pass. With the marker at 100°, a reading of 103° is skipped; 106° is
            // applied if 500 ms have passed since the last turn.
            if (angleDiff >= HEADING_THRESHOLD_DEGREES &&
                now - lastHeadingUpdateMs >= HEADING_UPDATE_INTERVAL_MS) {
                lastHeadingUpdateMs = now
                myLocationMarker?.hlRotation = degrees
            }
        }
    }

    fun addListener(listener: CameraListener) {
        mapObserver.addListener(listener)
    }

    private fun startLocationUpdates() {
        // Every fix goes through handleLocation, which updates lastKnownPoint and redraws the
        // marker when it has moved far enough.
        locationProvider.activate { location -> handleLocation(location) }
    }

    fun setCurrentMarkerIcon(resId: Int) {
        // Does nothing before the first fix builds the marker, and a later applyConfig replaces
        // this icon.
        myLocationMarker?.setIconResource(resId)
    }

    /**
     * Returns the same view for every marker as the whole window, so the default frame and
     * getInfoContents are never used.
     */
    private class ViewInfoWindowAdapter(private val view: View) : GoogleMap.InfoWindowAdapter {
        override fun getInfoWindow(marker: Marker): View? {
            return view
        }

        override fun getInfoContents(marker: Marker): View? {
            return null
        }
    }
}
