package device

import android.content.Context
import com.cytavel.deviceinfo.DeviceIdProvider

/**
 * 设备详情：屏幕尺寸（像素）与缺省设备id。
 */
object DeviceDetails {

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /**
     * 缺省设备id（OAID），DeviceIdProvider 尚未取得时为 null。
     */
    fun getDeviceId(): String? = DeviceIdProvider.instance.state.value
}
