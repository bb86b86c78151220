/*
 * Location listener that only supplies its business option; both callbacks are empty and can be
 * overridden, since the class is open.
 */
package com.cytavel.ride.bizy.web.hybird

import app.limit.Limits
import app.limit.LocationInfo
import location.BusinessLocationListener

open class HBLocationListener : BusinessLocationListener {
    override fun getBusinessOption(): Limits {
        return Limits("hb_anole_location")
    }

    override fun onLocationFail(errorCode: Int, errorInfo: String) {
    }

    override fun onLocationChanged(location: LocationInfo) {
    }
}
