/*
 * Flutter host activity that takes its URL parameters from the intent's "url_param" extra, cast to
 * SerializableMap. When that map is null, it returns a new empty HashMap instead.
 */
package com.cytavel.anole.flutter.platform

import com.idlefish.flutterboost.containers.BoostFlutterActivity
import androidx.lifecycle.LifecycleOwner

class HBRideFlutterHostActivity: BoostFlutterActivity(), LifecycleOwner  {

    override fun getUrlParams(): MutableMap<String?, Any>? {
        val seriazlizablegMap =
            intent.getSerializableExtra("url_param") as BoostFlutterActivity.SerializableMap
        return seriazlizablegMap.map ?: HashMap<String?, Any>()

    }


}
