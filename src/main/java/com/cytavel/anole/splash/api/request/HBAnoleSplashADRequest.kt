/*
 * Builds the parameters for the launch-screen action. System code, client id, user token and app
 * version go into inherited fields, while the last known location and the locale tag fill its own
 * fields at construction.
 */
package com.cytavel.anole.splash.api.request

import android.content.Context
import com.cytavel.common.utils.HBAppUtils
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.AbstractCommonParams
import com.cytavel.ride.api.config.HBRideGlobalConfig
import com.cytavel.localization.LanguageManager
import account.AccountCache
import location.LocationClient

@ActionValue("blue.ride.launch.screen")
class HBAnoleSplashADRequest(context: Context) : AbstractCommonParams() {

    init {
        systemCode = HBRideGlobalConfig.SYSTEM_CODE//系统码
        clientId = AccountCache.getClientId()
        token = AccountCache.getUserInfo().token
        version = HBAppUtils.getVersionName(context)//app 版本
    }

    /**
     * Each coordinate reads the last location separately and falls back to 0.0 when there is none.
     */
    var lng:Double = LocationClient.getLastLocation()?.longitude ?: 0.0
    var lat:Double = LocationClient.getLastLocation()?.latitude ?: 0.0
    /**
     * tenantId has a fixed default, and the region fields start empty until a caller sets them.
     */
    var tenantId:String = "t_sea_sg"
    var countryCode:String = ""
    var cityId:String = ""
    var adcode:String = ""
    var locale: String = LanguageManager.getLocaleTag()
}
