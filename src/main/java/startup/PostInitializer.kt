package startup

import android.app.Application
import app.init.Initializer
import com.cytavel.deviceinfo.DeviceIdProvider

/**
 * The last start-up step: fetches the device id (OAID) in the background, so requests built
 * later (e.g. the splash's client init) find it in DeviceIdProvider's state.
 */
object PostInitializer : Initializer {

    override fun init(context: Application, env: String?) {
        DeviceIdProvider.instance.fetchDeviceId(context, null)
    }
}
