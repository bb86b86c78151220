package location

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import app.limit.Limits
import app.limit.LocationInfo
import com.cytavel.globallocation.android.HLGAndroidLocationManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Device location by business scene, from Robolectric's location manager. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LocationClientTest {

    private class Recorder(private val option: Limits) : BusinessLocationListener {
        val events = ArrayList<String>()
        override fun getBusinessOption() = option
        override fun onLocationChanged(location: LocationInfo) { events += "fix ${location.latitude},${location.longitude}" }
        override fun onLocationFail(code: Int, errorInfo: String) { events += "fail $code" }
    }

    @Test
    fun aOneShotRequestIsAnsweredByTheNextFixAndOtherwiseTimesOut() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // as the config module sets it up at start
        LocationClient.initialize(app)

        val answered = Recorder(Limits("hb_anole_location", 5000L))
        LocationClient.requestLocation(answered)
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 1.3; longitude = 103.8 })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("fix 1.3,103.8"), answered.events)
        assertEquals(1.3, LocationClient.getLastLocation()!!.latitude, 0.0)

        val unanswered = Recorder(Limits("hb_anole_location", 500L))
        LocationClient.requestLocation(unanswered)
        val deadline = System.currentTimeMillis() + 5000
        while (unanswered.events.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(50)
        assertEquals(listOf("fail 1"), unanswered.events)
    }

    @Test
    fun aOneShotAnswerMayAskForTheNextFix() {
        val manager = HLGAndroidLocationManager().apply { initialize(RuntimeEnvironment.getApplication()) }
        val again = Recorder(Limits("hb_anole_location", 5000L))
        manager.requestOnceLocation(function = { manager.requestOnceLocation(listener = again) })
        manager.onLocationChanged(Location(LocationManager.GPS_PROVIDER).apply { latitude = 1.3; longitude = 103.8 })
        manager.onLocationChanged(Location(LocationManager.GPS_PROVIDER).apply { latitude = 1.4; longitude = 103.9 })
        assertEquals(listOf("fix 1.4,103.9"), again.events)
    }
}
