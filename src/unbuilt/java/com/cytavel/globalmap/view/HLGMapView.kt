/*
 * Google MapView that takes its options from a MapConfig and fetches the GoogleMap asynchronously
 * once onCreate runs. When the map arrives, onMapReady wraps it in an HLGMap, applies the config
 * and initializes it. Until then mapImpl is null, so getHLMap returns null and setDelegate has no
 * effect. onDestroy releases the wrapper only if it was ever built.
 */
package com.cytavel.globalmap.view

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
import map.listener2.MapLoadedListener
import map.HLMapProvider
import map.MapOptionsFactory

class HLGMapView(
    context: Context,
    val config: MapConfig = MapConfig(),
    val mapLoadedListener: MapLoadedListener
) : MapView(context, MapOptionsFactory.toGoogleMapOptions(config)), HLMapProvider, OnMapReadyCallback {


    var mapImpl: HLGMap? = null
    /**
     * Reading this before onMapReady throws UninitializedPropertyAccessException.
     */
    lateinit var gmap: GoogleMap


    override fun getHLMap(): MapController? {
        if (mapImpl == null) {
            Log.e("map view", "Google map is not ready")
        }
        return mapImpl
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call onMapReady never runs and mapImpl stays null.
        getMapAsync(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mapImpl
            ?.release()
    }

    @SuppressLint("MissingPermission")
    override fun onMapReady(gmap: GoogleMap) {
        this.gmap = gmap
        this.mapImpl = HLGMap(context, gmap, mapLoadedListener).apply {
            // Config is applied before initialize, so initialization sees these settings.
            this.setConfig(config)
        }
        this.mapImpl?.initialize()
    }

    fun setDelegate(delegate: MapDelegate) {
        // A delegate passed before the map is ready is dropped, not kept for later.
        mapImpl
            ?.setMapEventListener(delegate)
    }

    // Intentionally does nothing.
    fun reset() {}

    override fun onResume() {
        super.onResume()

    }

}
