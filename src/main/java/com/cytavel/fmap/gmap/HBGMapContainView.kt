/*
 * Hosts a Google-backed map view and connects it to the host's listener and lifecycle. setData
 * must run first: it reads the parameter map, builds a MapConfig, and creates the map view. When
 * the map finishes loading, the ready callback stores mapManager, wires the camera, overlay, click
 * and info-window listeners, and then reports onMapLoaded. Window visibility starts and stops
 * polling. dispose clears the shared cover cache, releases the map and detaches the lifecycle
 * observer.
 */
package com.cytavel.fmap.gmap

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.lifecycle.LifecycleOwner

import com.google.android.gms.maps.OnMapReadyCallback
import com.cytavel.LocationAccuracy
import com.cytavel.MapDisplayMode
import com.cytavel.fmap.gmap.api.cache.HBGMapCache
import com.cytavel.fmap.gmap.api.listener.HBGMapCameraApiListener
import com.cytavel.fmap.gmap.api.listener.HBGMapOverlyApiListener
import com.cytavel.fmap.gmap.api.marker.HBGInfoWindowAdapter
import com.cytavel.fmap.gmap.api.marker.HBGMarkerOpt
import com.cytavel.fmap.gmap.api.marker.item.selectGMarker
import com.cytavel.map_base.BosHLGMapView
import com.cytavel.map_base.delegate.HBGMapViewDelegate
import com.cytavel.fmap.protocol.map.HBMap
import com.cytavel.fmap.protocol.map.IHBFMapBaseView
import com.cytavel.fmap.protocol.map.beans.marker.MopedMapMarkBean
import com.cytavel.fmap.protocol.map.common.bean.HBLatLng
import com.cytavel.fmap.protocol.map.listener.HBFMapListener
import com.cytavel.globalmap.map.HLGMap

import geo.GeoPoint

import config.MapConfig

import prefs.PrefsHelper

import app.util2.JsonUtils

class HBGMapContainView(context: Context) : IHBFMapBaseView(context) {
    private lateinit var mapView: BosHLGMapView
    private var mMapListener: HBFMapListener? = null
    /**
     * Default zoom, replaced by an integer "zoomLevel" parameter; for example, 14 becomes 14f.
     */
    private var _zoomLevel = 16f
    private var dx = 0.0
    private var dy = 0.0
    private var _channel_Id = 0.0
    /**
     * -1 means no limit was given; only values above 0 reach the config.
     */
    private var _minZoomLevel = -1
    private var _maxZoomLevel = -1
    private var _isMoveToCurrLocation = true
    private var _isMyLocationEnabled = true
    private var _isClassicLocationStyle = true
    /**
     * Stays null until the map-ready callback runs, so calls made earlier through ?. are skipped
     * silently.
     */
    var mapManager: HLGMap? = null
        private set
    /**
     * Shared with the overlay listener created in initMapDelegate and cleared in dispose.
     */
    val coverCache = HBGMapCache()
    private var lifecycleDelegate: HBGMapViewDelegate? = null

    /**
     * 初始化地图
     */
    private fun initMap(config: MapConfig) {
        // Runs only after the map has loaded, so listener wiring and polling wait here until
        // mapManager exists.
        val mapCallback = OnMapReadyCallback {
            Log.d("HB_GMap", "map loaded")
            mapManager = mapView.mapImpl
            if (_isMoveToCurrLocation) {
                mapManager?.setCompassEnabled(true)
            }
            initMapDelegate()
            mapManager?.startPolling()
        }
        mapView = BosHLGMapView(context, config, null, mapCallback)
        addView(mapView)
        // onCreate creates the view and starts loading the map.
        mapView.onCreate(Bundle())
        val gmapViewDelegate = HBGMapViewDelegate(mapView)
        lifecycleDelegate = gmapViewDelegate
        // A LifecycleOwner context drives pause, resume and the other events through the delegate.
        // Any other context gets no events, so the view is resumed once by hand.
        if (context is LifecycleOwner) {
            (context as LifecycleOwner).lifecycle.addObserver(gmapViewDelegate)
        } else {
            mapView.onResume()
        }
    }

    private fun initMapDelegate() {
        val mapImpl = mapManager?.googleMap
        val cameraApiListener = HBGMapCameraApiListener(context, mapImpl, mMapListener)
        mapManager?.addListener(cameraApiListener)
        var mapOverlyApiListener = HBGMapOverlyApiListener(this.coverCache, mMapListener)
        mapView.setDelegate(mapOverlyApiListener)
        // A map tap clears the marker selection before the overlay listener sees it, so tap
        // handling starts with no marker selected.
        mapManager?.googleMap?.setOnMapClickListener { latLng ->
            HBGMarkerOpt.unSelectMarker()
            mapOverlyApiListener.onMapClick(GeoPoint(latLng.latitude, latLng.longitude))
        }
        mapManager?.googleMap?.setInfoWindowAdapter(HBGInfoWindowAdapter(context))
        // Passes the selected marker's attached object to the host, typed as MopedMapMarkBean, or
        // null when no marker is selected.
        mapManager?.googleMap?.setOnInfoWindowClickListener {
            mMapListener?.onInfoWindowClick(selectGMarker?.`object` as MopedMapMarkBean?)
        }
        // Called last, so the host is told the map is loaded only after every listener is
        // attached.
        mMapListener?.onMapLoaded()
    }

