/*
 * Carries credentials, optional business line and scene left null when unset, and the location
 * point to resolve into administrative regions.
 */
package com.cytavel.globallbs.model.countysearch

import com.cytavel.globallbs.model.base.HLGLatLonPoint

/**
 * 请求参数
 */
//description : 国家行政区域聚合查询接口请求体
class HLGCountySearchQuery {
    var appKey = ""
    var secretKey: String = ""
    var businessLine: Int? = null
    var businessScene: Int? = null
    /**
     * 位置信息
     */
    var point: HLGLatLonPoint? = null
}
