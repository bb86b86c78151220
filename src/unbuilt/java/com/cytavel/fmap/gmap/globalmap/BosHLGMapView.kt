/*
 * Google MapView that builds its options from a MapConfig and, once the map is ready, wraps the
 * GoogleMap in an HLGMap exposed as the map controller. initMapAsync must be called to trigger
 * onMapReady; until then getHLMap returns null and setDelegate does nothing.
 */
package com.cytavel.fmap.gmap.globalmap

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.cytavel.globalmap.map.HLGMap
import com.cytavel.globalmap.map.MapController
import config.MapConfig
import delegate.MapDelegate
import map.listener2.MapLoadedListener
import provider.HLGoogleMapProvider

internal class BosHLGMapView(
  context: Context,
  val config: MapConfig = MapConfig(),
  val mapLoadedListener: MapLoadedListener? = null,
  private val mapReadyCallback: OnMapReadyCallback? = null
) : MapView(context, config.toGmapOptions()), HLGoogleMapProvider, OnMapReadyCallback {

  var mapImpl: HLGMap? = null

  /**
   * Assigned only in onMapReady; reading it earlier throws.
   */
  lateinit var gmap: GoogleMap

  override fun getHLMap(): MapController? {
    if (mapImpl == null) {
      Log.e("map view", "Google map is not ready")
    }
    return mapImpl
  }

  @SuppressLint("MissingPermission")
  override fun onMapReady(map: GoogleMap) {
    gmap = map
    HLGMap(context, map, object : MapLoadedListener {
      override fun onMapLoaded() {
        Log.d("BosHLGMapView", "onMapLoaded: ")
        mapLoadedListener?.onMapLoaded()
      }
    }).apply {
      setConfig(config)
      // mapImpl is set before initialize(), so it is already non-null during initialization.
      this@BosHLGMapView.mapImpl = this
      initialize()
    }
    Log.d("BosHLGMapView", "onMapReady: ")
    // The external ready callback runs last, after the wrapper is configured and initialized.
    mapReadyCallback?.onMapReady(map)
  }

  fun setDelegate(delegate: MapDelegate) {
    this.mapImpl?.mapEventListener = delegate
  }

  fun initMapAsync() {
    getMapAsync(this)
  }

  fun releaseMap() {
    mapImpl?.release()
  }

}
