/*
 * Bridges calls from a web page to native Android features: each annotated method takes a
 * JsCallProto whose model is a JSON string, does its work on the host activity and answers through
 * jsCallbackHandler using the call's callbackId. Most methods reply at once, while location
 * lookup, photo picking, image saving and store review reply later from callbacks or GlobalScope
 * coroutines. Screens that return a result, the scanner and the pay page, store the pending
 * callback id in a field that onActivityResult reads when the matching request code returns.
 * requestPermission keeps debounce state between calls and, for Bluetooth, a receiver that lives
 * only as long as its dialog.
 */
package com.cytavel.ride.bizy.web.hybird

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import com.cytavel.anole.web.gmap.MapRefreshListener
import com.cytavel.common.utils.HBDeviceUtil
import com.cytavel.common.utils.HBRomUtil
import com.cytavel.common.utils.HBSystemUtils
import com.cytavel.common.utils.HBVersionUtils
import com.cytavel.component.cache.HelloCache
import com.cytavel.component.cache.contract.HelloCacheDataSpace
import com.cytavel.globallbs.HLGLBSManager
import com.cytavel.globallbs.model.base.HLGLatLonPoint
import com.cytavel.globallbs.model.countysearch.HLGCountySearchQuery
import com.cytavel.localization.LanguageManager
import com.cytavel.permissionlib.dialog.PermissionDialog
import com.cytavel.permissionlib.dialog.PermissionDialogListener
import com.cytavel.permissionlib.dialog.PermissionNoticeDialog
import com.cytavel.permissionlib.permission.PermissionHelper
import com.cytavel.ride.bizy.web.R
import com.cytavel.ride.bizy.web.image.HBImagePicker
import com.cytavel.ride.bizy.web.image.HBImageUtils
import com.cytavel.ride.bizy.web.pay.HBPayActivity
import com.cytavel.ride.bizy.web.scan.HelloScanResultActivity
import com.cytavel.ride.bizy.web.utils.HBHybridImageSaverUtils
import com.cytavel.ride.bizy.web.utils.NotificationHelper
import com.cytavel.ride.web.HBAnoleCommonWebActivity
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import app.limit.LocationInfo
import location.LocationClient
import java.io.File
import java.util.Calendar
import java.util.UUID
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Registered with the hybrid bridge as SystemUtil, so the page reaches these methods by that
 * service name plus the method name.
 */
@HybridService(name = "SystemUtil")
class HBHybridSystemUtilService : BaseHybridService() {


    private var notificationHelper: NotificationHelper? = null
    /**
     * Callback id of the pending scanQRCode call, replied to when request code 1000 returns in
     * onActivityResult; a second scan before the first returns overwrites it, so only the latest
     * call gets the result.
     */
    private var scanCallBackId: String = ""
    /**
     * Callback id of the pending startGooglePay call, replied to when request code 1001 returns;
     * it holds only one pending call, like scanCallBackId.
     */
    private var googlePayCallBackId: String = ""

    /**
     * Created on first use and then shared by requestPermission, checkPermissionServiceStatus and
     * savePicToDICM.
     */
    private val permissionManager by lazy {
        PermissionHelper()
    }


    /**
     * Replies with the locale tag from LanguageManager under the key locale; if anything throws,
     * no reply is sent.
     */
    @HybridMethod
    fun getLocale(jsCallProto: JsCallProto) {
        try {
            val locale = LanguageManager.getLocaleTag()
            val object1 = JSONObject().apply {
                put("locale", locale)
            }
            jsCallbackHandler.callbackOk(
                object1,
                jsCallProto.callbackId
            )
        } catch (e: Exception) {
        }
    }

    /**
     * Sends an in-process broadcast with action DOM_READY_RECEIVER so native receivers registered
     * with LocalBroadcastManager learn the page is ready; the page gets no reply.
     */
    @HybridMethod
    fun domReady(jsCallProto: JsCallProto) {
        try {
            val obj = LocalBroadcastManager.getInstance(activity)
            val intent = Intent()
            intent.action = "DOM_READY_RECEIVER"
            obj.sendBroadcast(intent)
        } catch (e: Exception) {
        }
    }


    /**
     * Replies with the version name under appVersion; on an exception no reply is sent.
     */
    @HybridMethod
    fun getAppVersion(jsCallProto: JsCallProto) {
        try {
            val versionName = HBVersionUtils.getVersionName(activity)
            val object1 = JSONObject().apply {
                put("appVersion", versionName)
            }
            jsCallbackHandler.callbackOk(
                object1,
                jsCallProto.callbackId
            )
        } catch (e: Exception) {
        }
    }

    /**
     * Debounce state for requestPermission: the time in ms of the last accepted call and its type.
     * A repeat of the same type less than 1000 ms later is dropped with no reply; a different type
     * always passes. Example: type 3 at 5000, again at 5600 is dropped, again at 6000 passes
     * because 6000 - 5000 is not below 1000.
     */
    private var lastRequestTime = 0L
    private var requestType: Int = -1

