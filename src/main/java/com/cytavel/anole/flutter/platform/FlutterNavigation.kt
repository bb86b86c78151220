/*
 * Builds intents that open a Flutter container activity on a page url with its arguments, then
 * starts that activity plainly or for a result from an Activity or Fragment. All three start paths
 * share createIntent. The url goes into the "url" extra, and the arguments are wrapped in a
 * SerializableMap under "url_param", the key HBRideFlutterFragment reads back.
 */
package com.cytavel.anole.flutter.platform

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.idlefish.flutterboost.containers.BoostFlutterActivity

/**
 * @description Flutter页面跳转管理中心
 */
class FlutterNavigation {

    companion object {

        private fun createIntent(
            context: Context,
            container: Class<*>,
            url: String,
            arguments: Map<String, Any?>?
        ): Intent {
            return Intent(context, container).also {
                it.putExtra("url", url)
                val map = BoostFlutterActivity.SerializableMap()
                // A null arguments map is still wrapped, so readers receive a SerializableMap
                // whose map is null.
                map.map = arguments
                it.putExtra("url_param", map)
                // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a
                // non-Activity context such as the application context. Without it the start
                // throws.
                if (context !is Activity) {
                    it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
            }
        }

        fun startActivity(
            context: Context,
            container: Class<*>,
            url: String,
            arguments: Map<String, Any?>?
        ) {
            context.startActivity(createIntent(context, container, url, arguments))
        }

        fun startActivityForResult(
            activity: Activity,
            container: Class<*>,
            url: String,
            arguments: Map<String, Any?>?,
            requestCode: Int
        ) {
            activity.startActivityForResult(
                createIntent(activity, container, url, arguments),
                requestCode
            )
        }

        fun startFragmentForResult(
            fragment: Fragment,
            container: Class<*>,
            url: String,
            arguments: Map<String, Any?>?,
            requestCode: Int
        ) {
            // A detached fragment has a null context, so nothing is started and no error is
            // raised.
            fragment.context?.let {
                fragment.startActivityForResult(
                    createIntent(it, container, url, arguments),
                    requestCode
                )
            }

        }
    }
}
