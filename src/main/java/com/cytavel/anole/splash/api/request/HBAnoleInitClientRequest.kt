/*
 * Builds the parameter set for the client init action. Every field is filled eagerly from app,
 * build, system, network and device-id helpers when the object is constructed with a Context. The
 * init block sets the inherited system code and client id from global config and the account
 * cache.
 */
package com.cytavel.anole.splash.api.request

import android.content.Context
import android.os.Build
import android.webkit.WebSettings
import com.cytavel.common.utils.HBAppUtils
import com.cytavel.common.utils.HBDeviceUtil
import com.cytavel.common.utils.HBMacUtils
import com.cytavel.common.utils.HBSystemUtils
import com.cytavel.deviceinfo.DeviceIdProvider
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.AbstractCommonParams
import com.cytavel.ride.api.config.HBRideGlobalConfig
import com.cytavel.ride.api.utils.HBNetworkUtils
import account.AccountCache

@ActionValue("user.core.client.init")
class HBAnoleInitClientRequest(context: Context) : AbstractCommonParams() {

    /**
     * This block is declared before the properties, so it runs before their initializers, and it
     * only sets inherited fields.
     */
    init {
        systemCode = HBRideGlobalConfig.SYSTEM_CODE
        clientId = AccountCache.getClientId()
    }

    var identifier: String? = HBAppUtils.getAppIdentify(context)//包名
    var appVersion: String? = HBAppUtils.getVersionName(context)//版本
    var phoneMode = Build.MODEL //手机型号
    var osVersion = Build.VERSION.RELEASE//系統版本
    var sourceId: String? = HBAppUtils.getSourceId(context)//sid

    var imei: String? = HBSystemUtils.getImei(context)
    /**
     * idfa and registrationId start empty and stay empty unless a caller assigns them after
     * construction.
     */
    var idfa: String = ""
    val mac: String? = HBMacUtils.getMac(context)
    val ip: String? = HBNetworkUtils.getOuterIp()
    /**
     * A null oaId state value becomes an empty string, so this field is never null.
     */
    val oaId: String =  DeviceIdProvider.instance.state.value.let { it ?: "" }
    val userAgent = WebSettings.getDefaultUserAgent(context)
    val androidId: String = HBDeviceUtil.getAndroidID(context)
    var registrationId: String = ""
}
