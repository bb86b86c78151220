/*
 * Converts web-side marker, polygon and polyline data into objects for three layer managers that
 * share one HBGMapContainView. Each add method builds all new objects first, clears or refreshes
 * the old ones per type while building, and adds everything in one call at the end. A null input
 * list returns at once, so nothing changes. Colors pass through toHexColor, which merges an
 * opacity into a hex string, and stroke widths pass through a dp-to-pixel conversion. Aggregate
 * markers get their icon from one reused layout view that is recolored and rendered into a bitmap
 * for each marker.
 */
package com.cytavel.anole.web.gmap

import android.content.Context
import android.graphics.Color
import android.util.Log
import com.cytavel.anole.web.gmap.entity.MarkerData
import com.cytavel.anole.web.gmap.entity.PolyLineData
import com.cytavel.anole.web.gmap.entity.PolygonData
import com.cytavel.anole.web.gmap.utils.DeviceUtils
import com.cytavel.anole.web.gmap.view.AnoleAggMarkerLayout
import com.cytavel.map_base.HBGMapContainView
import com.cytavel.map_base.utils.MarkerUtils
import geo.GeoPoint
import mapdata.GeoTrack
import app.map.marker.MapMarker
import map.marker.MarkerOverlayManager
import map.cover2.CoverManager as PolygonCoverManager
import map.cover.CoverManager as PolylineCoverManager
import track.TrackRecord
import kotlin.math.abs
import kotlin.math.min

class GMapOverlayController(context : Context, mapView: HBGMapContainView) : GMapView.MapOverlayController {


    /**
     * One manager per layer; clearAll and the clear/show/hide methods act on these directly.
     */
    var markerLayer: MarkerOverlayManager = MarkerOverlayManager(context = context, mapView = mapView)
    var polygonLayer: PolygonCoverManager  = PolygonCoverManager(context = context, mapView = mapView)
    var polylineLayer: PolylineCoverManager = PolylineCoverManager(context = context,mapView = mapView)

    /**
     * Created lazily on the first aggregate marker and then reused; every marker gets its own
     * bitmap snapshot of it.
     */
    private var aggMarkerLayout : AnoleAggMarkerLayout? = null



    /**
     * A null color gives transparent black, and strings longer than 7 characters are treated as
     * already holding alpha and are returned unchanged.
     */
    private fun toHexColor(color: String?, opacity: Float?) : String {
        color ?: return "#00000000"
        if (color.length > 7){
            return color
        }
        // Opacity is made positive and capped at 1, and null means 1. For example, 0.5 gives 127,
        // so "#FF0000" becomes "#7fFF0000". An opacity of 0.02 gives 5, which is padded to "05".
        val alpha = (min(abs(opacity ?: 1.0f), 1.0f) * 255).toInt()
        var alphaHex = Integer.toHexString(alpha)
        if (alphaHex.length == 1) {
            alphaHex = "0$alphaHex"
        }
        val rgbHex = color.substring(1)  // 去掉前缀 "#"
        return "#$alphaHex$rgbHex"
    }

    /**
     * Input widths are in dp and are converted to pixels with DeviceUtils.
     */
    private fun toMapStrokeWidth(width : Double) : Double{
        return DeviceUtils.dpToPx(width.toFloat()).toDouble()
    }

    override fun removeMarker(type: String) {
        this.markerLayer.clearMarkersByTag(tag = type)
    }

    override fun removePolyline(type: String) {
        this.polylineLayer.removePolyline(type)
    }

    /**
     * Entries without both lat and lng are skipped. Marker ids are "agg_" plus markerId, and
     * markers go in at zIndex 2, above the zIndex 1 used by showMarkers.
     */
    override fun addMarkers(context: Context, markers: List<MarkerData>?) {
        markers ?: return
        val markersToAdd =  mutableListOf<MapMarker>()
        markers.forEach {
            val markerType = it.markerType ?: ""
            it.data?.forEach {
                it.lat ?: return@forEach
                it.lng ?: return@forEach
                val mapsMarker = MapMarker(
                    "agg_${it.markerId}",
                    markerType,
                    it.lat,
                    it.lng
                ).apply {
                    zIndex = 2
                    visible = it.isSelected != true
                }

                if (aggMarkerLayout == null){
                    aggMarkerLayout = AnoleAggMarkerLayout(context)
                }

                // Color.parseColor throws on a malformed color string, which aborts the whole
                // batch.
                val color = Color.parseColor(toHexColor(it.aggColor,it.aggColorOpacity))
                aggMarkerLayout?.setViewColor(color)
                aggMarkerLayout?.setViewText(it.aggText ?: "" )
                aggMarkerLayout?.let {
                    val bitmap = MarkerUtils.createBitmapFromView(context, it)
                    mapsMarker.icon = bitmap
                    mapsMarker.selectedIcon = bitmap
                    mapsMarker.rotation = 999f
                    mapsMarker.normalColor = 0x2C
                    mapsMarker.selectedColor = 0x34
                }
                mapsMarker.selected = it.needRouterSearch
                mapsMarker.visible = it.disable != true
                markersToAdd.add(mapsMarker)
            }
            // Runs for each group, even one with no data, before any new marker is added. Old
            // markers of that type are therefore replaced, and two groups with the same type both
            // keep their markers.
            this.markerLayer.clearMarkersByTag(tag = markerType)
        }
        if (markersToAdd.isNotEmpty()){
            this.markerLayer.addMarkers(markers = markersToAdd)
        }
    }

    /**
     * Clears all three layers.
     */
    override fun clearAll() {
        this.polygonLayer.clearCovers()
        this.markerLayer.clearAll()
        this.polylineLayer.clearCovers()
    }

