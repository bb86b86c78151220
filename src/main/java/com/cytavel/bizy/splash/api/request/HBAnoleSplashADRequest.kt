/*
 * Builds the body of the splash-ad call from account data, app version, last known location and
 * the current locale tag, all read once when the object is constructed.
 */
package com.cytavel.bizy.splash.api.request

import android.content.Context

import location.LocationClient

import com.cytavel.common.utils.HBAppUtils
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.AbstractCommonParams
import com.cytavel.ride.api.config.HBRideGlobalConfig

import account.AccountCache
import com.cytavel.localization.LanguageManager

@ActionValue("blue.ride.launch.screen")
class HBAnoleSplashADRequest(context: Context) : AbstractCommonParams() {
    var lng: Double
    var lat: Double
    var tenantId: String
    var countryCode: String
    var cityId: String
    var adcode: String
    var locale: String

    init {
        systemCode = HBRideGlobalConfig.SYSTEM_CODE
        clientId = AccountCache.getClientId()
        token = AccountCache.getUserInfo().token
        version = HBAppUtils.getVersionName(context)

        // With no last known location both coordinates become 0.0; getLastLocation is called once
        // per coordinate, so each value comes from its own read.
        lng = LocationClient.getLastLocation()?.longitude ?: 0.0
        lat = LocationClient.getLastLocation()?.latitude ?: 0.0
        tenantId = "t_sea_sg"
        countryCode = ""
        cityId = ""
        adcode = ""
        locale = LanguageManager.getLocaleTag()
    }
}
