package app.core

/**
 * 当前城市信息：由宿主通过 [MapState.polygonCover] 注入
 */
interface PayRegionInfo {
    val cityCode: String?
    val adCode: String?
}