    @HybridMethod
    fun requestPermission(jsCallProto: JsCallProto) {
        try {
            // The permission type comes from the model and defaults to 0 when missing.
            val json = JSONObject(jsCallProto.model)
            val type = json.optInt("type", 0)
            val currentTimeStamp = Calendar.getInstance().timeInMillis
            if (currentTimeStamp - lastRequestTime < 1000 && requestType == type) {
                return
            }
            // Only accepted calls update the window, so a burst of dropped calls does not push it
            // forward.
            lastRequestTime = currentTimeStamp
            requestType = type
            // A check status of 1 is answered at once; any other status leads to an explanatory
            // dialog or straight to the system request.
            val checkStatus = permissionManager.checkPermission(activity, type)
            if (checkStatus != 1) {
                var isNeedDialog = false
                var title = ""
                var subTitle = ""
                var leftText = ""
                var rightText = ""
                // Only camera, location and Bluetooth get a dialog first; camera and location show
                // just a title and pass empty button texts, while every other type goes directly
                // to permissionManager.requestPermission.
                when (type) {
                    TYPE_CAMERA -> {
                        isNeedDialog = true
                        title =
                            activity.resources.getString(R.string.camera_permission_turn_on_title)
                    }
                    TYPE_LOCATION -> {
                        isNeedDialog = true
                        title =
                            activity.resources.getString(R.string.location_permission_turn_on_title)
                    }
                    TYPE_BLUE -> {
                        isNeedDialog = true
                        title =
                            activity.resources.getString(R.string.location_permission_turn_on_bluetooth_setting)
                        subTitle =
                            activity.resources.getString(R.string.location_permission_turn_on_bluetooth_settings_subtitle)
                        rightText =
                            activity.resources.getString(R.string.go_setting)
                        leftText =
                            activity.resources.getString(R.string.permission_notice_deny)
                    }
                }
                if (isNeedDialog) {
                    val dialog = PermissionDialog.show(
                        activity,
                        title,
                        subTitle,
                        object : PermissionDialogListener {
                            // Cancel reports 0 without the type, so no map refresh follows.
                            override fun onCancel() {
                                callbackPermissionStatus(jsCallProto, 0)
                            }

                            // Confirm runs the real request; a null status from the helper is
                            // reported as 0, and the type is passed so a location result can
                            // refresh the map.
                            override fun onConfirm() {
                                permissionManager.requestPermission(
                                    activity,
                                    type
                                ) { status ->
                                    callbackPermissionStatus(jsCallProto, status ?: 0, type)
                                }
                            }
                        }, leftText, rightText
                    )
                    // For Bluetooth the dialog also closes by itself once the adapter turns on,
                    // and dismissing the dialog unregisters the receiver, so the receiver lives
                    // exactly as long as the dialog.
                    if (type == TYPE_BLUE) {
                        this@HBHybridSystemUtilService.registerBlueReceiver(dialog)
                        dialog.setOnDismissListener {
                            this@HBHybridSystemUtilService.unRegisterBlueReceiver()
                        }
                    }

                } else {
                    // Types without a dialog are requested directly and report the helper's
                    // status, with null read as 0.
                    permissionManager.requestPermission(
                        activity,
                        type
                    ) { status ->
                        callbackPermissionStatus(jsCallProto, status ?: 0, type)
                    }
                }
            } else {
                // Already in status 1: reported without the type, so no map refresh happens on
                // this path.
                callbackPermissionStatus(jsCallProto, checkStatus)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Permission type codes shared with PermissionHelper and the page; only these three get the
     * pre-request dialog.
     */
    private val TYPE_CAMERA = 1
    private val TYPE_LOCATION = 3
    private val TYPE_BLUE = 21

    /**
     * Non-null only while registered; registerBlueReceiver does nothing while one exists, so at
     * most one receiver is active and it keeps the dialog it was first built with.
     */
    var mBlueReceiver: BroadcastReceiver? = null
    private fun registerBlueReceiver(dialog: PermissionNoticeDialog) {
        if (mBlueReceiver == null) {
            mBlueReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    // Lets the analytics SDK record the delivered broadcast before it is handled.
                    PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
                    intent?.run {
                        // Reacts only to a state change whose EXTRA_STATE is STATE_ON, with a
                        // missing extra read as 0; turning off or intermediate states leave the
                        // dialog open.
                        if (action == BluetoothAdapter.ACTION_STATE_CHANGED) {
                            val blueState = getIntExtra(
                                BluetoothAdapter.EXTRA_STATE,
                                0
                            )
                            if (blueState == BluetoothAdapter.STATE_ON && dialog != null) {
                                try {
                                    // Dismissing fires the dismiss listener set in
                                    // requestPermission, which unregisters this receiver.
                                    dialog?.dismiss()
                                } catch (e: Exception) {
                                    print(e)
                                }
                            }
                        }
                    }
                }
            }
            try {
                val intentFilter = IntentFilter()
                intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
                intentFilter.addAction("android.bluetooth.BluetoothAdapter.STATE_OFF")
                intentFilter.addAction("android.bluetooth.BluetoothAdapter.STATE_ON")
                // Registered on the activity, so unRegisterBlueReceiver must unregister it from
                // that same activity.
                activity?.registerReceiver(mBlueReceiver, intentFilter)
            } catch (e: Exception) {
                print(e)
            }
        }
    }

    /**
     * Does nothing when no receiver is registered, and clears the field afterwards so a later
     * Bluetooth request can register a fresh one.
     */
    private fun unRegisterBlueReceiver() {
        try {
            if (mBlueReceiver != null) {
                activity?.unregisterReceiver(mBlueReceiver)
                mBlueReceiver = null
            }
        } catch (e: Exception) {
            print(e)

        }
    }


    /**
     * Shows a dialog saying location service is off; confirm opens the system location settings
     * and cancel does nothing. The page gets no reply, so it has to read the new state with
     * isGpsEnable.
     */
    @HybridMethod
    fun openGps(jsCallProto: JsCallProto) {
        try {
            PermissionDialog.show(
                activity, activity.resources.getString(R.string.location_server_turn_on_title),
                "", object : PermissionDialogListener {

                    override fun onCancel() {
                    }

                    override fun onConfirm() {
                        activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                    }

                },
                activity.resources.getString(R.string.cancel),
                activity.resources.getString(R.string.go_setting)
            )
        } catch (e: Exception) {
        }

    }

    /**
     * Opens the given url in a new HBAnoleCommonWebActivity. The style comes from topBarStyle
     * (default 0), and the hide flag extra is added only when true, so otherwise the new screen
     * sees no such extra. An empty url returns with no reply.
     */
    @HybridMethod
    fun openNewWebview(jsCallProto: JsCallProto) {
        try {
            val json = JSONObject(jsCallProto.model)
            val url = json.optString("url")
            val topBarStyle = json.optInt("topBarStyle", 0)
            val style = topBarStyle
            val hideTopBar = json.optBoolean("hb_isHideNavigatorBar_k", false)
            //检测url,是否合法
            if (url.isEmpty()) {
                return
            }
            val intent = Intent(activity, HBAnoleCommonWebActivity::class.java)
            intent.putExtra("hb_web_url_k", url)
            intent.putExtra("hb_web_style_k", style)
            if (hideTopBar) {
                intent.putExtra("hb_isHideNavigatorBar_k", true)
            }
            activity.startActivity(intent)
        } catch (e: Exception) {
        }
    }


    /**
     * Sends the status as result. When type is TYPE_LOCATION and the host activity implements
     * MapRefreshListener, it also refreshes the map; callers pass type only after a real system
     * request, never after cancel or an already-granted check.
     */
    private fun callbackPermissionStatus(
        jsCallProto: JsCallProto,
        status: Int,
        type: Int? = null
    ) {
        try {
            val obj = JSONObject().apply {
                put("result", status)
            }
            jsCallbackHandler.callbackOk(
                obj,
                jsCallProto.callbackId
            )
            if (type != null && type == TYPE_LOCATION && activity is MapRefreshListener) {
                (activity as MapRefreshListener).refresh()
            }
        } catch (e: Exception) {
            print(e)
        }
    }


    /**
     * Replies result 1 or 0. On devices HBRomUtil reports as vivo, the overall location mode
     * decides; elsewhere only the GPS provider is checked, so network-only location reports 0
     * there. On an exception no reply is sent.
     */
    @HybridMethod
    fun isGpsEnable(jsCallProto: JsCallProto) {
        try {
            if (HBRomUtil.isVivo()) {
                //vivo机型通过系统定位模式判断
                val json = JSONObject().apply {
                    put("result", if (isLocationModeOn()) 1 else 0)
                }
                jsCallbackHandler.callbackOk(
                    json,
                    jsCallProto.callbackId
                )
                return
            }
            val locationManager =
                activity.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
            val isOpenGPS = locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER)
            val json = JSONObject().apply {
                put("result", if (isOpenGPS!!) 1 else 0)
            }
            jsCallbackHandler.callbackOk(
                json,
                jsCallProto.callbackId
            )
        } catch (e: Exception) {
        }
    }

