/*
 * Registers itself for all four Google Maps camera callbacks in its init block and turns them into
 * calls on the registered listeners. Move-started records whether the user gestured and reports
 * the reason as 2 for a gesture, 0 for an API animation and 1 for a developer animation. Each move
 * reports zooming when the zoom differs from the last seen value, otherwise moving, and idle
 * reports either a zoom or a move. The zoom and gesture flags are shared across these callbacks
 * and are reset only at idle.
 */
package map.camera

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMap.OnCameraIdleListener
import com.google.android.gms.maps.GoogleMap.OnCameraMoveCanceledListener
import com.google.android.gms.maps.GoogleMap.OnCameraMoveListener
import com.google.android.gms.maps.GoogleMap.OnCameraMoveStartedListener
import kotlin.math.abs

class MapCameraListener(gmap: GoogleMap) : ListenerRegistry(), OnCameraIdleListener, OnCameraMoveListener, OnCameraMoveStartedListener, OnCameraMoveCanceledListener {
    val map: GoogleMap = gmap

    // map是否发生了缩放
    private var zoomChanged = false
    private var lastZoom: Float = 16f
    private var userGesture = false

    override fun onCameraIdle() {
        val zoomed = zoomChanged
        for (l in listeners.values) {
            l.onCameraChanged()

            if (zoomed) {
                l.onMapZoomed(userGesture, map.cameraPosition.zoom)

                zoomChanged = false
            } else {
                l.onMapMoved(userGesture)
            }
        }
        zoomChanged = false
        userGesture = false
    }

    override fun onCameraMove() {
        // A difference of at least 1e-6 counts as zooming; for example, 15.0 to 15.5 sends
        // onMapZooming. Once zoomChanged is set, later moves with an unchanged zoom send nothing
        // until idle clears the flag.
        val zoomDiffers = abs(map.cameraPosition.zoom - lastZoom) >= 1e-6
        for (l in listeners.values) {
            if (zoomDiffers) {
                zoomChanged = true
                lastZoom = map.cameraPosition.zoom
                l.onMapZooming(userGesture, lastZoom)
            } else {
                if (!zoomChanged) {
                    l.onMapMoving(userGesture)
                }
            }
        }
    }

    init {
        // Starts from the map's current zoom so the first move is not reported as a zoom; this
        // replaces the initial value of 16.
        lastZoom = map.cameraPosition.zoom
        map.setOnCameraIdleListener(this)
        map.setOnCameraMoveListener(this)
        map.setOnCameraMoveStartedListener(this)
        map.setOnCameraMoveCanceledListener(this)
    }

    override fun onCameraMoveCanceled() {
    }

    override fun onCameraMoveStarted(reason: Int) {
        for (l in listeners.values) {
            when (reason) {
                OnCameraMoveStartedListener.REASON_GESTURE -> {
                    userGesture = true
                    l.onCameraChangeStarted(2)
                }

                OnCameraMoveStartedListener.REASON_API_ANIMATION -> l.onCameraChangeStarted(0)
                OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION -> l.onCameraChangeStarted(1)
            }
        }
    }
}
