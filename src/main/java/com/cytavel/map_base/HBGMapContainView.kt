/*
 * Hosts a BosHLGMapView inside a FrameLayout and wires it to listeners, delegates and a cover
 * cache. loadMap must be called first: it creates and attaches the map view, starts it, and ties
 * it to the host lifecycle when the context is a LifecycleOwner. Once the Google map is ready,
 * onMapReadyInternal enables the compass, installs a camera listener and an event delegate, then
 * fires the load callback. Later calls work through mapManager, which stays null until then, so
 * most of them do nothing before the map is ready.
 */
package com.cytavel.map_base

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import map.listener.MapEventListener
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.cytavel.globalmap.googlemap.toLatLng
import com.cytavel.map_base.delegate.HBGMapViewDelegate
import config.MapConfig
import geo.coordinate.CoordinateConverter
import app.cover.CoverItem
import app.cover.CoverManager
import delegate.MapDelegate
import geo.GeoPoint
import geo.HLCoordinate
import kotlin.math.pow
import app.limit.Limits
import app.limit.LocationInfo
import map.listener2.MapCameraListener
import location.BusinessLocationListener
import location.LocationClient
import app.marker.MapEventListener as DefaultMapDelegate
import app.marker.GoogleMapCameraListener

class HBGMapContainView : FrameLayout {
    /**
     * Set only in loadMap; reading it earlier, as gMapView, mapManager or stopMap do, throws.
     */
    private lateinit var mapView: BosHLGMapView
    private var mapLoadedCallback: MapEventListener? = null
    private var mapListener: MapCameraListener? = null
    private var delegate: MapDelegate? = null

    val mapManager get() = mapView.mapImpl

    val gMapView : BosHLGMapView
        get() = this.mapView

    /**
     * Holds the cover items that clickCover and unClickCover look up; the default delegate also
     * receives it, and destroy empties it.
     */
    val coverCache = CoverManager()

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    fun loadMap(
        mapConfig: MapConfig,
        mapLoadedCallback: MapEventListener?,
        mapListener: MapCameraListener? = null,
        delegate: MapDelegate? = null,
        savedInstanceState: Bundle? = null
    ) {
        this.mapLoadedCallback = mapLoadedCallback
        this.mapListener = mapListener
        this.delegate = delegate
        EventTracker.report("gmap_begin_load_android", null)
        mapView = BosHLGMapView(context, mapConfig, null) { googleMap ->
            onMapReadyInternal(mapLoadedCallback, googleMap)
        }
        addView(mapView)
        // A missing saved state is replaced by an empty Bundle, and onCreate also starts the
        // asynchronous map request.
        mapView.onCreate(savedInstanceState ?: Bundle())
        val mapViewDelegate = HBGMapViewDelegate(mapView)
        val hostContext = context
        if (hostContext is LifecycleOwner) {
            hostContext.lifecycle.addObserver(mapViewDelegate)
        }else {
            // Without a lifecycle owner, the view is resumed here directly instead of following a
            // lifecycle.
            mapView.onResume()
        }
    }

    private fun onMapReadyInternal(loadedCallback: MapEventListener?, googleMap: GoogleMap) {
        EventTracker.report(
            "gmap_loaded_android",
            hashMapOf("mMapListener" to (mapLoadedCallback != null))
        )
        mapManager?.setCompassEnabled(true)
        initDelegates()
        loadedCallback?.onMapLoaded()
    }

    private fun initDelegates() {
        // A caller-supplied camera listener replaces the default GoogleMapCameraListener rather
        // than being added alongside it.
        if (mapListener != null) {
            mapManager?.addListener(mapListener!!)
        } else {
            val listener = GoogleMapCameraListener(mapManager?.googleMap, mapLoadedCallback)
            mapManager?.addListener(listener)
        }

        delegate?.let {
            mapView.setDelegate(it)
        } ?: also {
            val mapEventListener = DefaultMapDelegate(
                mapLoadedCallback,
                coverCache
            )
            mapView.setDelegate(mapEventListener)
        }
        EventTracker.report("gmap_initDelegate_finish_android", null)
    }

