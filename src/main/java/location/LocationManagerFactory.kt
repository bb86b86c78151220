/*
 * Turns a location type string into a manager; every value, "android" or not, yields
 * HLGAndroidLocationManager.
 */
package location

import com.cytavel.globallocation.android.HLGAndroidLocationManager

/**
 * 定位管理类工厂，生产不同类型的定位
 */
internal object LocationManagerFactory {

    fun createManager(locationType: String): LocationManager2 =
        when (locationType) {
            "android" -> HLGAndroidLocationManager()
            else -> HLGAndroidLocationManager()
        }
}
