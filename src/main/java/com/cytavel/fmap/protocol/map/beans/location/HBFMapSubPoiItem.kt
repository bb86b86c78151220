package com.cytavel.fmap.protocol.map.beans.location

/**
 * 子 poi
 */
class HBFMapSubPoiItem {

    /**
     * 子 poi 的 sname
     */
    var sname = ""

    /**
     * type
     */
    var type: String = ""

    /**
     * 子 poi Id
     */
    var poiID: String = ""

    /**
     * 子 poi latitude
     */
    var latitude: Double = 0.0

    /**
     * 子 poi longitude
     */
    var longitude: Double = 0.0
    /**
     * 子 poi name
     */
    var name: String = ""

    /**
     * 子 poi 的地址
     */
    var address: String = ""

    /**
     * 子 poi 距离
     */
    var distance: Int = -1

    /**
     * 子POI名称
     */
    var subName: String = ""

    /**
     * 子POI摘要
     */
    var snippet: String = ""

    /**
     * poi 点子 poi 描述，用于展示
     */
    var subTypeDes: String = ""


}
