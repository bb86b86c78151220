/*
 * Keeps one location manager for the whole process and forwards every call to it. initialize
 * creates the manager once from locationType, so locationType must be set before the first
 * initialize. Calls made before initialize find a null manager: they do nothing, and
 * getLastLocation returns null.
 */
package location

import android.content.Context
import app.limit.LocationInfo

/**
 * 定位SDK
 */
object LocationClient {

    /**
     * 定位模块
     */
    private var locationManager: LocationManager2? = null

    /**
     * 需要使用的定位类型
     */
    var locationType: String = "android"

    /**
     * 获取最后一次定位结果
     */
    fun getLastLocation(): LocationInfo? = locationManager?.getLastLocation()

    /**
     * 开始定位
     */
    fun requestLocation(listener: BusinessLocationListener) {
        locationManager?.requestLocation(listener)
    }

    /**
     * 移除定位回调
     */
    fun removeListener(listener: BusinessLocationListener) {
        locationManager?.removeListener(listener)
    }

    /**
     * 初始化模块
     */
    @Synchronized
    fun initialize(context: Context) {
        // The synchronized null check creates the manager at most once; later calls are ignored,
        // even if locationType has changed.
        if (locationManager == null) {
            val manager = LocationManagerFactory.createManager(locationType)
            manager.initialize(context)
            // The manager is stored only after its initialize returns; if that throws, the field
            // stays null and a later call retries.
            locationManager = manager
        }
    }

    /**
     * 增加定位回调
     */
    fun addListener(listener: BusinessLocationListener) {
        locationManager?.addListener(listener)
    }

    /**
     * 核心业务进入
     *
     * @param businessScene 业务场景枚举
     */
    fun setBusinessScene(businessScene: String) {
        locationManager?.startBusiness(businessScene)
    }

    /**
     * 核心业务退出
     *
     * @param businessScene 业务场景枚举
     */
    fun trackBusinessScene(businessScene: String) {
        locationManager?.stopBusiness(businessScene)
    }

    /**
     * 不提倡使用
     */
    @Deprecated(
        "不提倡使用",
        ReplaceWith("getOnceLocation(listener: HLGLocationListener)")
    )
    fun locateOnce(callback: (LocationInfo?) -> Unit) {
        // Forwards the callback unchanged; it is never invoked if initialize has not run.
        locationManager?.getOnceLocation(callback)
    }
}
