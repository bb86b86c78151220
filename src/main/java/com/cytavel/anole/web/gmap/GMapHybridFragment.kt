/*
 * Hosts a transparent web page above a native map and relays events both ways. Map loads, marker
 * and polygon taps, camera moves and base-map clicks go to the page through jsBridge. The page
 * reaches native code through hybridManager and through calls such as handleRemotePush,
 * openH5Router and loadUrl. onViewCreated binds both containers and adds the web fragment, then
 * onShow loads the map once and creates the overlay and route helpers. clickedMarkerId is the
 * shared selection state: marker taps set it, while map clicks and onHide clear it, and while it
 * is set, camera-move notifications to the page are held back. A tapped marker may fetch a route
 * with a distance and time info window, and the last map point is cached on stop to seed the next
 * start.
 */
package com.cytavel.anole.web.gmap

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dalbelio.hybrid.HybridManager
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.LocationAccuracy
import com.cytavel.anole.web.gmap.bridge.MapJsChannel
import com.cytavel.anole.web.gmap.utils.DeviceUtils
import com.cytavel.anole.web.gmap.utils.HBGRouteLineManager
import com.cytavel.anole.web.gmap.view.HotZoneTouchLayout
import com.cytavel.common.utils.HBAnoleCacheUtils
import com.cytavel.common.utils.HBAppUtils
import com.cytavel.globallbs.HLGLBSManager
import com.cytavel.globallbs.model.base.HLGLatLonPoint
import com.cytavel.globallbs.model.countysearch.HLGCountySearchQuery
import com.cytavel.map_base.HBGMapContainView
import com.cytavel.map_base.api.marker.item.HBGMapMarkerItem
import com.cytavel.permissionlib.permission.PermissionHelper
import com.cytavel.ride.web.HBWebFragment
import com.cytavel.ride.web.base.HBRobustWebViewListener
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import kotlin.math.abs
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import app.limit.LocationInfo
import app.limit.Limits
import geo.GeoPoint
import geo.HLCoordinate
import config.MapConfig
import location.BusinessLocationListener
import location.LocationClient
import map.listener.MapEventListener
import map.listener2.MapCameraListener
import hybrid.web.receiver.ReceiverRegistrar
import account.AccountCache
import webcontainer.WebViewOptions

/**
 * Implements GMapView so the page-facing side can reach the web view, map container, hot-zone
 * layout and overlay controller, and takes map callbacks through MapEventListener and
 * MapCameraListener.
 */
