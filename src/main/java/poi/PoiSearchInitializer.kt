/*
 * Sets up Google services for place search. Firebase is initialized through GoogleFirebaseManager
 * first, then the Places SDK with the API key from the app manifest's meta-data, then
 * GoogleApisSetup with the extra argument. All steps share one try, so an exception in an earlier
 * step skips the later ones and is only printed.
 */
package poi

import android.app.Application
import android.content.pm.PackageManager
import android.util.Log
import app.init.Initializer
import com.google.android.libraries.places.api.Places
import com.cytavel.anole.AppEnv
import com.cytavel.anole.tasks.google.apis.GoogleApisSetup
import com.cytavel.anole.tasks.google.apis.GoogleFirebaseManager

/**
 * GooglePlace 搜索
 */
class PoiSearchInitializer private constructor() : Initializer {
    override fun init(context: Application, extra: String?) {
        try {
            GoogleFirebaseManager.init(context, AppEnv.appEnv)
            // Places is initialized once per process, so later init calls skip the manifest
            // lookup.
            if (!Places.isInitialized()) {
                Log.d("poiSearch", "首次调用，poi初始化")
                val applicationInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                val value = applicationInfo.metaData.getString("com.google.android.geo.API_KEY")

                // Without the meta-data key Places stays uninitialized, but GoogleApisSetup still
                // runs.
                if (value != null) {
                    Places.initialize(context, value)
                }
            }
            GoogleApisSetup.init(context, extra)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    companion object {
        val instance = PoiSearchInitializer()
    }

}