    fun getZoomLevel(): Float {
        return mapManager?.googleMap?.cameraPosition?.zoom ?: 0f
    }

    fun getScalePrePixel(): Double {
        val zoom = getZoomLevel()
        // The result doubles for each zoom step below 19: zoom 19 gives the constant itself, zoom
        // 17 gives four times it (about 1.194), and zoom 0 before the map is ready gives the
        // constant times 2^19.
        return 0.298582141738936 * 2.0.pow((19 - zoom).toDouble())
    }

    fun getVisibleRegion(): Map<String, DoubleArray>? {
        return mutableMapOf<String, DoubleArray>().also {
            var visibleRegion = mapManager?.googleMap?.projection?.visibleRegion
            // This return exits getVisibleRegion with null, not just the also block, when no
            // projection is available yet.
            visibleRegion ?: return null
            it["nearLeft"] =
                doubleArrayOf(visibleRegion.nearLeft.latitude, visibleRegion.nearLeft.longitude)
            it["nearRight"] =
                doubleArrayOf(visibleRegion.nearRight.latitude, visibleRegion.nearRight.longitude)
            it["farLeft"] =
                doubleArrayOf(visibleRegion.farLeft.latitude, visibleRegion.farLeft.longitude)
            it["farRight"] =
                doubleArrayOf(visibleRegion.farRight.latitude, visibleRegion.farRight.longitude)
        }
    }

    fun noopDetach() {
    }

    fun destroy() {
        try {
            // Covers are cleared and the map released before the view is destroyed; any exception
            // silently skips the remaining steps.
            coverCache.removeAll()
            mapManager?.release()
            mapView.onDestroy()
        } catch (ignore: Exception) {
        }
    }

    fun clearMap() {
        mapManager?.clearOverlays()
    }

    fun moveCamera(pos: GeoPoint, animate: Boolean = true) {
        mapManager?.animateTo(pos, animate)
    }

    fun zoomTo(zoom: Float = 15f) {
        val lastPoint = mapManager?.lastKnownPoint
        if (lastPoint != null) {
            // The last known point goes through CoordinateConverter before the camera moves, and
            // the animation is skipped if the Google map is not available.
            val cvtPoint = CoordinateConverter.toHlLatLonPoint(CoordinateConverter.toLatLng(lastPoint))
            mapManager?.googleMap
                ?.animateCamera(CameraUpdateFactory.newLatLngZoom(cvtPoint.toLatLng(), zoom))
        } else {
            // With no known point, a location request is made, and the camera moves only if it
            // succeeds; on failure nothing happens.
            LocationClient.requestLocation(object : BusinessLocationListener {

                override fun getBusinessOption(): Limits {
                    return Limits("hb_anole_location", 5000L)
                }

                override fun onLocationChanged(locationInfo: LocationInfo) {
                    val cvtPoint = CoordinateConverter.toHlLatLonPoint(
                        HLCoordinate(
                            locationInfo.latitude,
                            locationInfo.longitude
                        )
                    )
                    mapManager?.googleMap?.animateCamera(
                        CameraUpdateFactory
                            .newLatLngZoom(
                                LatLng(cvtPoint.latitude, cvtPoint.longitude), zoom
                            )
                    )
                }

                override fun onLocationFail(code: Int, errorInfo: String) {

                }
            })
        }

    }

    fun stopMap() {
        mapView.mapImpl?.stopLocationUpdates()
    }

    /**
     * 点击某个设施，eg marker
     */
    fun clickCover(id: String) {
        // Does nothing when no cover is cached under the id.
        coverCache.getItem<CoverItem>(id)?.onClick()
    }

    /**
     * 取消点击某个设施
     */
    fun unClickCover(id: String) {
        coverCache.getItem<CoverItem>(id)?.unClick()
    }
}
