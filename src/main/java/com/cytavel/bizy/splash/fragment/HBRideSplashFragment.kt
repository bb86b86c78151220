/*
 * Runs the launch splash: it plays a bundled animated image, asks the server for a client id and
 * for splash ad data, and decides from ad data cached on an earlier launch whether to show an ad.
 * Ad data fetched during this launch is only written to the cache, so it can appear on a later
 * launch. Delayed messages on mHandler drive the flow: H_SHOW_AD_K leads to showAd and
 * H_SKIP_MAIN_K to skipMainPage, while a CountDownTimer updates the skip label during an ad.
 * Leaving goes through skipMainPage, which stops the timer and all queued messages before telling
 * the SkipAdCallBack.
 */
package com.cytavel.bizy.splash.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestOptions
import com.cytavel.bizy.splash.R
import com.cytavel.bizy.splash.api.HBAnoleSplashApi
import com.cytavel.bizy.splash.api.request.HBAnoleInitClientRequest
import com.cytavel.bizy.splash.api.request.HBAnoleSplashADRequest
import com.cytavel.bizy.splash.api.result.HBAnoleClientIdBean
import com.cytavel.bizy.splash.api.result.HBAnoleSplashADBean
import com.cytavel.common.utils.HBAnoleCacheUtils
import com.cytavel.ride.api.HBRideNetClient
import com.cytavel.ride.web.HBAnoleCommonWebActivity
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI

import io.reactivex.android.schedulers.AndroidSchedulers

import account.AccountCache
import app.util2.JsonUtils
import location.LocationClient
import network.callbacks.ApiObserver

import org.json.JSONObject

class HBRideSplashFragment : Fragment() {

    /**
     * Message codes handled by mHandler: the first leaves the splash, the second shows the cached
     * ad.
     */
    private val H_SKIP_MAIN_K = 1
    private val H_SHOW_AD_K = 2
    /**
     * Delay in milliseconds before showing a qualifying cached ad.
     */
    private val splashShowTime = 500L
    /**
     * Delay in milliseconds before leaving when no cached ad qualifies.
     */
    private val splashShowTimeOut = 1000L
    /**
     * Seconds shown on the skip label; onTick decrements this field itself, so it is consumed by
     * the countdown and never reset.
     */
    internal var adShowSkipTime = 5L
    private val adShowTimeOut = 1000 * 5L    //广告展示时长
    /**
     * Set by the host through setSkipAdCallBack; while null, leaving and internal ad clicks reach
     * no receiver.
     */
    private var skipAdCallBack: SkipAdCallBack? = null
    /**
     * Parsed from the cache in onCreateView; only element 0 is ever read.
     */
    internal var adCacheData: List<HBAnoleSplashADBean>? = null

    lateinit var splashImageView: ImageView   //splash图片
    lateinit var mSkipBtn: TextView           //splash广告"跳过"按钮
    lateinit var splashAd: ImageView
    /**
     * Created in onAdLoaded and cancelled by skipMainPage, jumpImageUrl and onDestroy.
     */
    var timer: CountDownTimer? = null

