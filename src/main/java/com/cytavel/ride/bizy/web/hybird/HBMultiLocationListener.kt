/*
 * Location listener that logs each location update and each failure at verbose level and requests
 * the same business key as HBLocationListener, plus a second argument of 2000.
 */
package com.cytavel.ride.bizy.web.hybird

import app.limit.Limits
import app.limit.LocationInfo
import app.logging.AppLog
import location.BusinessLocationListener

open class HBMultiLocationListener : BusinessLocationListener {
    override fun onLocationChanged(location: LocationInfo) {
        AppLog.verbose("location ${location.latitude} ${location.longitude}")
    }

    override fun onLocationFail(errorCode: Int, errorInfo: String) {
        AppLog.verbose("errorCode $errorCode  errorInfo, $errorInfo")
    }

    override fun getBusinessOption(): Limits {
        return Limits("hb_anole_location", 2000)
    }

}
