package com.cytavel.globallbs.model.regeo

import com.cytavel.globallbs.model.base.HLGLatLonPoint

/**
 * 位置信息
 */
data class GReGeoArg0(
        var point: HLGLatLonPoint? = null,
        var language: String = "en",
        var businessLine: Int? = null,
        var businessScene: Int? = null)
