package com.cytavel.fmap.protocol.map.beans.location

import java.util.ArrayList

/**
 * One POI in a reverse-geocode result. Distance defaults to -1 until set, so a value of -1 means
 * "not set" rather than zero metres.
 */
class HBFMapPoiItem {
    /**
     * 纬度
     */
    var latitude = 0.0

    /**
     * 经度
     */
    var longitude = 0.0

    /**
     * 区域编码
     */
    var adCode = ""

    /**
     * 区域名称
     */
    var adName = ""

    /**
     * 商圈信息
     */
    var businessArea = ""

    /**
     * 城市编码
     */
    var cityCode = ""

    /**
     * 城市名称
     */
    var cityName = ""

    /**
     * 距离中心点距离
     */
    var distance = -1

    /**
     * POI的ID
     */
    var poiID = ""

    /**
     * POI的子节点
     */
    var subPois: List<HBFMapSubPoiItem> = ArrayList()

    /**
     * POI类型编码
     */
    var typeCode = ""

    /**
     * POI类型
     */
    var type = ""

    /**
     * POI名称
     */
    var name = ""

    /**
     * 地址 string POI地址信息
     */
    var address = ""
}
