/*
 * Holds the address part of a reverse-geocoding JSON result, skipping unknown JSON fields,
 * together with the list of nearby POI items.
 */
package com.cytavel.fmap.protocol.map.beans.location

import java.util.ArrayList

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Json 的 地址部分
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class HBFMapReGeocodeAddress {
    /**
     * 为行政区编码
     */
    var adCode = ""

    /**
     * 区县名字，例如：海淀区
     */
    var district = ""
    /**
     * City name; like every text field here, it defaults to an empty string, not null.
     */
    var cityName = ""

    /**
     * 城市编码
     */
    var cityCode = ""

    /**
     * 表示全部被解析出来的地址
     */
    var formatAddress = ""

    /**
     * POI 列表
     */
    var pois: List<HBFMapPoiItem> = ArrayList()
}