    /**
     * Null path points and null hole points default to (0.0, 0.0), and a null id gives the id
     * "polygon_".
     */
    override fun addPolygons(polygons: List<PolygonData>?)  {
        polygons ?: return
        Log.d("applyPolygons",polygons.toString())
        val coversToAdd = mutableListOf<GeoTrack>()
        polygons.forEach() {
            val polygonType = it.polygonType ?: ""
            // Collects the ids of the new polygons of this type for the refreshCovers call below.
            val idsToRemove = arrayListOf<String>()
            it.data ?.forEach { item ->
                idsToRemove.add("polygon_${item.id ?: ""}")
                val polygon = GeoTrack(
                    "polygon_${item.id ?: ""}",
                    polygonType,
                    item.paths.let {
                        (it ?: listOf()).map { GeoPoint(it.lat ?: 0.0, it.lng ?: 0.0) }
                    }.toMutableList()
                ).also {
                    it.enabled = true
                    it.latitude = toMapStrokeWidth(item.strokeWeight ?: 1.0)
                    it.ruleName =  toHexColor(item.strokeColor, item.strokeOpacity)
                    it.remark = toHexColor(item.fillColor, item.fillOpacity)
                    it.longitude = 100.0
                    it.groups = ((item.holes ?: listOf()).map { it.map { GeoPoint(it.lat ?: 0.0, it.lng ?: 0.0 ) } } as? MutableList<MutableList<GeoPoint>>)
                }
                coversToAdd.add(polygon)
            }
            // Called once per group before any new cover is added, with the group's type, the ids
            // just collected and the "cover.polygon" key.
            this.polygonLayer.refreshCovers(polygonType,idsToRemove,"cover.polygon")

        }
        if (coversToAdd.isNotEmpty()) {
            this.polygonLayer.addCovers(coversToAdd)
        }
    }

    override fun removePolygon(id: String) {
        this.polygonLayer.removePolygon(id)
    }

    /**
     * Ids are "marker_" plus markerId. A selected marker carries selectedImageURL in both title
     * and snippet; an unselected one carries imageURL in title and selectedImageURL in snippet.
     * Sizes default to 40 normal and 52 selected.
     */
    override fun showMarkers(markers: List<MarkerData>?) {
        markers ?: return
        val markersToAdd =  mutableListOf<MapMarker>()
        markers.forEach {
            val markerType = it.markerType ?: ""
            it.data?.forEach {
                it.lat ?: return@forEach
                it.lng ?: return@forEach
                val mapsMarker = MapMarker(
                   "marker_${it?.markerId}",
                    markerType,
                    it.lat,
                    it.lng
                ).apply {
                    zIndex = 1
                }
                val data = it
                val isSelected = data.isSelected == true
                val imageURL = it.imageURL ?: ""
                val selectedImageURL = it.selectedImageURL ?: ""
                val selectedSize = it.selectedSize ?: 52
                val normalSize = it.normalSize ?: 40
                if (isSelected){
                    mapsMarker.visible = false
                    mapsMarker.title = selectedImageURL
                    mapsMarker.snippet = selectedImageURL
                }else{
                    mapsMarker.visible = true
                    mapsMarker.title = imageURL
                    mapsMarker.snippet = selectedImageURL
                }

                // An id of exactly 10 characters gives 502f; any other length, or a null id, gives
                // 501f.
                mapsMarker.rotation = if ((data.markerId?.length ?: 0) == 10) 502f else 501f
                mapsMarker.normalColor = normalSize
                mapsMarker.selectedColor = selectedSize
                mapsMarker.selected = it.needRouterSearch
                // This overwrites the visibility set from isSelected above, so only the disable
                // flag decides visibility.
                mapsMarker.visible = it.disable != true
                markersToAdd.add(mapsMarker)
            }
            // Like addMarkers, this clears the type before the single add at the end.
            this.markerLayer.clearMarkersByTag(tag = markerType)
        }
        if (markersToAdd.isNotEmpty()){
            this.markerLayer.addMarkers(markers = markersToAdd)
        }
    }

    /**
     * clearRoutes clears polylines, showRoutes clears polygons and hideRoutes clears markers.
     */
    override fun clearRoutes() {
        this.polylineLayer.clearCovers()
    }

    override fun showRoutes() {
        this.polygonLayer.clearCovers()
    }

    override fun hideRoutes() {
        this.markerLayer.clearAll()
    }


    /**
     * Dotted lines are stored in active, and width and color go in distance and label.
     */
    override fun addPolylines(polylines: List<PolyLineData>?)  {
        polylines ?: return
        var index = 0
        val tracksToAdd = mutableListOf<TrackRecord>()
        polylines.forEach { line ->
            val trackId = line.id ?: "line_${index++}"

                val track = TrackRecord(
                    trackId,
                    line.type ?: "",
                    line.path.let {
                        (it ?: listOf()).map { GeoPoint(it.lat ?: 0.0, it.lng ?: 0.0) }
                    }.toMutableList()
                ).also {
                    it.distance = toMapStrokeWidth(line.strokeWeight ?: 1.0)
                    it.label =  toHexColor(line.strokeColor, line.strokeOpacity)
                    it.elapsed = 100.0
                    it.active = line.dottedLine ?: false
                }
                tracksToAdd.add(track)

        }
        // All existing polylines are replaced only when there is at least one new track, so an
        // empty list leaves the current lines on the map.
        if (tracksToAdd.isNotEmpty()) {
            this.polylineLayer.clearCovers()
            this.polylineLayer.addCovers(tracksToAdd)
        }
    }

}