    @SuppressLint("HandlerLeak")
    internal val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            // Drops messages that arrive after the hosting activity is destroyed, so no navigation
            // or view work runs then.
            if (activity != null && activity!!.isDestroyed) {
                return
            }
            when (msg.what) {
                H_SKIP_MAIN_K -> skipMainPage()
                H_SHOW_AD_K -> showAd()
            }
        }
    }

    /**
     * 初始化客户端
     */
    private fun initClient() {
        // Needs an attached context, otherwise nothing is sent; an empty registration id is sent
        // when none is stored, and failures are only printed.
        context?.let {
            val rgstID = HBAnoleCacheUtils.getString("hb_push_registrationId", "")
            Log.d("splash rgstID:", rgstID ?: "")
            val initClientRequest = HBAnoleInitClientRequest(it)
            initClientRequest.registrationId = rgstID ?: ""
            HBRideNetClient.getUserRetrofit()
                    .create(HBAnoleSplashApi::class.java)
                    .getClientInfo(initClientRequest)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : ApiObserver<HBAnoleClientIdBean>() {
                        override fun onApiFailed(errNo: Int, msg: String?) {
                            super.onApiFailed(errNo, msg)
                            System.out.print("" + errNo + ", " + msg)
                        }

                        override fun onApiSuccess(bean: HBAnoleClientIdBean?) {
                            super.onApiSuccess(bean)
                            // A null body or clientId saves an empty client id.
                            val clientId = bean?.clientId ?: ""
                            AccountCache.saveClientId(clientId)
                        }
                    })
        }
    }

    /**
     * 单击广告跳转url
     */
    internal fun jumpImageUrl() {
        // With no jump link the tap does nothing here, and the countdown keeps running so the
        // splash still closes on its own.
        if (TextUtils.isEmpty(adCacheData!![0].jumpLink))
            return
        // Clears the queued skips and the countdown so the auto-skip does not fire while the link is being opened.
        mHandler.removeCallbacksAndMessages(null)
        timer?.cancel()
        if (adCacheData != null) {
            if (!TextUtils.isEmpty(adCacheData!![0].jumpLink)) {
                val jumpLink: String = adCacheData!![0].jumpLink
                // Links with either prefix go to the host through onClickBusinessAd; any other
                // link opens in the in-app web activity.
                if (jumpLink.startsWith("http://m.vendor.example/")
                        || jumpLink.startsWith("https://m.vendor.example/")) { //内部url跳转
                    skipAdCallBack?.onClickBusinessAd(jumpLink)
                } else {
                    // Request code 0x101 equals 257, which onActivityResult matches to leave the
                    // splash when the web page returns.
                    HBAnoleCommonWebActivity.openUrl(this, jumpLink, 0x101)
                }
                return
            }
        }
        skipMainPage()
    }

    /**
     * 广告请求
     */
    private fun loadADData() {
        // This value is only logged; the request reads the city id from the cache again.
        val cityId = HBAnoleCacheUtils.getString("hb_city_id", "")
        Log.d("loadADData", cityId ?: "")
        context?.let {
            val splashADInfoRequest = HBAnoleSplashADRequest(it)
            splashADInfoRequest.cityId = HBAnoleCacheUtils.getString("hb_city_id", "") ?: ""
            HBRideNetClient.getRideRetrofit()
                    .create(HBAnoleSplashApi::class.java)
                    .getSplashADInfo(splashADInfoRequest)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : ApiObserver<MutableList<HBAnoleSplashADBean>>() {
                        override fun onApiFailed(errNo: Int, msg: String?) {
                            super.onApiFailed(errNo, msg)
                            System.out.print("" + errNo + ", " + msg)
                        }

                        override fun onApiSuccess(bean: MutableList<HBAnoleSplashADBean>?) {
                            super.onApiSuccess(bean)
                            // Stores the raw list as JSON under the key that onCreateView parses
                            // on the next launch.
                            HBAnoleCacheUtils.putValue("hb_anole_splash_ad_key", JsonUtils.toJson(bean))
                        }
                    })
        }
    }

    /**
     * 广告资源加载完成
     */
    private fun onAdLoaded() {
        // Replaces the default image with the ad view and drops any queued leave message before
        // starting the countdown.
        splashAd.visibility = View.VISIBLE
        splashImageView.visibility = View.GONE
        mHandler.removeMessages(H_SKIP_MAIN_K)
        val plus = resources.getString(R.string.adSkip)
        mSkipBtn.visibility = View.VISIBLE
        mSkipBtn.text = plus + " " + adShowSkipTime
        // Counts down adShowSkipTime seconds in one-second ticks; onFinish hides the label and
        // posts the leave message.
        timer = object : CountDownTimer(adShowSkipTime * 1000, 1000) {
            override fun onFinish() {
                mSkipBtn.visibility = View.GONE
                mHandler.sendEmptyMessage(H_SKIP_MAIN_K)
            }

            override fun onTick(millisUntilFinished: Long) {
                // Decrements the field, then shows it plus one: starting from 5 the first tick
                // sets it to 4 and shows 5, the next shows 4, and so on.
                mSkipBtn.text = plus + " " + (--adShowSkipTime + 1)
            }
        }
        timer!!.start()
    }

    /**
     * 广告展示
     */
    internal fun showAd() {
        // The exposure event is tracked even when no ad data or context is present.
        splashAdUbt()
        context?.let {
            //获取主业务方开屏广告，展示
            if (adCacheData != null) {
                Glide.with(it)
                        .load(adCacheData!!.get(0).imageUrl)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .into(splashAd)

                // Runs right after the Glide request is queued, not when the image has finished
                // loading.
                onAdLoaded()

                //业务方广告事件曝光
                val imageUrl = adCacheData!![0].imageUrl

                // A tap opens the link, tracks the click with the image URL and jump link, then
                // clears every queued message, including the delayed leave posted below.
                splashAd.setOnClickListener {

                    jumpImageUrl()

                    try {
                        var link = ""
                        if (adCacheData != null) {
                            link = adCacheData!![0].jumpLink
                        }
                        this.splashAdClickUbt(imageUrl, link)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    mHandler.removeCallbacksAndMessages(null)
                }
            }
        }
        // Posted whether or not an ad was shown, so the splash leaves after 5000 ms even when
        // context or ad data was missing.
        mHandler.sendEmptyMessageDelayed(H_SKIP_MAIN_K, adShowTimeOut)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 257 is the request code used when opening an external ad link.
        if (requestCode == 257) {
            skipMainPage()
        }
    }

    /**
     * 跳主页逻辑
     */
    internal fun skipMainPage() {
        // Cancels the timer and clears the queue first so no tick or delayed message acts after
        // leaving, then tracks the close event and notifies the host.
        try {
            timer?.cancel()
        } catch (e: Exception) {
        }

        mHandler.removeCallbacksAndMessages(null)
        splashAdSkipUbt()
        skipAdCallBack?.onSkipAd()
    }

    /**
     * 跳过按钮事件曝光
     */
    private fun splashAdSkipUbt() {
        // All three tracking methods send the same base fields, with 0.0 when no location is
        // known, and swallow any exception so tracking cannot break the splash flow.
        try {
            val jsonObject = JSONObject()
            val user = AccountCache.getUserInfo()
            jsonObject.put("system", "Android")
            jsonObject.put("new_user_id", user.userId)
            jsonObject.put("user_point_lat", LocationClient.getLastLocation()?.latitude ?: 0.0)
            jsonObject.put("user_point_lng", LocationClient.getLastLocation()?.longitude ?: 0.0)
            SensorsDataAPI.sharedInstance().track("LaunchScreenCloseButtonClick", jsonObject)
        } catch (e: Exception) {

        }

    }

    /**
     * 广告曝光事件
     */
    private fun splashAdUbt() {
        try {
            val jsonObject = JSONObject()
            val user = AccountCache.getUserInfo()
            jsonObject.put("system", "Android")
            jsonObject.put("new_user_id", user.userId)
            jsonObject.put("user_point_lat", LocationClient.getLastLocation()?.latitude ?: 0.0)
            jsonObject.put("user_point_lng", LocationClient.getLastLocation()?.longitude ?: 0.0)
            SensorsDataAPI.sharedInstance().track("LaunchScreenExposure", jsonObject)
        } catch (e: Exception) {

        }

    }

    /**
     * 广告点击事件曝光
     */
    internal fun splashAdClickUbt(url1: String?, url2: String?) {
        try {
            val jsonObject = JSONObject()
            val user = AccountCache.getUserInfo()
            jsonObject.put("system", "Android")
            jsonObject.put("new_user_id", user.userId)
            jsonObject.put("user_point_lat", LocationClient.getLastLocation()?.latitude ?: 0.0)
            jsonObject.put("user_point_lng", LocationClient.getLastLocation()?.longitude ?: 0.0)
            jsonObject.put("launchscreen_image_url", url1 ?: "")
            jsonObject.put("launchscreen_info_url", url2 ?: "")
            SensorsDataAPI.sharedInstance().track("LaunchScreenInfoButtonClick", jsonObject)
        } catch (e: Exception) {

        }

    }

    /**
     * 过程动图start
     */
    private fun startDefaultGif() {
        try {
            context?.let {
                // Caches the decoded resource on disk.
                val requestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE) as RequestOptions
                val requestBuilder = Glide.with(it)
                        .load(R.drawable.hb_splash_gif)
                        .apply(requestOptions)
                requestBuilder.into(splashImageView)
            }

        } catch (e: Exception) {

        }

    }

    /**
     * 过程动图stop
     */
    private fun stopDefaultGif() {
        try {
            // Only a GifDrawable is stopped; any other drawable is left as is.
            val drawable = splashImageView.getDrawable()
            if (drawable is GifDrawable) (drawable as GifDrawable).stop()
        } catch (e: Exception) {

        }

    }

    override fun onDestroy() {
        // Clears queued messages and the timer so neither calls back into a destroyed fragment.
        mHandler.removeCallbacksAndMessages(null)
        timer?.cancel()
        stopDefaultGif()
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.hb_fragment_splash_layout, container, false)
        splashImageView = view.findViewById(R.id.splash_v_id)//默认的splash
        splashAd = view.findViewById(R.id.splash_ad)//splash广告
        mSkipBtn = view.findViewById(R.id.skip_btn)//跳过按钮
        // Manual skip uses the same exit path as the automatic one.
        mSkipBtn.setOnClickListener {
            skipMainPage()
        }

        startDefaultGif()//动画播放

        // Both requests run asynchronously, and their results do not affect this launch's
        // decision.
        initClient()
        loadADData()

        //本地取splash缓存数据
        val cache = HBAnoleCacheUtils.getString("hb_anole_splash_ad_key", "")
        try {
            // A parse failure leaves adCacheData null, which takes the no-ad branch below.
            adCacheData = JsonUtils.fromJsonList(cache, HBAnoleSplashADBean::class.java)
        } catch (e: Exception) {
        }

        val currentTimeMillis = System.currentTimeMillis()
        // Shows the ad only within its time window, with both bounds exclusive: with beginTime
        // 1000 and endTime 2000, a time of 1500 shows it, and 2000 does not; a null endTime counts
        // as 0, so the ad never shows.
        if (adCacheData != null && !adCacheData!!.isEmpty() && !TextUtils.isEmpty(adCacheData!![0].imageUrl)
                && currentTimeMillis > adCacheData!![0].beginTime ?: 0 && currentTimeMillis < adCacheData!![0].endTime ?: 0) {
            mHandler.sendEmptyMessageDelayed(H_SHOW_AD_K, splashShowTime) //展示本地广告或者网络启动广告
        } else {
            mHandler.sendEmptyMessageDelayed(H_SKIP_MAIN_K, splashShowTimeOut) //跳到主业务方页面
        }
        return view
    }

    /**
     * Can be set after onCreateView, since the callback is read only when leaving or when an
     * internal link is tapped.
     */
    fun setSkipAdCallBack(skipAdCallBack: SkipAdCallBack?) {
        this.skipAdCallBack = skipAdCallBack
    }
}
