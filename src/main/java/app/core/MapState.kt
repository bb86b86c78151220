/*
 * Keeps mutable map state in one shared singleton; each field starts empty, true or null until
 * other code assigns it.
 */
package app.core

import retrofit2.Retrofit

/**
 * 地图模块的全局状态
 */
object MapState {
    var token: String = ""
    var isEnabled: Boolean = true

    var locationProvider: Retrofit? = null

    var routeCover: RouteCover? = null

    var circleCover: Tracker? = null

    var coverManager: LocaleConfig? = null
    var polygonCover: PayRegionInfo? = null
    var overlayCover: Country? = null

    var config: NameLabel? = null
}
