package com.cytavel.globallbs.model.regeo

/**
 * 认证信息
 */
data class GReGeoArg1(
        var timestamp: String = "",
        var appKey: String = "",
        var src: String = "",
        var signature: String = "")
