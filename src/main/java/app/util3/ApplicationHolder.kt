/*
 * Lazily obtains the process's Application by reflection on the framework's ActivityThread and
 * caches it for later reads of instance.
 */
package app.util3

import android.app.Application
import java.lang.reflect.InvocationTargetException

object ApplicationHolder {
    private var application: Application? = null

    @JvmStatic
    val instance: Application
        get() {
            if (application == null) {
                application = fetchApplication()
            }
            // Non-null here, because fetchApplication either returns an Application or throws.
            return application!!
        }

    private fun fetchApplication(): Application {
        try {
            val activityThreadClass = Class.forName("android.app.ActivityThread")
            val activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null)
            val app = activityThreadClass.getMethod("getApplication").invoke(activityThread)
                ?: throw NullPointerException("u should init first")
            return app as Application
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        }
        // Reached only after one of the reflective failures above was printed. A null from
        // getApplication is thrown at the elvis instead and passes through these catches.
        throw NullPointerException("u should init first")
    }
}
