package map.camera

import android.os.Looper
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import map.listener2.MapCameraListener as MapEventsListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MapCameraListenerTest {

    @Test
    fun everyListenerHearsThatTheMapZoomed() {
        val mapView = MapView(RuntimeEnvironment.getApplication())
        var map: GoogleMap? = null
        mapView.onCreate(null)
        mapView.getMapAsync { map = it }
        shadowOf(Looper.getMainLooper()).idle()
        val observer = MapCameraListener(map!!)
        val heard = listOf(mutableListOf<String>(), mutableListOf())
        heard.forEach { events ->
            observer.addListener(object : MapEventsListener {
                override fun onMapZooming(s: Boolean, vZoom: Float) { events += "zooming" }
                override fun onMapZoomed(s: Boolean, vZoom: Float) { events += "zoomed" }
                override fun onMapMoved(s: Boolean) { events += "moved" }
            })
        }

        map!!.moveCamera(CameraUpdateFactory.zoomTo(map!!.cameraPosition.zoom + 2))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("zooming", "zoomed"), heard[0])
        assertEquals(listOf("zooming", "zoomed"), heard[1])
    }
}
