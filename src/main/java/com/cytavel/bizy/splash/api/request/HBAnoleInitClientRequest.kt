/*
 * Builds the body of the client-init call by reading app, account and device details from the
 * Context and helper classes once, at construction time. Kotlin runs the init block and property
 * initializers in declaration order, so the init block fills the fields above it before the
 * properties below it are read.
 */
package com.cytavel.bizy.splash.api.request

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
    var identifier: String?
    var appVersion: String?
    var phoneMode: String?
    var osVersion: String?
    var sourceId: String?
    var imei: String?

    init {
        systemCode = HBRideGlobalConfig.SYSTEM_CODE
        clientId = AccountCache.getClientId()
        identifier = HBAppUtils.getAppIdentify(context)
        appVersion = HBAppUtils.getVersionName(context)
        phoneMode = Build.MODEL
        osVersion = Build.VERSION.RELEASE
        sourceId = HBAppUtils.getSourceId(context)
        imei = HBSystemUtils.getImei(context)
    }

    /**
     * idfa and registrationId start as empty strings and are var, so they can be set after
     * construction.
     */
    var idfa: String = ""
    val mac = HBMacUtils.getMac(context)
    val ip = HBNetworkUtils.getOuterIp()
    /**
     * Falls back to an empty string when the device-id state holds no value.
     */
    val oaId: String = DeviceIdProvider.instance.state.value ?: ""
    val userAgent = WebSettings.getDefaultUserAgent(context)
    val androidId = HBDeviceUtil.getAndroidID(context)
    var registrationId: String = ""
}
