/*
 * Shows a splash screen that plays a default GIF, may show one cached ad, and then hands control
 * back to the host through the SplashHandler callbacks. When the view is created it starts two
 * network calls: one registers the client and stores the returned client id, the other fetches ads
 * and writes them to the cache. The ad list this launch uses is the one cached by an earlier run,
 * because the fetch result arrives later on the main thread. A Handler carries two delayed
 * messages, show-ad and skip. Every exit goes through skipMainPage, which cancels the timer,
 * clears pending messages, reports a skip event and calls onTimeout.
 */
package com.cytavel.anole.splash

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
import com.cytavel.anole.R
import com.cytavel.anole.analysis.AndroidAnalysisReporter
import com.cytavel.anole.splash.api.request.HBAnoleInitClientRequest
import com.cytavel.anole.splash.api.request.HBAnoleSplashADRequest
import com.cytavel.anole.splash.api.result.HBAnoleClientIdBean
import com.cytavel.anole.splash.api.result.HBAnoleSplashADBean
import com.cytavel.common.utils.HBAnoleCacheUtils
import com.cytavel.ride.api.HBRideNetClient
import com.cytavel.ride.web.HBAnoleCommonWebActivity
import account.AccountCache
import app.util2.JsonUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import location.LocationClient
import network.callbacks.ApiObserver
import splash.api.SplashApi
import org.json.JSONObject

class SplashFragment : Fragment() {

    lateinit var  splashImageView : ImageView
    lateinit var  splashAd : ImageView
    lateinit var mSkipBtn : TextView
    private var adList: List<HBAnoleSplashADBean>? = null

    private var callBack: SplashHandler? = null
    var timer : CountDownTimer? = null
    private val skipMessageWhat = 1
    private val showAdMessageWhat = 2
    private val showAdDelay = 500L
    private val skipNoAdDelay = 2000L

    /**
     * Mutable because each timer tick decrements it, so the skip label counts down from 5.
     */
    private var skipCountdown = 5L

    /**
     * Computed once when the fragment is constructed (5 * 1000 = 5000 ms), so later decrements of
     * skipCountdown do not change it.
     */
    private val adDurationMillis = skipCountdown * 1000

