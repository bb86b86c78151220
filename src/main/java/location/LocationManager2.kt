package location

import android.content.Context
import app.limit.LocationInfo

/**
 * A location engine behind LocationClient (LocationManagerFactory makes it).
 */
interface LocationManager2 {
    fun initialize(context: Context)

    fun getLastLocation(): LocationInfo?

    fun requestLocation(listener: BusinessLocationListener)

    fun requestOnceLocation(listener: BusinessLocationListener? = null, function: ((LocationInfo) -> Unit)? = null)

    fun getOnceLocation(callback: (LocationInfo) -> Unit)

    fun addListener(listener: BusinessLocationListener)

    fun removeListener(listener: BusinessLocationListener)

    fun startBusiness(businessScene: String)

    fun stopBusiness(businessScene: String)

    fun setPassive(passive: Boolean)
}