    /**
     * Any mode other than LOCATION_MODE_OFF counts as on; if the setting cannot be read, getInt
     * throws and this reports false.
     */
    private fun isLocationModeOn(): Boolean {
        try {
            val gpsStatus = Settings.Secure.getInt(
                activity.contentResolver,
                Settings.Secure.LOCATION_MODE
            )
            return gpsStatus != Settings.Secure.LOCATION_MODE_OFF
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * Same check as requestPermission, but it never prompts and has no debounce: the raw
     * PermissionHelper status is returned as result.
     */
    @HybridMethod
    fun checkPermissionServiceStatus(jsCallProto: JsCallProto) {
        try {
            val json = JSONObject(jsCallProto.model)
            val type = json.optInt("type", 0)
            val checkStatus = permissionManager.checkPermission(activity, type)
            val object1 = JSONObject().apply {
                put("result", checkStatus)
            }
            jsCallbackHandler.callbackOk(
                object1,
                jsCallProto.callbackId
            )
        } catch (e: Exception) {
        }
    }


    /**
     * Two async steps: a one-off location request, then a county lookup in countySearch for that
     * point. A location failure replies with an empty object through callbackOk, so the page tells
     * failure apart by the missing fields.
     */
    @HybridMethod
    fun getCityInfo(jsCallProto: JsCallProto) {
        val locationListener = object : HBLocationListener() {
            override fun onLocationChanged(location: LocationInfo) {
                val point = HLGLatLonPoint(location.latitude, location.longitude)
                countySearch(point, jsCallProto)
            }

            override fun onLocationFail(errorCode: Int, errorInfo: String) {
                val object1 = JSONObject()
                jsCallbackHandler.callbackOk(object1, jsCallProto.callbackId)
            }

        }
        LocationClient.requestLocation(locationListener)
    }


    /**
     * Copies every top-level key of the model into a string map and then replies result 0.
     */
    @HybridMethod
    fun h5OpenPage(jsCallProto: JsCallProto) {
        if (activity == null) return
        try {
            val json = JSONObject(jsCallProto.model)
            val params: MutableMap<String, String> = HashMap()
            val iter = json.keys()
            while (iter != null && iter.hasNext()) {
                val key = iter.next()
                // opt(key).toString() turns nested objects and arrays into their JSON text and a
                // JSON null into the text null.
                val value = json.opt(key).toString()
                params[key] = value
            }
            val schemeUrl = params["scheme"] ?: ""
            val appUrl = params["url"]
            if ("hellorideflutter" == schemeUrl) {

            }
            val object1 = JSONObject()
            object1.put("result", 0)
            jsCallbackHandler.callbackOk(object1, jsCallProto.callbackId)
        } catch (e: Exception) {
        }
    }


    /**
     * Replies result 1 when HBSystemUtils reports notifications enabled, otherwise 0.
     */
    @HybridMethod
    fun isNotificationEnabled(jsCallProto: JsCallProto) {
        val object1 = JSONObject().apply {
            put("result", if (HBSystemUtils.isNotificationEnabled(activity)) 1 else 0)
        }
        jsCallbackHandler.callbackOk(
            object1,
            jsCallProto.callbackId
        )
    }


    /**
     * Always replies: isConnected stays false when there is no active network or the lookup
     * throws, and it becomes true only when the network is both connected and in state CONNECTED.
     */
    @HybridMethod
    fun isNetConnected(jsCallProto: JsCallProto) {
        var isConnected = false
        try {
            val cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo: NetworkInfo? = cm.activeNetworkInfo
            networkInfo?.run {
                isConnected =
                    this.isConnected && state == NetworkInfo.State.CONNECTED
            }
        } catch (e: Exception) {
        }
        val obj = JSONObject().apply {
            put("result", if (isConnected) 1 else 0)
        }
        jsCallbackHandler.callbackOk(obj, jsCallProto.callbackId)
    }

    /**
     * Replies with the analytics anonymous id under clientID; on an exception it still replies
     * through callbackOk, with an empty object.
     */
    @HybridMethod
    fun getSensClientID(jsCallProto: JsCallProto) {
        try {
            val aid = SensorsDataAPI.sharedInstance().anonymousId
            val obj = JSONObject().apply { put("clientID", aid) }
            jsCallbackHandler.callbackOk(obj, jsCallProto.callbackId)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            jsCallbackHandler.callbackOk(JSONObject(), jsCallProto.callbackId)

        }
    }

    /**
     * identifier is a new random UUID with its four hyphens removed, leaving 32 hex characters, so
     * each call returns a different value.
     */
    @HybridMethod
    fun getDeviceInfo(jsCallProto: JsCallProto) {
        try {
            val object1 = JSONObject()
            val uuid = UUID.randomUUID()
                .toString()
                .replace("-", "")
            object1.put("identifier", uuid)
            jsCallbackHandler.callbackOk(object1, jsCallProto.callbackId)
        } catch (e: Exception) {
            jsCallbackHandler.callbackFail(jsCallProto.callbackId)
        }
    }

    /**
     * resolution is built as width x height from HBDeviceUtil, for example 1080x2340.
     */
    @HybridMethod
    fun getPhoneInfo(jsCallProto: JsCallProto) {
        val object1 = JSONObject()
        object1.put("machineModel", Build.MODEL)
        object1.put("phoneVersion", Build.VERSION.RELEASE)
        val deviceSize = HBDeviceUtil.getDeviceSize(activity)
        object1.put("resolution", "${deviceSize.x}x${deviceSize.y}")
        jsCallbackHandler.callbackOk(object1, jsCallProto.callbackId)
    }

    /**
     * Replies with the Wi-Fi SSID as HBSystemUtils returns it.
     */
    @HybridMethod
    fun getSSID(jsCallProto: JsCallProto) {
        val object1 = JSONObject()
        object1.put("ssid", HBSystemUtils.getWifiSSID(activity))
        jsCallbackHandler.callbackOk(object1, jsCallProto.callbackId)
    }

    /**
     * 请求谷歌商店评价
     */
    @HybridMethod
    fun startAppStoreReview(jsCallProto: JsCallProto) {
        _startAppStoreReview(jsCallProto)
    }

    /**
     * Chains two Play review tasks: requestReviewFlow yields a ReviewInfo, then launchReviewFlow
     * shows the review sheet over the activity. Either task failing replies result -1 with a
     * message, and a completed flow replies result 0. The review API does not report whether the
     * user actually rated, so 0 only means the flow finished.
     */
    private fun _startAppStoreReview(jsCallProto: JsCallProto) {


        val manager = ReviewManagerFactory.create(activity)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            val responseObject = JSONObject()
            if (task.isSuccessful) {
                // We can get the ReviewInfo object
                val reviewInfo: ReviewInfo = task.result
                Log.d("GooglePlay review", reviewInfo.toString())
                val flow = manager.launchReviewFlow(
                    activity,
                    reviewInfo
                )
                flow.addOnCompleteListener { flowTask ->
                if (!flowTask.isSuccessful) {
                    responseObject.put("result ", -1)
                    responseObject.put("msg ", "launchReviewFlow isFailed")
                    jsCallbackHandler.callbackOk(responseObject, jsCallProto.callbackId)
                } else {
                    responseObject.put("result ", 0)
                    responseObject.put("msg ", "review success")
                    jsCallbackHandler.callbackOk(responseObject, jsCallProto.callbackId)

                    flow.addOnCompleteListener { _ ->
                        // The flow has finished.
                    }
                }
                }
            } else {
                // There was some problem.
                val message = task.exception?.message ?: "review error"
                Log.e("GooglePlay review", message)
                responseObject.put("result ", -1)
                responseObject.put("msg ", task.exception?.message ?: "review error")
                jsCallbackHandler.callbackOk(responseObject, jsCallProto.callbackId)
            }
        }
    }


    /**
     * Replies with the status bar height as HBDeviceUtil returns it under height; on an exception
     * no reply is sent.
     */
    @HybridMethod
    fun getStatusBarHeight(jsCallProto: JsCallProto) {
        try {
            val statusBarHeight = HBDeviceUtil.getStatusBarHeight(activity)
            val object1 = JSONObject()
            object1.put("height", statusBarHeight)
            jsCallbackHandler.callbackOk(object1, jsCallProto.callbackId)
        } catch (e: Exception) {
        }
    }


    /**
     * Decodes standard Base64 into bytes and then into a Bitmap. BitmapFactory returns null for
     * bytes it cannot decode, and savePicToDICM reports that as false; invalid Base64 makes decode
     * throw, which saveImages catches.
     */
    private fun getBitmapFromBase64(base64String: String): Bitmap? {
        var bytes = Base64.decode(base64String, Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    /**
     * 保存到系统相册
     */
    @HybridMethod
    fun saveImages(jsCallProto: JsCallProto) {
        // Returns with no reply when the activity is already destroyed, because Glide.with and the
        // save path both need a live activity.
        if (activity.isDestroyed) {
            return
        }
        try {
            val json = JSONObject(jsCallProto.model)
            // type 1 treats data as an image URL loaded through Glide, and type 2 treats it as
            // Base64; any other type sends no reply.
            val type = json.optInt("type")
            //把图片保存到指定目录
            if (type == 1) {
                val url = json.optString("data")
                // Glide loads asynchronously and calls back on the main thread; exactly one of
                // onLoadFailed or onResourceReady sends the reply.
                Glide.with(activity)
                    .asBitmap()
                    .load(url)
                    .into(object : SimpleTarget<Bitmap>() {

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            val object1 = JSONObject().apply {
                                put("success", false)
                            }
                            jsCallbackHandler.callbackOk(
                                object1,
                                jsCallProto.callbackId
                            )
                        }

                        override fun onResourceReady(
                            bitmap: Bitmap, transition: Transition<in Bitmap>?
                        ) {
                            // The reply waits for savePicToDICM, which may itself wait on a
                            // storage permission request.
                            savePicToDICM(activity, bitmap) { isSuccess ->
                                val object1 = JSONObject().apply { put("success", isSuccess) }
                                jsCallbackHandler.callbackOk(
                                    object1,
                                    jsCallProto.callbackId
                                )
                            }
                        }
                    })

            } else if (type == 2) {
                val base64 = json.optString("data")
                val bitmap = getBitmapFromBase64(base64)
                // bitmap is null when the bytes were not an image, and savePicToDICM then reports
                // false.
                savePicToDICM(activity, bitmap) { isSuccess ->
                    val object1 = JSONObject().apply { put("success", isSuccess) }
                    jsCallbackHandler.callbackOk(
                        object1,
                        jsCallProto.callbackId
                    )
                }

            }
        } catch (e: Exception) {
            // Malformed JSON or invalid Base64 lands here and replies success false.
            e.printStackTrace()
            val object1 = JSONObject().apply {
                put("success", false)
            }
            jsCallbackHandler.callbackOk(
                object1,
                jsCallProto.callbackId
            )
        }
    }


    /**
     * Tries schemeUrl, applinkUrl and normalUrl in that order until one opens, replying once with
     * the strings true or false rather than booleans. Example: schemeUrl is empty, so count is 1
     * and there is no reply yet; applinkUrl opens, so success is sent and normalUrl is skipped.
     * Only when all three fail is a single failure sent, on the third attempt.
     */
    @HybridMethod
    fun openThirdApp(jsCallProto: JsCallProto) {
        if (activity.isDestroyed) {
            return
        }
        try {
            val json = JSONObject(jsCallProto.model)
            val schemeUrl = json.optString("schemeUrl")
            val applinkUrl = json.optString("applinkUrl")
            val normalUrl = json.optString("normalUrl")
            var count = 0
            var isStop = false

            // These local functions share count and isStop with the loop below by closure;
            // startActivity runs synchronously, so isStop is already set before the next iteration
            // checks it.
            fun onSuccess() {
                val object1 = JSONObject().apply {
                    put("isExist", "true")
                    put("success", "true")
                }
                jsCallbackHandler.callbackOk(
                    object1,
                    jsCallProto.callbackId
                )
                isStop = true
            }

            fun onFailure() {
                // Failures before the third attempt stay silent so a later URL still gets its
                // chance.
                if (count >= 3) {
                    val object1 = JSONObject().apply {
                        put("isExist", "false")
                        put("success", "false")
                    }
                    jsCallbackHandler.callbackOk(
                        object1,
                        jsCallProto.callbackId
                    )
                }
            }

            for (url in arrayOf(schemeUrl, applinkUrl, normalUrl)) {
                if (!isStop) {
                    count++
                    openThirdAppImpl(url, ::onSuccess, ::onFailure)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            val object1 = JSONObject().apply {
                put("isExist", "false")
                put("success", "false")
            }
            jsCallbackHandler.callbackOk(object1, jsCallProto.callbackId)
        }
    }

    /**
     * An empty string counts as a failure without trying. startActivity throws when no app handles
     * the URI, and that throw is routed to onFailure.
     */
    private fun openThirdAppImpl(
        uriString: String,
        onSuccess: () -> Unit,
        onFailure: () -> Unit
    ) {
        try {
            if (TextUtils.isEmpty(uriString)) {
                onFailure()
                return
            }

            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(uriString)
            activity.startActivity(intent)
            onSuccess()
        } catch (e: Exception) {
            e.printStackTrace()
            onFailure()
        }
    }


    /**
     * 保存到系统相册
     */
    private fun savePicToDICM(context: Context, bitmap: Bitmap?, callback: (Boolean) -> Unit) {
        // A null bitmap reports false at once, with no permission prompt.
        if (bitmap == null) {
            callback(false)
            return
        }
        // From Android Q on, the save runs without a permission check; below Q, storage permission
        // is checked first and, if missing, requested through PermissionHelper type 15. Each image
        // gets a random UUID name, and success means the saver returned a path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val picName = UUID.randomUUID().toString()
            val path = HBHybridImageSaverUtils.saveBitmapToGallery(context, bitmap, picName)
            callback(path != null)
            return
        }
        if (HBHybridImageSaverUtils.hasStoragePermission(context)) {
            val picName = UUID.randomUUID().toString()
            val path = HBHybridImageSaverUtils.saveBitmapToGallery(context, bitmap, picName)
            callback(path != null)
        } else {
            permissionManager.requestPermission(
                activity,
                15
            ) result@{ result ->
                if (result != 1) {
                    callback(false)
                    return@result
                }
                val picName = UUID.randomUUID().toString()
                val path = HBHybridImageSaverUtils.saveBitmapToGallery(context, bitmap, picName)
                callback(path != null)
            }
        }
    }


    /**
     * 跳转到系统原生Email发送邮件窗口
     *
     * @param jsCallProto email
     */
    @HybridMethod
    fun sendEmail(jsCallProto: JsCallProto) {
        // Opens a chooser of apps that handle a mailto: URI for the given address. ACTION_SENDTO
        // with mailto limits the list to mail apps. An empty email returns, and the page never
        // gets a reply.
        try {
            val json = JSONObject(jsCallProto.model)
            val email = json.optString("email")
            if (email.isEmpty()) {
                return
            }
            val uri = Uri.parse("mailto:$email")
            val intent = Intent(Intent.ACTION_SENDTO, uri)
            activity.startActivity(
                Intent.createChooser(
                    intent,
                    activity.resources.getString(R.string.select_mailbox)
                )
            )
        } catch (e: Exception) {
        }
    }


    /**
     * Runs the lookup in a GlobalScope coroutine, which uses the default background dispatcher.
     * Each field falls back to an empty string when countySearchInfo is null, and the coordinates
     * are echoed under both long and short keys, for example latitude and lat both 22.3. The reply
     * is posted back with runOnUiThread, and no reply is sent when there is no activity.
     */
    private fun countySearch(point: HLGLatLonPoint, jsCallProto: JsCallProto) {
        GlobalScope.launch {
            val context = activity ?: return@launch
            val countySearchResult = HLGLBSManager.countySearch(
                context,
                HLGCountySearchQuery().apply {
                    appKey = "YOUR_APP_KEY"
                    secretKey = "YOUR_SECRET_KEY"
                    this.point = point
                    businessLine = 0
                }
            )
            val responseJs = JSONObject()
            responseJs.put("cityCode", countySearchResult.countySearchInfo?.cityCode ?: "")
            responseJs.put("cityGuid", countySearchResult.countySearchInfo?.cityGuid ?: "")
            responseJs.put("cityName", countySearchResult.countySearchInfo?.cityName ?: "")
            responseJs.put("countryCode", countySearchResult.countySearchInfo?.countryCode ?: "")
            responseJs.put("countryGuid", countySearchResult.countySearchInfo?.countryGuid ?: "")
            responseJs.put("countryName", countySearchResult.countySearchInfo?.countryName ?: "")
            responseJs.put("provCode", countySearchResult.countySearchInfo?.provCode ?: "")
            responseJs.put("provGuid", countySearchResult.countySearchInfo?.provGuid ?: "")
            responseJs.put("provName", countySearchResult.countySearchInfo?.provName ?: "")
            responseJs.put("latitude", point.lat)
            responseJs.put("lat", point.lat)
            responseJs.put("longitude", point.lng)
            responseJs.put("lng", point.lng)
            context.runOnUiThread {
                jsCallbackHandler.callbackOk(responseJs, jsCallProto.callbackId)
            }
        }
    }

    /**
     * Returns the external cache directory path, or null when getExternalCacheDir has none.
     */
    private fun getCachePath(context: Context): String? {
        val cachePath = context.getExternalCacheDir()
        var path = cachePath?.path
        if (path != null && !path.startsWith(File.separator)) {
            path = path + File.separator
        }
        return path
    }

    /**
     * A single picker instance is created on first use and reused by every takePhoto call.
     */
    private val imagePicker by lazy {
        HBImagePicker()
    }

    /**
     * Only AppCompatActivity hosts are served. sourceType is 1 when the array is exactly
     * ["camera"], 2 when it is exactly ["album"], and stays 0 for anything else, including both
     * entries, a missing array or bad JSON.
     */
    @HybridMethod
    fun takePhoto(jsCallProto: JsCallProto) {
        val act = activity
        if (act !is AppCompatActivity) return
        var sourceType = 0
        try {
            val json = JSONObject(jsCallProto.model)
            val sourceArray = json.optJSONArray("sourceType")
            if (sourceArray != null && sourceArray.length() == 1 && sourceArray.get(0) == "camera") {
                sourceType = 1
            } else if (sourceArray != null && sourceArray.length() == 1 && sourceArray.get(0) == "album") {
                sourceType = 2
            }
        } catch (e: Exception) {
        }
        GlobalScope.launch {
            // The name uses whole seconds, for example 12345678 ms gives ride_bizy_12345.jpg.
            val fileName = "ride_bizy_${System.currentTimeMillis() / 1000}.jpg"
            // With a null cache path, File(null, name) resolves to just the file name as a
            // relative path.
            val imageFile = File(getCachePath(act), fileName)
            val imagePath = imageFile.absolutePath
            // A null bitmap means nothing was picked, and the page gets callbackFail on the UI
            // thread.
            val bitmap = imagePicker.startPick(act, imagePath, sourceType)
            if (bitmap == null) {
                act.runOnUiThread {
                    jsCallbackHandler.callbackFail(jsCallProto.callbackId)
                }
                return@launch
            }
            try {
                // On success the page gets the image as Base64 under result, posted on the UI
                // thread.
                val base64 = HBImageUtils.bitmapToBase64(bitmap)
                val resJson = JSONObject()
                resJson.put("result", base64)
                act.runOnUiThread {
                    jsCallbackHandler.callbackOk(resJson, jsCallProto.callbackId)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Routes returning screens to the callback id stored when they were launched: 1000 is the
     * scanner and 1001 is the pay page. A null data intent, as when the screen closes without
     * setting one, produces no reply.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) {
            return
        }
        if (requestCode == 1000) {
            val json = JSONObject()
            // scan_result is the scanned text and isInput is whether the user typed the code,
            // defaulting to false.
            json.put("result", data.getStringExtra("scan_result"))
            json.put("isInput", data.getBooleanExtra("isInput", false))
            jsCallbackHandler.callbackOk(json, scanCallBackId)
        } else if (requestCode == 1001) {
            val json = JSONObject()
            // payResult defaults to 0 when the pay screen did not set it; msg and data are passed
            // through as strings.
            json.put("payResult", data.getIntExtra("payResult", 0))
            json.put("msg", data.getStringExtra("msg"))
            json.put("data", data.getStringExtra("data"))
            jsCallbackHandler.callbackOk(json, googlePayCallBackId)
        }
    }

    /**
     * 扫码
     */
    @HybridMethod
    fun scanQRCode(jsCallProto: JsCallProto) {
        // Each field is parsed in its own try, so one bad value leaves the others intact;
        // malformed JSON leaves all three at their defaults.
        var title = ""
        var imageUrl = ""
        var scanType = 0
        try {
            title = JSONObject(jsCallProto.model).optString("title")
        } catch (e: Exception) {
        }
        try {
            imageUrl = JSONObject(jsCallProto.model).optString("imageUrl")
        } catch (e: Exception) {
        }
        try{
            scanType = JSONObject(jsCallProto.model).optInt("scanType")
        }catch (e:Exception){

        }

        val intent = Intent(activity, HelloScanResultActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("imageUrl", imageUrl)
        intent.putExtra("scanType", scanType)
        // Request code 1000 is matched in onActivityResult. The id is stored right after the
        // launch, which works because the result can only arrive in a later main-thread callback.
        startActivityForResult(intent,1000)
        scanCallBackId = jsCallProto.callbackId
    }


    /**
     * Saves the language and restarts the app so every screen is rebuilt in the new locale; the
     * page gets no reply because its activity finishes.
     */
    @HybridMethod
    fun setLocale(jsCallProto: JsCallProto) {
        try {
            val json = JSONObject(jsCallProto.model)
            val language = json.optString("locale")
            LanguageManager.setLanguage(language)
            reStartApp()
        } catch (exception: Exception) {
        }
    }

    /**
     * Starts the package's launch intent from the application context, which needs NEW_TASK.
     * CLEAR_TASK empties the existing task so no screen survives in the old language, and the
     * current activity is finished as well.
     */
    private fun reStartApp() {
        val context = activity.applicationContext
        val intent = context.packageManager
            .getLaunchIntentForPackage(activity.application.packageName)
        intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        context.startActivity(intent)
        activity.finish()
    }


    /**
     * Clears the new-push-message flag that canShowMessageNotice reads, using the same key and
     * data space; no reply is sent.
     */
    @HybridMethod
    fun onMessageNoticeClear(jsCallProto: JsCallProto) {
        try {
            HelloCache.saveBoolean(
                "HB_HAS_NEW_PUSH_MESSAGE",
                HelloCacheDataSpace.HelloCacheDataSpaceTwoWheels,
                false
            )
        } catch (exception: Exception) {
        }
    }

    /**
     * Shares url as plain text through a chooser titled with title. optString returns an empty
     * string for a missing key, so the chooser opens even when no url is given; no reply is sent.
     */
    @HybridMethod
    fun openSystemShareComponent(jsCallProto: JsCallProto) {
        try {
            val json = JSONObject(jsCallProto.model)
            val url = json.optString("url")
            val title = json.optString("title")
            if (url != null) {
                val shareIntent = Intent()
                shareIntent.action = Intent.ACTION_SEND
                shareIntent.putExtra(Intent.EXTRA_TEXT, url)
                shareIntent.type = "text/plain"
                activity.startActivity(Intent.createChooser(shareIntent, title))
            }
        } catch (exception: Exception) {
        }
    }

    /**
     * Replies canShow from the new-push-message flag, which reads false when it was never set.
     */
    @HybridMethod
    fun canShowMessageNotice(jsCallProto: JsCallProto) {
        try {
            val canShow = HelloCache.getBoolean(
                "HB_HAS_NEW_PUSH_MESSAGE",
                HelloCacheDataSpace.HelloCacheDataSpaceTwoWheels,
                false
            )
            val responseJs = JSONObject()
            responseJs.put("canShow", canShow)
            this.jsCallbackHandler.callbackOk(responseJs, jsCallProto.callbackId)
        } catch (exception: Exception) {
        }
    }
    /**
     * 打开推送通知设置页
     */
    @HybridMethod
    fun openNotificationSetting(jsCallProto: JsCallProto) {
        // Opens the notification settings through HBSystemUtils; no reply is sent.
        HBSystemUtils.openNotificationSetting(activity)
    }

    /**
     * 调用google支付页
     */
    @HybridMethod
    fun startGooglePay(jsCallProto: JsCallProto) {
        // Passes the five payment fields to HBPayActivity, with missing strings as empty and
        // amount as 0, and the result returns through onActivityResult under code 1001. Malformed
        // JSON replies callbackFail right away.
        try {
            val json = JSONObject(jsCallProto.model)
            val clientKey = json.optString("clientKey", "")
            val merchantId = json.optString("merchantId", "")
            val gatewayMerchantId = json.optString("gatewayMerchantId", "")
            val currency = json.optString("currency", "")
            val amount = json.optInt("amount", 0)
            val intent = Intent(activity, HBPayActivity::class.java)
            intent.putExtra("clientKey", clientKey)
            intent.putExtra("merchantId", merchantId)
            intent.putExtra("gatewayMerchantId", gatewayMerchantId)
            intent.putExtra("currency", currency)
            intent.putExtra("amount", amount)
            startActivityForResult(intent, 1001)
            googlePayCallBackId = jsCallProto.callbackId
        } catch (e: Exception) {
            jsCallbackHandler.callbackFail(jsCallProto.callbackId)
        }
    }
}