    /**
     * Routes the skip and show-ad messages to their actions, and drops them once the host activity
     * is destroyed.
     */
    private val handler  = object : Handler(){
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            if(activity?.isDestroyed == true){
                return
            }
            when(msg.what){
                skipMessageWhat ->{
                    skipMainPage()
                }
                showAdMessageWhat ->{
                    showAd()
                }
            }
        }
    }

    fun setCallBack(callBack : SplashHandler){
        this.callBack = callBack
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 257 is the request code jumpImageUrl passes when it opens an ad link in the web
        // activity, so returning from that page ends the splash.
        if (requestCode == 257){
            skipMainPage()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.hb_fragment_splash_layout, container, false)
        splashImageView = rootView.findViewById(R.id.splash_v_id)
        splashAd = rootView.findViewById(R.id.splash_ad)
        mSkipBtn = rootView.findViewById(R.id.skip_btn)
        mSkipBtn.setOnClickListener (::onSkipClick)
        startDefaultGif()
        initClient()
        loadADData()


        // If the cached JSON fails to parse, adList stays null and the no-ad branch below is
        // taken.
        val value = HBAnoleCacheUtils.getString("hb_anole_splash_ad_key", "")
        try {
            adList = JsonUtils.fromJsonList(
                    value,
                    HBAnoleSplashADBean::class.java
            )
        } catch (ex: Exception) {
        }
        val nowTime = System.currentTimeMillis()
        // Only the first ad is checked: it needs an image URL, and the current time must fall
        // strictly between its begin and end times. For example, begin 1000, end 5000 and now 3000
        // shows the ad after 500 ms. A missing endTime counts as 0, so the ad is skipped and the
        // splash ends after 2000 ms.
        if (adList?.isNotEmpty() == true && !TextUtils.isEmpty(adList?.get(0)?.imageUrl) &&
            nowTime > (adList?.get(0)?.beginTime ?: 0) && nowTime < (adList?.get(0)?.endTime ?: 0)
        ) {
            handler.sendEmptyMessageDelayed(showAdMessageWhat, showAdDelay)
        } else {
            handler.sendEmptyMessageDelayed(skipMessageWhat, skipNoAdDelay)
        }

        return rootView
    }

    private fun onSkipClick(@Suppress("UNUSED_PARAMETER") view:View) {
        skipMainPage()
    }

    private fun initClient(){
        val context = context ?: return
        val registrationId = HBAnoleCacheUtils.getString("hb_push_registrationId", "")
        Log.d("splash rgstID:", registrationId ?: "")
        val requestBean = HBAnoleInitClientRequest(context)
        requestBean.registrationId = registrationId ?: ""
        HBRideNetClient.getUserRetrofit().create(SplashApi::class.java)
                .initClient(requestBean)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ClientIdCallback())
    }


    private fun loadADData(){
        val cityCode = HBAnoleCacheUtils.getString("hb_city_id", "")
        Log.d("loadADData", cityCode ?: "")
        val context = context ?: return
        val requestBean = HBAnoleSplashADRequest(context)
        requestBean.cityId = HBAnoleCacheUtils.getString("hb_city_id", "") ?: ""
        HBRideNetClient.getRideRetrofit().create(SplashApi::class.java)
            .fetchSplashAds(requestBean)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SplashAdCallback())
    }

    /**
     * 展示广告并开始跳过倒计时
     */
    private fun onAdLoaded() {
        // Removes the pending skip message so the ad gets its full countdown; showAd then
        // schedules a new skip message.
        splashAd.visibility = View.VISIBLE
        splashImageView.visibility = View.GONE
        handler.removeMessages(skipMessageWhat)
        val adSkip = resources.getString(R.string.adSkip)

        mSkipBtn.visibility = View.VISIBLE
        mSkipBtn.text = adSkip + " " + skipCountdown
        timer = object : CountDownTimer(skipCountdown * 1000,1000){
            override fun onFinish() {
                mSkipBtn.visibility = View.GONE
                handler.sendEmptyMessage(skipMessageWhat)
            }

            override fun onTick(millisUntilFinished: Long) {
                // Shows the current value and then decrements it, so the next tick shows one less.
                mSkipBtn.text = adSkip + " " + skipCountdown--
            }
        }
        timer?.start()
    }

    private fun showAd() {
        splashAdUbt()
        val context = context
        if (context != null) {
            // adList is non-empty here, because showAd is only scheduled after the check in
            // onCreateView passed. Glide loads asynchronously, so the countdown starts when the
            // request is made, not when the image appears.
            adList?.let {
                Glide.with(context)
                    .load(it[0].imageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(splashAd)

                onAdLoaded()

                val imageUrl = it[0].imageUrl
                splashAd.setOnClickListener { view ->
                    onAdClick(imageUrl, view)
                }
            }
        }

        // Sent even when context is null, so the splash still ends. It races the timer's onFinish;
        // whichever runs skipMainPage first clears the other's message.
        handler.sendEmptyMessageDelayed(skipMessageWhat, adDurationMillis)
    }

    /**
     * Clears all messages after jumping, so a pending skip cannot close the splash while the link
     * is open. If jumpLink is empty the timer keeps running, and its onFinish still ends the
     * splash.
     */
    private fun onAdClick(imgUrl: String, view: View) {
        jumpImageUrl()
        try {
            splashAdClickUbt(
                imgUrl, adList?.get(0)?.jumpLink
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        handler.removeCallbacksAndMessages(null)
    }


    /**
     * 停止倒计时和待处理消息，上报跳过事件并通知进入主页
     */
    private fun skipMainPage() {
        try {
            timer?.cancel()
        }
        catch (e : Exception){

        }
        handler.removeCallbacksAndMessages(null)
        splashAdSkipUbt()
        callBack?.onTimeout()
    }

    private fun jumpImageUrl(){
        // Only reached from an ad click, which exists only after showAd filled adList. An empty
        // link leaves the countdown running.
        if(TextUtils.isEmpty(adList!![0].jumpLink)){
            return
        }else {
            handler.removeCallbacksAndMessages(null)
            timer?.cancel()
            adList?.let {
                if(!it[0].jumpLink.isNullOrEmpty()){
                    val jumpUrl = it[0].jumpLink.orEmpty()
                    // Links on the two listed hosts are passed to the host's navigateTo. Any other
                    // link opens in the web activity with request code 257, and onActivityResult
                    // then calls skipMainPage.
                    if(jumpUrl.startsWith("http://m.mainsite.example/")
                            || jumpUrl.startsWith("https://m.mainsite.example/")
                            || jumpUrl.startsWith("https://m.partnersite.example/")
                            || jumpUrl.startsWith("http://m.partnersite.example/")){
                        callBack?.navigateTo(jumpUrl)
                    }else{
                        HBAnoleCommonWebActivity.openUrl(this, jumpUrl, 257)
                    }
                }else{
                    skipMainPage()
                }
            } ?: skipMainPage()
        }
    }

    private fun startDefaultGif(){
        try {
            val context = context ?: return
            // Caches the decoded resource on disk, so later launches avoid decoding the GIF again.
            val requestOption = RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            Glide.with(context).load(R.drawable.icon_splash).apply(requestOption).into(splashImageView)
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    /**
     * 停止默认启动图的 gif 动画
     */
    private fun stopDefaultGif(){
        try {
            val drawable = splashImageView.drawable
            if (drawable is GifDrawable){
                drawable.stop()
            }
        }catch (e : Exception){

        }
    }

    /**
     * Stops pending messages and the timer so neither fires skipMainPage after the fragment is
     * gone.
     */
    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        timer?.cancel()
        stopDefaultGif()
        super.onDestroy()
    }

    /**
     * A nested class, not an inner one, so it holds no reference to the fragment. It stores the
     * client id, or an empty string when the response body is null.
     */
    class ClientIdCallback : ApiObserver<HBAnoleClientIdBean>() {

        override fun onApiSuccess(data: HBAnoleClientIdBean?) {
            super.onApiSuccess(data)

            val clientId = data?.clientId ?: ""
            AccountCache.saveClientId(clientId)
        }

        override fun onApiFailed(code : Int, message : String?) {
            super.onApiFailed(code, message)
            System.out.print("$code, $message")
        }
    }

    class SplashAdCallback : ApiObserver<List<HBAnoleSplashADBean>>() {

        override fun onApiFailed(code : Int, message : String?) {
            super.onApiFailed(code, message)
            System.out.print("$code, $message")
        }

        /**
         * Writes the list under the same key onCreateView reads, so these ads are considered on
         * the next launch.
         */
        override fun onApiSuccess(data: List<HBAnoleSplashADBean>?) {
            super.onApiSuccess(data)
            HBAnoleCacheUtils.putValue("hb_anole_splash_ad_key", JsonUtils.toJson(data))
        }
    }

    /**
     * Reports the ad exposure, using 0.0 for latitude and longitude when no last location is
     * known. Any exception is swallowed, so reporting cannot interrupt the splash flow.
     */
    private fun splashAdUbt(){
        try {
            val params = JSONObject()
            val userInfo = AccountCache.getUserInfo()
            params.put("system", "Android")
            params.put("new_user_id", userInfo.userId)
            params.put("user_point_lat", LocationClient.getLastLocation()?.latitude ?: 0.0)
            params.put("user_point_lng", LocationClient.getLastLocation()?.longitude ?: 0.0)
            AndroidAnalysisReporter.track("LaunchScreenExposure", params)
        } catch (e: Exception) {
        }
    }

    /**
     * Same payload as the exposure event, plus the ad's image URL and jump link, with empty
     * strings in place of nulls.
     */
    private fun splashAdClickUbt(imageUrl:String?,infoUrl:String?){
        try {
            val params = JSONObject()
            val userInfo = AccountCache.getUserInfo()
            params.put("system", "Android")
            params.put("new_user_id", userInfo.userId)
            params.put("user_point_lat", LocationClient.getLastLocation()?.latitude ?: 0.0)
            params.put("user_point_lng", LocationClient.getLastLocation()?.longitude ?: 0.0)
            params.put("launchscreen_image_url", imageUrl ?: "")
            params.put("launchscreen_info_url", infoUrl ?: "")
            AndroidAnalysisReporter.track("LaunchScreenInfoButtonClick", params)
        } catch (e: Exception) {
        }
    }

    /**
     * Called from skipMainPage, so it fires on every exit path, including timeouts and returns
     * from the web page, not only on skip-button taps.
     */
    private fun splashAdSkipUbt(){
        try {
            val params = JSONObject()
            val userInfo = AccountCache.getUserInfo()
            params.put("system", "Android")
            params.put("new_user_id", userInfo.userId)
            params.put("user_point_lat", LocationClient.getLastLocation()?.latitude ?: 0.0)
            params.put("user_point_lng", LocationClient.getLastLocation()?.longitude ?: 0.0)
            AndroidAnalysisReporter.track("LaunchScreenCloseButtonClick", params)
        } catch (e: Exception) {
        }
    }
}