open class GMapHybridFragment : Fragment(), WebViewOptions, GMapView, MapEventListener,
    MapCameraListener {

    private val hybridManager = HybridManager()
    private var currentUrl: String = ""
    private var webFragment: HBWebFragment? = null
    /**
     * Both containers are lateinit and are bound in onViewCreated; reading either one earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var webViewContainer: HotZoneTouchLayout
    private lateinit var mapViewContainer: HBGMapContainView
    private var mapHelper: GMapView.MapOverlayController? = null
    /**
     * Stays null until the web fragment's injectJs callback runs, so every notification sent
     * before then is skipped by the safe calls.
     */
    private var jsBridge: MapJsChannel? = null
    var mapLoaded = false

    //记录当前点击的 Marker，用于 marker 取消选中
    private var clickedMarkerId: String? = null

    /**
     * Created in onShow; until then every route call is a no-op.
     */
    private var routeLineManager: HBGRouteLineManager? = null
    private var errorView: View? = null
    /**
     * Permission state seen at the last onResume; it starts false, so the first resume with
     * permission already granted also counts as a change.
     */
    private var wasLocationGranted = false

    /**
     * Stamped when the route info window closes; onMarkerTrack reads a tap within 200 ms of it as
     * a close, not a new selection.
     */
    var lastClickTime = 0L

    //flag：见 showRouteLine()；
    private var routeLineVisible = false

    /**
     * Makes the info-window click and close listeners attach to googleMap only once, on the first
     * drawn route.
     */
    var listenersAttached = false
    /**
     * Lets onShow's map setup run once: compareAndSet flips false to true on the first call, and
     * later calls return.
     */
    private val locationRequested = java.util.concurrent.atomic.AtomicBoolean(false)
    private var permissionHelper: ReceiverRegistrar? = null
    /**
     * Run by the ReceiverRegistrar callback built in onCreate; when null, that callback does
     * nothing.
     */
    var pendingCallback: (() -> Unit)? = null
    /**
     * Built on first use; onDestroy clears any callbacks still queued on it.
     */
    protected val mainHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * Adds this fragment as a map manager listener only after load, tells the page the map is
     * ready, then schedules the compass enable 2000 ms later.
     */
    override fun onMapLoaded() {
        mapLoaded = true
        mapViewContainer.mapManager?.addListener(this)
        jsBridge?.notifyMapInitComplete()
        delayMapRefresh()
    }

    override fun onMarkerTrack(
        clickId: String,
        clickTag: String
    ) {
        // Example: the info window closed at t=1000 and a tap arrives at t=1150, so diff is 150,
        // which is below 200, and the marker is unclicked instead of selected.
        val diff = abs(System.currentTimeMillis() - lastClickTime)

        if (diff < 200) {
            mapViewContainer.unClickCover(clickId)
            return
        }

        // An id missing from coverCache ends the handling here, with the selection unchanged.
        val coverItem =
            mapViewContainer.coverCache.getItem<HBGMapMarkerItem>(clickId) as HBGMapMarkerItem? ?: return
        clickedMarkerId = clickId

        val lastLatLng = mapViewContainer.mapManager?.lastKnownPoint
        val currentPoint = GeoPoint(coverItem.markBean.latitude, coverItem.markBean.longitude)
        // A null selected flag counts as false.
        val infoMark =
            coverItem.markBean.selected ?: false

        // The route path is taken only when the marker is flagged selected, a last user point is
        // known and checkDailyLimit(20) returns true. showRouteLine then notifies the page itself
        // once the route arrives; any other case falls through to plain selection.
        if (infoMark && lastLatLng != null
        ) {
            if (routeLineManager?.checkDailyLimit(20) == true) {
                showRouteLine(lastLatLng, currentPoint, clickId, clickTag)
                return
            }
        }
        // Strips the prefix so the page gets its own id; for example, marker_42 becomes 42.
        jsBridge?.notifyMarkerSelected(clickId.replace("marker_", ""), clickTag)

        moveCameraToMarker(clickId)
    }

    override fun onMarkerAction(
        clickId: String,
        clickTag: String
    ) {
        super.onMarkerAction(clickId, clickTag)
        // Polygon ids lose their polygon_ prefix before reaching the page, just as marker ids lose
        // marker_.
        jsBridge?.notifyPolygonSelected(clickId.replace("polygon_", ""), clickTag)
    }

    /**
     * Clearing the selection here turns move notifications back on in onMapMoved and onMapMoving,
     * and removes any drawn route.
     */
    override fun onMapClick(latlng: GeoPoint?) {
        clickedMarkerId = null
        jsBridge?.notifyBaseMapClick()
        routeLineManager?.clearPolyline()
    }

    override fun onCameraChangeStarted(reason: Int) {
        super.onCameraChangeStarted(reason)
        // Sent for every camera move start, whatever the selection.
        jsBridge?.notifyBeginMove()
    }

    override fun onMapMoved(gesture: Boolean) {
        super.onMapMoved(gesture)
        // A camera move caused by selecting a marker, such as moveCameraToMarker, is not reported
        // as a page-level move.
        if (clickedMarkerId == null) {
            //只有在没有选中 marker 的时候才通知
            jsBridge?.notifyEndMove(gesture)
        }
    }

    override fun onMapMoving(gesture: Boolean) {
        super.onMapMoving(gesture)
        if (clickedMarkerId == null) {
            jsBridge?.notifyMoving()
        }
    }

    /**
     * True from a route request until 400 ms after that request's result callback has run.
     */
    override fun isMapLoaded(): Boolean = routeLineVisible

    private fun showRouteLine(
        userlatLng: GeoPoint,
        markerLatLng: GeoPoint,
        clickId: String,
        clickTag: String
    ) {
        // The analytics event is sent before the route request, so it is recorded even when no
        // route comes back.
        trackMarkerClick(userlatLng)

        routeLineVisible = true
        routeLineManager?.requestRouteLine(
            userlatLng,
            false,
            markerLatLng,
        ) { path, distance, time ->
            activity?.runOnUiThread {
                try {
                    // clickedMarkerId is read when the result arrives, so a map click or onHide
                    // during the request stops the drawing. A null path also skips drawing and the
                    // page notification.
                    if (clickedMarkerId != null && path != null) {
                        routeLineManager?.drawRoute(path)

                        jsBridge?.notifyMarkerSelected(
                            clickId.replace("marker_", ""),
                            clickTag
                        )

                        val inflate = View.inflate(
                            activity,
                            R.layout.view_map_route_line_popinfo,
                            null
                        )
                        val tvMapRouteDistance =
                            inflate.findViewById<TextView>(R.id.map_route_distance)
                        // A missing distance shows as empty text.
                        tvMapRouteDistance.text = distance?.text ?: ""
                        val tvMapRouteTime =
                            inflate.findViewById<TextView>(R.id.map_route_time)
                        tvMapRouteTime.text = time?.text//时间描述
                        mapViewContainer.mapManager?.setInfoWindowView(inflate)

                        // A click on the info window starts navigation. Closing it acts like
                        // onHide plus a base-map click, and stamps lastClickTime so the tap that
                        // closed it is not taken as a new selection.
                        if (!listenersAttached) {
                            mapViewContainer.mapManager?.googleMap?.setOnInfoWindowClickListener { marker ->
                                routeLineManager?.startNavigation()
                            }
                            mapViewContainer.mapManager?.googleMap?.setOnInfoWindowCloseListener { marker ->
                                onHide()
                                jsBridge?.notifyBaseMapClick()
                                lastClickTime = System.currentTimeMillis()
                            }
                            listenersAttached = true
                        }
                        // Opens the info window, which now shows the view set above, on the
                        // currently selected marker's map marker.
                        val item =
                            mapViewContainer.coverCache.getItem<HBGMapMarkerItem>(clickedMarkerId) as HBGMapMarkerItem?
                        item?.selectedMarker?.showInfoWindow()
                    }
                } catch (ex: Exception) {
                    System.out.print(ex)
                }
                // Runs whether drawing succeeded or threw, so routeLineVisible always falls back
                // to false 400 ms after the result.
                mapViewContainer.postDelayed({ hideRouteLine() }, 400)
            }
        }
    }

    private fun hideRouteLine() {
        routeLineVisible = false
    }

    /** Track marker click event (SensorsData)
     */
    private fun trackMarkerClick(userlatLng: GeoPoint) {
        // Any failure, including a null activity at the !! call, is logged under markerClickUbt
        // and the event is dropped.
        try {
            val properties = JSONObject()
            properties.put("new_user_id", AccountCache.getUserInfo().userId)
            properties.put("ua", getWebView()?.settings?.userAgentString)
            properties.put("ssid", DeviceUtils.getWifiSsid(activity!!))
            properties.put("user_lat", userlatLng.latitude.toString())
            properties.put("user_lon", userlatLng.longitude.toString())
            properties.put("risk_map_SceneID", "routerSearch")
            properties.put("system", "Android")

            SensorsDataAPI.sharedInstance().track("RiskMapInterface", properties)
        } catch (e: Exception) {
            Log.e("markerClickUbt", e.message.toString())
        }
    }

    private fun moveCameraToMarker(markerId: String) {
        try {
            val coverItem =
                mapViewContainer.coverCache.getItem<HBGMapMarkerItem>(markerId) as HBGMapMarkerItem? ?: return
            // Example: a marker at latitude 1.30000 gives a camera centre of 1.29925, so the
            // marker sits slightly above the screen centre.
            val targetLat = coverItem.markBean.latitude - 0.00075
            val pos = mapViewContainer.mapManager?.googleMap?.cameraPosition
            // Keeps the current zoom, falling back to 18 when no camera position is available.
            val zoom = pos?.zoom ?: 18f
            mapViewContainer.mapManager?.moveCamera(
                GeoPoint(targetLat, coverItem.markBean.longitude),
                zoom,
                true
            )
        } catch (ex: Exception) {
        }
    }

    private fun delayMapRefresh() {
        // Posts to the calling thread's looper; if that thread has no looper, nothing is
        // scheduled.
        Looper.myLooper()?.let {
            Handler(it).postDelayed({
                refreshMapManager()
            }, 2000)
        }
    }


    private fun refreshMapManager() {
        try {
            // 先检查 Fragment 状态
            if (isDetached) return
            // Any exception from the map manager, such as one raised after the view is gone, is
            // swallowed.
            mapViewContainer.mapManager?.setCompassEnabled(true)
        } catch (ex: Exception) {
        }
    }

    private fun showErrorView() {
        // Called from WebView error callbacks, so the work moves to the UI thread; nothing happens
        // when no activity is attached.
        activity?.runOnUiThread {
            showErrorViewNow()
        }
    }

    private fun showErrorViewNow() {
        // The error view is inflated once into hybridContainerLayout and later only made visible
        // again; if that container is missing, nothing is shown.
        if (errorView != null) {
            errorView?.visibility = View.VISIBLE
            return
        }

        val container = view?.findViewById<FrameLayout>(R.id.hybridContainerLayout) ?: return

        errorView = LayoutInflater.from(context).inflate(
            R.layout.activity_webview_error_layout, container, false
        )
        container.addView(errorView)

        errorView?.findViewById<View>(R.id.tv_do_refresh)?.setOnClickListener {
            onRefreshClick(it)
        }
    }

    /**
     * Reloads currentUrl, the URL from the fragment arguments, not whichever page the web view
     * showed last.
     */
    private fun onRefreshClick(v: View) {
        hideErrorView()

        getWebView()?.let { webView ->
            webView.loadUrl(currentUrl)
            SensorsDataAutoTrackHelper.loadUrl2(webView, currentUrl)
        }
    }

    /**
     * The four result handlers ignore whatever value the page's script returns.
     */
    private fun onRemotePushResult(result: String) {}

    private fun onOpenRouterResult(result: String) {}

    private fun onContainerCloseResult(result: String) {}

    private fun onMessageNoticeResult(result: String) {}

    private fun hideErrorView() {
        errorView?.visibility = View.GONE
    }

    fun closeAntomBar() {
        try {
            val intent = Intent("CLOSE_ANTOMBAR_ACTIVITY")
            // A null activity throws at the !! call; the exception is caught and printed, and no
            // broadcast is sent.
            LocalBroadcastManager.getInstance(activity!!).sendBroadcast(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun refreshMap() {
        // Schedules the compass enable and stops location updates on the map implementation behind
        // the container.
        delayMapRefresh()
        getMapView()?.gMapView?.mapImpl
            ?.stopLocationUpdates()
    }

    override fun getHotZoneLayout(): HotZoneTouchLayout? {
        return webViewContainer
    }

    override fun getMapView(): HBGMapContainView? {
        return mapViewContainer
    }

    override fun getWebView(): WebView? {
        return webFragment?.getWebView()
    }

    override fun handleRemotePush(url: String) {
        // Empty URLs are dropped. For example, a"b becomes remotePushHandle("a\"b"), because
        // JSONObject.quote turns the value into a quoted and escaped script string.
        if (url.isEmpty()) {
            return
        }

        val javascriptUrl = StringBuilder("javascript:")
        val paramsString = "remotePushHandle(${JSONObject.quote(url)})"
        javascriptUrl.append(paramsString)

        getWebView()?.evaluateJavascript(javascriptUrl.toString()) { result ->
            onRemotePushResult(result)
        }
    }

    override fun openH5Router(uri: Uri) {
        val javascriptUrl = StringBuilder("javascript:")
        val paramsString = "openH5Router(${JSONObject.quote(uri.toString())})"
        javascriptUrl.append(paramsString)

        getWebView()?.evaluateJavascript(javascriptUrl.toString()) { result ->
            onOpenRouterResult(result)
        }
    }

    override fun notifyContainerClose() {
        // The typeof guard makes this a no-op on pages that define no onAntomContainerClose
        // function.
        val paramsString =
            "if(typeof window.onAntomContainerClose === 'function') { window.onAntomContainerClose(); }"

        getWebView()?.evaluateJavascript(paramsString) { result ->
            onContainerCloseResult(result)
        }
    }

    override fun showMessageNotice() {
        val javascriptUrl = StringBuilder("javascript:")
        val paramsString = "showMessageNotice()"
        javascriptUrl.append(paramsString)

        getWebView()?.evaluateJavascript(javascriptUrl.toString()) { result ->
            onMessageNoticeResult(result)
        }
    }

    override fun getOverlayController(): GMapView.MapOverlayController? {
        return mapHelper
    }

    override fun loadUrl(markerId: String) {
        // Turns a page-side id into the native marker_ form. The cover is marked clicked when
        // cached, then handled like a tap tagged PARKING; onMarkerTrack stops on its own if the id
        // is not cached.
        val labelId: String = ("marker_${markerId}")
        if (mapViewContainer.coverCache.getItem<HBGMapMarkerItem>(labelId) as HBGMapMarkerItem? != null) {
            mapViewContainer.clickCover(labelId)
        }

        onMarkerTrack(labelId, "PARKING")
    }

    private fun initWebFragment(url: String) {
        // Appended to the web view's user agent, with the version name read through HBAppUtils.
        val userAgentString =
            "; webContainer=main; app=easybike; newapp=cytavelAnole; version=${
                HBAppUtils.getVersionName(
                    activity
                )
            }"

        webFragment = HBWebFragment.Builder(url)
            .isShowProgressView(false)
            .isDisableFontScale(false)
            .isNeedDefaultError(true)
            .isTransparent(true)
            .setCustomUserAgentString(userAgentString)
            .setInjectJsCallback(object : HBWebFragment.HBInjectJsCallback {
                // Once this runs, hybridManager is bound to the web view and jsBridge is non-null,
                // so native-to-page notifications start to flow.
                override fun injectJs() {
                    // 配置 WebView 允许混合内容
                    getWebView()?.settings?.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

                    // Initialize HybridManager with WebView
                    hybridManager.init(activity, this@GMapHybridFragment, getWebView(), "AppFunctions")

                    // Initialize MapJsChannel for JS-Native communication
                    jsBridge = MapJsChannel(getWebView())
                }
            })
            .setHBRobustWebViewListener(object : HBRobustWebViewListener {
                override fun onReceivedError(view: WebView?, webResourceRequest: WebResourceRequest?, webResourceError: WebResourceError?) {
                    super.onReceivedError(view, webResourceRequest, webResourceError)

                    // Failed sub-resources are ignored; only a failed main page load can show the
                    // error view.
                    if (webResourceRequest?.isForMainFrame != true) return

                    val code = webResourceError?.errorCode
                    if (code == -2  // ERROR_HOST_LOOKUP
                        || code == -6  // ERROR_CONNECT
                        || code == -8  // ERROR_TIMEOUT
                        || code == -7  // ERROR_IO
                        || code == -1  // ERROR_UNKNOWN
                    ) {
                        showErrorView()
                    }
                }
            })
            .build()

        // commitAllowingStateLoss lets the add go through even after state has been saved, but the
        // transaction may be lost if that state is restored.
        childFragmentManager.beginTransaction()
            .add(R.id.webFragment, webFragment!!, HBWebFragment::class.java.simpleName)
            .show(webFragment!!)
            .commitAllowingStateLoss()
    }

    private fun loadLocationInfo() {
        // Proceeds only when checkPermission with code 3 returns 1, the same check that onResume
        // makes.
        if (PermissionHelper()
                .checkPermission(activity!!, 3) != 1
        ) {
            return
        }
        Log.d("loadLocationInfo", "start loadLocationInfo")
        LocationClient.requestLocation(object : BusinessLocationListener {
            override fun getBusinessOption(): Limits = Limits("hb_anole_location")

            // Failures are ignored, and the cached city id keeps its earlier value.
            override fun onLocationFail(code: Int, errorInfo: String) {
            }

            override fun onLocationChanged(location: LocationInfo) {
                Log.d("loadLocationInfo", "start countySearch")
                // The lookup runs in a coroutine and first checks isDetached and activity. The
                // returned cityCode is cached under hb_city_id, with an empty value when none
                // comes back.
                GlobalScope.launch {
                    if (!isDetached) {
                        val context = activity ?: return@launch
                        val search = HLGLBSManager.countySearch(context, HLGCountySearchQuery().apply {
                                this.appKey = "YOUR_APP_KEY"
                                this.secretKey = "YOUR_SECRET_KEY"
                                this.point = HLGLatLonPoint(location.latitude, location.longitude)
                                this.businessLine = 0
                            })
                        val countySearchInfo = search?.countySearchInfo?.cityCode
                        HBAnoleCacheUtils.putValue(
                            "hb_city_id", countySearchInfo ?: ""
                        )
                    }
                }
            }
        })
    }

    companion object {
        const val KEY_URL = "key_url"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument leaves currentUrl empty; the registrar callback only forwards to
        // pendingCallback.
        currentUrl = arguments?.getString(KEY_URL) ?: ""
        permissionHelper = ReceiverRegistrar(this) {
            pendingCallback?.invoke()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_gmap_hybrid, container, false)
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The containers must be bound before initWebFragment and onShow, which both use them.
        webViewContainer = view.findViewById(R.id.webViewContainer)
        mapViewContainer = view.findViewById(R.id.mapViewContainer)
        initWebFragment(currentUrl)
        onShow()

        // Registered against the activity here and unregistered in onDestroy.
        permissionHelper?.register(activity!!)

        loadLocationInfo()
    }

    override fun onShow() {
        // Every call after the first returns here, so the map is loaded and its helpers are built
        // only once.
        if (!locationRequested.compareAndSet(false, true)) return

        val config = MapConfig().apply {
            setLocationMarker(R.drawable.icon_map_mylocation)
            setShowMyLocation(false)
            setShowBullet(true)
            setShowBoschCar(true)
            setShowMedalMarker(false)
            setShowCircle(false)
            setLocationDemand(true)
            locationAccuracy = LocationAccuracy.HIGH
            setIsForceTopID(false)
            // Read from the point cached by onStop, where it is stored as strings.
            val lastKnownLat = HBAnoleCacheUtils.getString("gmap_Hybrid_last_lat", "1.3328172")
            val lastKnownLng = HBAnoleCacheUtils.getString("gmap_Hybrid_last_lng", "103.86874")
            // Prefers LocationClient's last location, then the cached strings, then the fixed
            // defaults when a cached value is missing or cannot be parsed.
            val initialCenter = LocationClient.getLastLocation()
                ?.let { GeoPoint(it.latitude, it.longitude) }
                ?: GeoPoint(lastKnownLat?.toDoubleOrNull() ?: 1.3328172, lastKnownLng?.toDoubleOrNull() ?: 103.86874)
            setInitialCenter(initialCenter)
            setInitialZoom(18f)
            setOrientation(-99f)
        }

        // Passes this fragment as the listener, so onMapLoaded and the marker callbacks arrive
        // here.
        mapViewContainer.loadMap(config, this)

        // Both helpers are built right after loadMap and need an attached activity because of the
        // !! call.
        mapHelper = GMapOverlayController(activity!!, mapViewContainer)

        // Initialize RouteLineManager with HBGMapContainView
        routeLineManager = HBGRouteLineManager(activity!!, mapViewContainer)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        val permissionGranted = PermissionHelper()
            .checkPermission(activity ?: return, 3) == 1
        // Refreshes the map and reloads the city only when permission changes from not granted to
        // granted, such as after coming back from settings. A null activity returns before
        // wasLocationGranted is updated.
        if (permissionGranted && !wasLocationGranted) {
            refreshMap()
            loadLocationInfo()
        }
        wasLocationGranted = permissionGranted
    }

    override fun onHide() {
        // Removes the route, unclicks the selected marker and clears the selection, which also
        // turns move notifications back on.
        routeLineManager?.clearPolyline()
        clickedMarkerId?.let {
            mapViewContainer.unClickCover(it)
            clickedMarkerId = null
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every activity result to hybridManager's hybridControl, so page-started
        // activities can get their results.
        hybridManager.hybridControl.handleOnActivityResult(requestCode, resultCode, data)
    }

    override fun onStop() {
        super.onStop()
        try {
            // Saves nothing when no last point is known, so the position saved earlier stays for
            // the next onShow.
            mapViewContainer.mapManager?.lastKnownPoint ?: return
            val lastLat = mapViewContainer.mapManager?.lastKnownPoint?.latitude ?: 1.3328172
            val lastLng = mapViewContainer.mapManager?.lastKnownPoint?.longitude ?: 103.86874
            val lastKnownPoint = HLCoordinate(lastLat, lastLng)
            HBAnoleCacheUtils.putValue("gmap_Hybrid_last_lat", lastKnownPoint.latitude.toString())
            HBAnoleCacheUtils.putValue("gmap_Hybrid_last_lng", lastKnownPoint.longitude.toString())
        } catch (ex: Exception) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Tears down the ImmersionBar tied to this fragment, unregisters the receiver and drops
        // callbacks queued on mainHandler.
        ImmersionBar.with(this).destroy()
        permissionHelper?.unregister(activity!!)
        mainHandler.removeCallbacksAndMessages(null)
    }
}
