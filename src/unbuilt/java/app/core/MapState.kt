package app.core

import retrofit2.x_2

/**
 * 地图模块的全局状态
 */
object MapState {
    var token: String = ""
    var enabled: Boolean = true

    var locationProvider: x_2? = null

    private var routeCover: Tracker? = null

    /**
     * Circle accessors read and write routeCover, a Tracker; route accessors use circleCover, a
     * RouteCover.
     */
    fun getCircleCover(): Tracker? {
        return routeCover
    }

    fun getRouteCover(): RouteCover? {
        return circleCover
    }

    fun setCircleCover(cover: Tracker?) {
        this.routeCover = cover
    }

    fun setRouteCover(cover: RouteCover?) {
        this.circleCover = cover
    }

    private var circleCover: RouteCover? = null
    var coverManager: LocaleConfig? = null
    var polygonCover: PayRegionInfo? = null
    var overlayCover: Country? = null

    var config: NameLabel? = null
}
