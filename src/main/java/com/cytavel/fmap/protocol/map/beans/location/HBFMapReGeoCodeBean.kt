package com.cytavel.fmap.protocol.map.beans.location

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 逆向地理编码请求入参实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class HBFMapReGeoCodeBean {
    /**
     * 纬度
     */
    var lat = 0.0

    /**
     * 经度
     */
    var lng = 0.0

    /**
     * 字符串参数 string api接口key
     */
    var appKey = ""

    /**
     * 字符串参数 string api接口密钥
     */
    var secretKey = ""

    /**
     * 字符串参数 逆地理查询类型
     */
    var reGeoQueryType: String? = ""

    /**
     * 逆地理搜索半径
     */
    var radius = 1000f

    /**
     * 字符串类型 经纬度坐标系类型
     */
    var layLonType: String? = ""

    /**
     * 采集点所属页面id
     */
    var pageId: String? = ""
    /**
     * 业务标识
     */
    var businessIdentifier: String? = ""
}
