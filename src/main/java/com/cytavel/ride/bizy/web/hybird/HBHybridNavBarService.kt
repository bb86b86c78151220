/*
 * Lets web pages control the navigation bar and close the page as the NavBar hybrid service.
 * getTopBar finds the bar through an HBAnoleCommonWebActivity or through the fragment tagged
 * home_fragment, and returns null when the lookup throws. goBack, setPageTitle and showNaviBar
 * then act on whichever bar type they find. closeThirdWebAndJumpUrl closes the common web activity
 * and sends a local broadcast asking for a URL to be loaded. Exceptions in these methods are
 * caught and dropped without any callback.
 */
package com.cytavel.ride.bizy.web.hybird

import android.content.Intent
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.common.widget.HBRideTopBar
import com.cytavel.ride.bizy.web.fragment.HBRideWebFragment
import com.cytavel.ride.web.HBAnoleCommonWebActivity
import com.cytavel.ride.web.widget.HBAnoleTopBar

import org.json.JSONObject

@HybridService(name = "NavBar")
class HBHybridNavBarService : BaseHybridService() {

    /**
     * If the fragment is missing (the !! throws) or a cast fails, this returns null instead of
     * throwing.
     */
    private fun getTopBar(): View? {
        return try {
            if (activity is HBAnoleCommonWebActivity) {
                (activity as HBAnoleCommonWebActivity).getTopBar()

            } else {
                (activity as AppCompatActivity).supportFragmentManager.findFragmentByTag("home_fragment") !!.let {
                    (it as HBRideWebFragment).topBar
                }
            }
        } catch (ex: Exception) {
            var topBar: View? = null
            print(ex.toString())
            topBar
        }
    }

    @HybridMethod
    fun closeWebView(jsCallProto: JsCallProto) {
        // Only the common web activity is finished; with any other host the call does nothing.
        if (activity is HBAnoleCommonWebActivity) {
            activity.finish()
        }
    }


    @HybridMethod
    fun goBack(jsCallProto: JsCallProto) {
        try {
            // A null bar, or a bar of any other type, is ignored.
            when (val topBar = getTopBar()) {
                is HBRideTopBar -> topBar.onLeftBackArrowClick()
                is HBAnoleTopBar -> topBar.onLeftBackArrowClick()
            }
        } catch (ex: Exception) {

        }
    }

    @HybridMethod
    fun closeThirdWebAndJumpUrl(jsCallProto: JsCallProto) {
        val params = jsCallProto.model

        try {
            // The activity is finished before the model is parsed, so a bad model still closes the
            // page but sends no broadcast.
            if (activity is HBAnoleCommonWebActivity) {
                activity.finish()
            }

            val jsonObject = JSONObject(params)
            val url = jsonObject.getString("url")
            val broadcastManager = LocalBroadcastManager.getInstance(activity)
            // Receivers of RIDE_ACTION_HOME_LOAD_URL get the url and an h5jump flag set to true.
            broadcastManager
                .sendBroadcast(Intent().apply {
                    action = "RIDE_ACTION_HOME_LOAD_URL"
                    putExtra("url", url)
                    putExtra("h5jump", true)
                })
        } catch (ex: Exception) {

        }
    }

    @HybridMethod
    fun setPageTitle(jsCallProto: JsCallProto) {
        try {
            val params = jsCallProto.model
            val jsonObject = JSONObject(params)
            val title = jsonObject.getString("title")
            when (val topBar = getTopBar()) {
                is HBRideTopBar -> topBar.setTitle(title)
                is HBAnoleTopBar -> topBar.setTitle(title)
            }
        } catch (ex: Exception) {
        }
    }

    @HybridMethod
    fun showNaviBar(jsCallProto: JsCallProto) {
        try {
            val params = jsCallProto.model
            val jsonObject = JSONObject(params)
            // getBoolean throws if isShow is missing, and then no callback is sent.
            val isShow = jsonObject.getBoolean("isShow")
            getTopBar()?.let { topBar ->
                topBar.visibility = if (isShow) View.VISIBLE else View.GONE
            }
            // Answers with an empty object even when no top bar was found.
            val ret = JSONObject()
            jsCallbackHandler.callbackOk(ret, jsCallProto.callbackId)
        } catch (ex: Exception) {
        }
    }
}
