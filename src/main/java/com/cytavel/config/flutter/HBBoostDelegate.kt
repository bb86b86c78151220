/*
 * Handles FlutterBoost navigation requests. Pushes to Flutter pages open AnoleBoostFlutterActivity
 * from the current activity, carrying the page name, arguments and unique id as extras. Pushes to
 * native pages are matched by page name to either a web page or a local broadcast. Both paths do
 * nothing when options or the current activity are null.
 */
package com.cytavel.config.flutter

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.config.aty.AnoleBoostFlutterActivity
import com.cytavel.ride.web.HBAnoleCommonWebActivity
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostDelegate
import com.idlefish.flutterboost.FlutterBoostRouteOptions

class HBBoostDelegate: FlutterBoostDelegate {

    override fun pushFlutterRoute(options: FlutterBoostRouteOptions?) {
        options?.apply { openPage(this) }
    }

    override fun pushNativeRoute(options: FlutterBoostRouteOptions?) {
        options?: return
        val activity = FlutterBoost.instance().currentActivity()?: return
        when (options.pageName()) {
            "/ride/h5" -> {
                try {
                    // A missing url returns early, while a non-String url throws
                    // ClassCastException, which the catch below prints. isHideNavigatorBar
                    // defaults to false when absent.
                    val url = options.arguments()["url"] as String? ?: return
                    val isHideNavigatorBar = options.arguments()["isHideNavigatorBar"] as Boolean? ?: false
                    if (!TextUtils.isEmpty(url)) {
                        HBAnoleCommonWebActivity.openUrlWith(activity, url, isHideNavigatorBar)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            "/ride/homeUrl" -> {
                // A missing url ends the call. Otherwise the url is sent as an in-process local
                // broadcast with the RIDE_ACTION_HOME_LOAD_URL action.
                val url = options.arguments()["url"] as String? ?: return
                val intent = Intent()
                intent.action = RIDE_ACTION_HOME_LOAD_URL
                intent.putExtra("url", url)
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent)
            }

            else -> {
                // Unknown page names are only logged, and nothing is opened.
                Log.e("HBBoostDelegate", "project not init HelloRouter {${options.pageName()}}")
            }
        }
    }

    private fun openPage(boostRouteOptions: FlutterBoostRouteOptions?) {
        boostRouteOptions?: return
        val requestCode = boostRouteOptions.requestCode()
        val activity = FlutterBoost.instance().currentActivity()?: return
        val intent = Intent(activity, AnoleBoostFlutterActivity::class.java)
        intent.putExtra("url",boostRouteOptions.pageName())

        // Arguments are copied into a HashMap so the whole map can go into the intent as one
        // Serializable extra. A null arguments map yields an empty one.
        val map = HashMap<String, Any?>()
        boostRouteOptions.arguments()?.entries?.forEach {
            map[it.key] = it.value
        }

        intent.putExtra("url_param", map)

        boostRouteOptions.uniqueId()?.apply {
            intent.putExtra(KEY_UNIQUE_ID, this)
        }
        // A positive request code, for example 3, uses startActivityForResult so a result can come
        // back. Zero or negative starts the activity without a result.
        if (requestCode > 0) {
            activity.startActivityForResult(intent, requestCode)
        } else {
            activity.startActivity(intent)
        }
    }

    /**
     * Broadcast action and extra key written into the intents built by this delegate.
     */
    companion object {
        const val RIDE_ACTION_HOME_LOAD_URL = "RIDE_ACTION_HOME_LOAD_URL"
        const val KEY_UNIQUE_ID = "unique_id"
    }
}
