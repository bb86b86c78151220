/*
 * Google MapView that builds an HLGMap once the Google map is ready and hands it the view's
 * config. onCreate requests the map asynchronously, and until onMapReady runs, mapImpl stays null,
 * gmap is unset and setDelegate does nothing. Load events reach the optional mapLoadedListener
 * through a wrapper, and the optional mapReadyCallback runs after the HLGMap is initialized.
 */
package com.cytavel.map_base

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.cytavel.globalmap.map.HLGMap
import com.cytavel.globalmap.map.MapController
import config.MapConfig
import delegate.MapDelegate
import map.listener.MapEventListener as MapLoadedListener
import com.cytavel.globalmap.view.HLMapProvider

class BosHLGMapView(
    context: Context,
    val config: MapConfig = MapConfig(),
    val mapLoadedListener: MapLoadedListener? = null,
    private val mapReadyCallback: OnMapReadyCallback? = null
) :
    MapView(context, create(config)), HLMapProvider, OnMapReadyCallback {
    /**
     * Returns null, after logging, when called before onMapReady.
     */
    override fun getHLMap(): MapController? {
            if (mapImpl == null) {
                Log.e("map view","Google map is not ready")
            }
        return mapImpl
    }

    var mapImpl: HLGMap? = null

    /**
     * Reading this before onMapReady throws, since the lateinit value is set only there.
     */
    lateinit var gmap: GoogleMap

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getMapAsync(this)
    }

    override fun onDestroy() {
        try {
            // Release errors are swallowed so that super.onDestroy still runs.
            mapImpl?.release()
        } catch (ignore: Exception) {
        }
        super.onDestroy()
    }

    @SuppressLint("MissingPermission")
    override fun onMapReady(googleMap: GoogleMap) {
        gmap = googleMap
        val map = HLGMap(context, googleMap, object : MapLoadedListener {
            override fun onMapLoaded() {
                Log.d("HAHA", "onMapLoaded: ")
                mapLoadedListener?.onMapLoaded()
            }
        }).apply {
            // The config is set before initialize so that initialization sees it.
            this.config = this@BosHLGMapView.config
        }
        mapImpl = map
        map.initialize()
        Log.d("HAHA", "onMapReady: ")
        mapReadyCallback?.onMapReady(googleMap)
    }

    fun setDelegate(mapEventListener: MapDelegate) {
        mapImpl?.mapEventListener = mapEventListener
    }

    override fun onResume() {
        super.onResume()
    }

    fun noopStop() {
    }
}
