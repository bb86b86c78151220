/*
 * Shared base for request models, from which each action class here inherits os, locale and SDK
 * version.
 */
package com.cytavel.overseas.allpay.common.model.api

import com.cytavel.overseas.allpay.common.model.OAPConstants

open class BasePayAction {
    var os : Int = 2
    var locale: String? = null // 手机语言环境
    var currentSdkVersion: String = OAPConstants.sdkVersion // SDK 版本号
}
