package config

import androidx.annotation.DrawableRes
import com.cytavel.LocationAccuracy
import com.cytavel.MapDisplayMode
import geo.GeoPoint

/**
 * How a map view starts (camera, limits, gestures, map type) and how HLGMap draws the user's
 * location (icons, accuracy circle) and asks for it (accuracy, interval, distance).
 */
class MapConfig {
    var displayMode: MapDisplayMode = MapDisplayMode.NORMAL
    var showCompass: Boolean = true
    var zoomControlsEnabled: Boolean = false
    var zoomGesturesEnabled: Boolean = true
    var scrollGesturesEnabled: Boolean = true
    var scrollGesturesEnabledDuringRotateOrZoom: Boolean = true
    var tiltGesturesEnabled: Boolean = true
    var rotateGesturesEnabled: Boolean = true
    var mapToolbarEnabled: Boolean = false
    var maxZoomPreference: Float = 21f
    var minZoomPreference: Float = 2f

    /** Points the camera target must stay among (none: no limit). */
    var bounds: List<GeoPoint> = emptyList()

    /** The first camera target (null: the map's own default) and its zoom. */
    var center: GeoPoint? = null
    var zoom: Float = 15f

    var showAccuracyCircle: Boolean = false
    var accuracyFillColor: Int = 0x2653BDFF
    var accuracyStrokeColor: Int = 0xFF53BDFF.toInt()
    var showDirection: Boolean? = null
    @DrawableRes
    var directionIconRes: Int? = null
    @DrawableRes
    var normalIconRes: Int? = null

    var accuracy: LocationAccuracy = LocationAccuracy.HIGH
    var minTime: Long = 1000L
    var minDistance: Float = 0f

    // The same settings under the names the in-page map view (fmap HBGMapContainView) sets
    var isTiltEnabled: Boolean
        get() = tiltGesturesEnabled
        set(value) { tiltGesturesEnabled = value }
    var isRotateEnabled: Boolean
        get() = rotateGesturesEnabled
        set(value) { rotateGesturesEnabled = value }
    var isZoomEnabled: Boolean
        get() = zoomGesturesEnabled
        set(value) { zoomGesturesEnabled = value }
    var isScrollEnabled: Boolean
        get() = scrollGesturesEnabled
        set(value) { scrollGesturesEnabled = value }
    var maxZoomLevel: Int
        get() = maxZoomPreference.toInt()
        set(value) { maxZoomPreference = value.toFloat() }
    var minZoomLevel: Int
        get() = minZoomPreference.toInt()
        set(value) { minZoomPreference = value.toFloat() }
    var zoomLevel: Float
        get() = zoom
        set(value) { zoom = value }
    var locationAccuracy: LocationAccuracy
        get() = accuracy
        set(value) { accuracy = value }
    var locationIcon: Int?
        get() = normalIconRes
        set(value) { normalIconRes = value }
    var myLocationButtonEnabled: Boolean = false
    var isMyLocationEnabled: Boolean = true
    var isIndoorEnabled: Boolean = false

    // Settings the home page (GMapHybridFragment) sets; the last six are kept, nothing here reads them
    fun setLocationMarker(@DrawableRes resId: Int) { normalIconRes = resId }
    fun setShowMyLocation(show: Boolean) { isMyLocationEnabled = show }
    fun setShowCircle(show: Boolean) { showAccuracyCircle = show }
    fun setInitialCenter(point: GeoPoint) { center = point }
    fun setInitialZoom(zoom: Float) { this.zoom = zoom }
    private var showBullet = false
    private var showBoschCar = false
    private var showMedalMarker = false
    private var locationDemand = false
    private var forceTopId = false
    private var orientation = 0f
    fun setShowBullet(show: Boolean) { showBullet = show }
    fun setShowBoschCar(show: Boolean) { showBoschCar = show }
    fun setShowMedalMarker(show: Boolean) { showMedalMarker = show }
    fun setLocationDemand(demand: Boolean) { locationDemand = demand }
    fun setIsForceTopID(force: Boolean) { forceTopId = force }
    fun setOrientation(degrees: Float) { orientation = degrees }
}