    /**
     * mapView is lateinit, so calling this before setData throws. The observer is removed before
     * onDestroy so that later lifecycle events do not reach the destroyed view.
     */
    override fun dispose() {
        coverCache.clearAll()
        mapManager?.release()
        lifecycleDelegate?.let { (context as? LifecycleOwner)?.lifecycle?.removeObserver(it) }
        lifecycleDelegate = null
        mapView.onDestroy()
    }

    override fun getMap(): HBMap {
        // Only logs; when the map is not ready, the !! on the next line then throws a
        // NullPointerException.
        if (mapManager == null) Log.e("HB_GMap", "Google map is not ready")
        return HBMap(mapManager!!.googleMap)
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // Polling runs only while the window is visible and stops whenever it is hidden or gone.
        if (visibility == View.VISIBLE) {
            mapManager?.startPolling()
        } else {
            mapManager?.stopPolling()
        }
    }

    /**
     * Each present key must hold the exact type it is cast to: Double for offsets and channelId,
     * Int for zoom values, Boolean for flags. Any other type throws ClassCastException. Calling
     * this again creates and adds another map view.
     */
    fun setData(m: Map<String, Any?>, mapListener: HBFMapListener?) {
        mMapListener = mapListener
        if (m.containsKey("androidOffsetX") && m["androidOffsetX"] != null) {
            dx = m["androidOffsetX"] as Double
        }
        if (m.containsKey("androidOffsetY") && m["androidOffsetY"] != null) {
            dy = m["androidOffsetY"] as Double
        }
        // Unlike the offset keys, there is no null check here, so a null value fails the cast.
        if (m.containsKey("channelId")) {
            _channel_Id = m["channelId"] as Double
        }
        if (m.containsKey("zoomLevel")) {
            _zoomLevel = (m["zoomLevel"] as Int).toFloat()
        }
        // "minZoomLevel" takes priority; "mixZoomLevel" is read only when it is absent.
        if (m.containsKey("minZoomLevel")) {
            _minZoomLevel = m["minZoomLevel"] as Int
        } else if (m.containsKey("mixZoomLevel")) {
            _minZoomLevel = m["mixZoomLevel"] as Int
        }
        if (m.containsKey("maxZoomLevel")) {
            _maxZoomLevel = m["maxZoomLevel"] as Int
        }
        if (m.containsKey("isMoveToCurrLocation")) {
            _isMoveToCurrLocation = m["isMoveToCurrLocation"] as Boolean
        }
        if (m.containsKey("isMyLocationEnabled")) {
            _isMyLocationEnabled = m["isMyLocationEnabled"] as Boolean
        }
        if (m.containsKey("isClassicLocationStyle")) {
            _isClassicLocationStyle = m["isClassicLocationStyle"] as Boolean
        }
        val config = MapConfig().apply {
            displayMode = MapDisplayMode.NORMAL
            isTiltEnabled = false
            isRotateEnabled = true
            // With {"maxZoomLevel": 18} and no minimum key, the max becomes 18 and the config
            // keeps its own minimum.
            if (_maxZoomLevel > 0) {
                maxZoomLevel = _maxZoomLevel
            }
            if (_minZoomLevel > 0) {
                minZoomLevel = _minZoomLevel
            }

            isZoomEnabled = true
            // Zoom and rotate gestures are allowed; scrolling and tilt are turned off.
            isScrollEnabled = false
            myLocationButtonEnabled = false
            zoomLevel = _zoomLevel
            isMyLocationEnabled = _isMyLocationEnabled
            locationAccuracy = LocationAccuracy.HIGH
            isIndoorEnabled = false
            // The custom location icon is used only when the classic style is turned off.
            if (!_isClassicLocationStyle) {
                locationIcon = R.drawable.hb_icon_map_location
            }
            // The starting center is the last location saved as JSON under GMAP_LAST_LOCATION.
            // When nothing parses, the fixed coordinate below is used.
            val lastLatLng =
                JsonUtils.fromJson<HBLatLng>(
                    PrefsHelper.getInstance(context)
                        .getString(GMAP_LAST_LOCATION),
                    HBLatLng::class.java
                )
            center = if (null != lastLatLng){
                GeoPoint(lastLatLng.latitude, lastLatLng.longitude)
            } else {
                GeoPoint(1.3328172, 103.86874)
            }
        }
        initMap(config)
    }

    /**
     * Throws if called before setData has created the view.
     */
    fun getGMapView(): BosHLGMapView {
        return mapView
    }
}
