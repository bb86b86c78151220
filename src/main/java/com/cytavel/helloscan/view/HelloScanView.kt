/*
 * Hosts a Huawei ScanKit RemoteView inside this FrameLayout once the camera permission is granted
 * through AndPermission, and forwards the host's lifecycle calls to it. onCreate starts the
 * permission request. On grant, createRemoteView sizes the finder to the full display, builds the
 * RemoteView and adds it to rim1, then scanning starts and the feedback manager is started. A
 * decode result stops scanning, reports the elapsed time, can draw markers, and passes the first
 * text to onScanSuccess. scanStatus keeps repeated start and stop calls from reaching the
 * RemoteView twice, and until permission is granted remoteView is null, so lifecycle calls do
 * nothing.
 */
package com.cytavel.helloscan.view

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.os.Bundle
import android.util.AttributeSet
import android.widget.FrameLayout

import com.cytavel.android.component.logger.core.LoggerHub
import com.cytavel.helloscan.R
import com.cytavel.helloscan.MessageListener
import com.cytavel.helloscan.ScanErrorListener
import com.cytavel.helloscan.ScanLifecycleListener
import com.cytavel.helloscan.ScanResult
import com.cytavel.helloscan.ScanResultListener
import com.cytavel.helloscan.TickListener
import com.cytavel.helloscan.TorchListener
import com.cytavel.helloscan.feedback.ScanFeedbackListener
import com.cytavel.helloscan.manager.ScanFeedbackManager
import com.cytavel.helloscan.tracking.ScanLogger
import com.cytavel.helloscan.tracking.ScanTracker
import com.huawei.hms.hmsscankit.OnErrorCallback
import com.huawei.hms.hmsscankit.RemoteView
import com.huawei.hms.ml.scan.HmsScan
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.Setting

/**
 * <p>
 * 带扫码标签的扫码控件
 */
class HelloScanView : FrameLayout, ScanFeedbackListener {

    /**
     * Receives the first decoded text, or an empty string when the result array is empty or its
     * text is null.
     */
    var onScanSuccess: ScanResultListener? = null

    var onScanError: ScanErrorListener? = null

    /**
     * onTick fires when scanning starts; onTickDelayed gets the elapsed milliseconds when a result
     * or an error arrives.
     */
    var scanSpeedListener: TickListener? = null

    /**
     * Gets onScanStop when camera permission is granted, and onScanStart when it is denied or the
     * scanner reports error code 1.
     */
    var permissionListener: ScanLifecycleListener? = null

    var scanLightListener: TorchListener? = null

    /**
     * Read when the feedback manager is started after each permission grant.
     */
    var autoLight = true

    /**
     * Kept with activity so requestPermissionFromSettings can rerun the permission flow.
     */
    private var savedBundle: Bundle? = null

    private var activity:Activity? = null

    val tracker by lazy {
        ScanTracker()
    }

    private val echoManager by lazy {
        ScanFeedbackManager()
    }

    private var remoteView: RemoteView? = null

    /**
     * Passed with the marker bitmap to the finder as its drawing size.
     */
    private val arrowWidth = 36f

    private val arrowHeight = 36f

    /**
     * 0 hides the result markers and tells the label that no result is shown; any other value
     * shows them.
     */
    var scanResultShowType = 1

    private var scanViewFinder: HelloScanViewFinder? = null

    private val STATUS_START = 1

    private val STATUS_STOP = 2

    /**
     * scanStatus starts here and is set back to this value on each permission grant.
     */
    private var STATUS_IDLE = 0

    private var scanStatus = STATUS_IDLE

    /**
     * Start time in milliseconds; 0 means nothing is being measured, so each start is reported at
     * most once.
     */
    private var scanStartTime:Long = 0

    /**
     * At most one focus rescan is pending; cancelRescan removes it before a new one is posted.
     */
    private var rescanRunnable: Runnable? = null

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context) : this(context, null)

    /**
     * The inflated layout supplies rim1 and scan_view_finder, which createRemoteView and
     * getScanRect look up later.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        tracker.markStart()
        inflate(context, R.layout.view_hello_scan, this)
    }

    /**
     * Example: a start at 10000 and a result at 10850 reports 850, then resets to 0 so a following
     * error reports nothing.
     */
    private fun recordScanDuration() {
        if (scanStartTime > 0) {
            scanSpeedListener?.onTickDelayed(System.currentTimeMillis() - scanStartTime)
            scanStartTime = 0
        }
    }

    private fun createRemoteView(activity: Activity, bundle: Bundle?) {
        // getScanRect runs first because it also sets scanViewFinder, which result markers and
        // labels depend on.
        val rect = getScanRect()
        val remoteView = RemoteView.Builder().setContext(activity).setBoundingBox(rect)
                .setFormat(0).build()
        remoteView.onCreate(bundle)
        // Scanning is stopped before listeners are told, so nothing further is decoded until
        // reScan, onStart or a focus rescan.
        remoteView.setOnResultCallback { hmsScans ->
            tracker.markScan()
            stopScanning()
            recordScanDuration()
            val result = convertResults(hmsScans)
            if (scanResultShowType != 0) {
                showResultArrow(result)
            }
            // Only the first result's text is passed on; a null text becomes an empty string.
            val value = if (result.isEmpty()) "" else result[0].text ?: ""
            tracker.trackProcessPathStep("result", value)
            onScanSuccess?.onScanResult(value)
            // After each result the torch is reported to the listener as off.
            scanLightListener?.onTorchChanged(false)
            echoManager.playFeedback(activity)
        }
        // Errors leave scanStatus unchanged; only the duration and the listeners are updated.
        remoteView.setOnErrorCallback(OnErrorCallback { errorCode ->
            ScanLogger.logException("scanError", errorCode.toString())
            recordScanDuration()
            // 1: camera permission error
            if (1 == errorCode) {
                permissionListener?.onScanStart()
            }
            onScanError?.onScanError(errorCode)
        })
        this.remoteView = remoteView
        val params = LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // The layout must contain rim1; the non-null assertion throws otherwise.
        val rim1 = findViewById<FrameLayout>(R.id.rim1)!!
        rim1.addView(remoteView, params)
        tracker.trackProcessPathStep("addRemoteViewFinish")
    }

    private fun cancelRescan() {
        LoggerHub.debug("newScanPath", "-移除 runnable")
        rescanRunnable?.let {
            removeCallbacks(it)
        }
    }

    /**
     * Copies each HmsScan's original value and border rectangle into a ScanResult, keeping the
     * input order.
     */
    private fun convertResults(results: Array<HmsScan>): MutableList<ScanResult> {
        val resultList = ArrayList<ScanResult>()
        for (result in results) {
            val scanResult = ScanResult(result.originalValue)
            scanResult.bounds = result.borderRect
            resultList.add(scanResult)
        }
        return resultList
    }

    private fun showResultArrow(result: MutableList<ScanResult>) {
        // More than one result uses the arrow icon; one or none uses the dot.
        val bmIcon: Bitmap = if (result.size > 1) {
            BitmapFactory.decodeResource(resources, R.drawable.scan_success_arrow_new)
        } else {
            BitmapFactory.decodeResource(resources, R.drawable.scan_success_dot_new)
        }
        scanViewFinder?.setScanResult(bmIcon, arrowWidth, arrowHeight, result)
    }

    private fun requestCameraPermission(activity: Activity, bundle: Bundle?) {
        tracker.trackProcessPathStep("pStart")
        AndPermission.with(context)
                .runtime()
                .permission(Manifest.permission.CAMERA)
                .onGranted(object : Action<List<String>> {
                    override fun onAction(data: List<String>?) {
                        // Failures while building the RemoteView or starting feedback are logged
                        // here and not propagated to the caller.
                        try {
                            tracker.trackProcessPathStep("pGrant")
                            permissionListener?.onScanStop()
                            createRemoteView(activity, bundle)
                            // Resetting to idle lets startScanning run even if the status was
                            // already start.
                            scanStatus = STATUS_IDLE
                            startScanning()
                            echoManager.start(context, this@HelloScanView, autoLight)
                        } catch (e: Exception) {
                            ScanLogger.logException("pGrantException", e.message)
                        }
                    }
                })
                .onDenied(object : Action<List<String>> {
                    override fun onAction(data: List<String>?) {
                        tracker.trackProcessPathStep("pDeny")
                        try {
                            permissionListener?.onScanStart()
                        } catch (e: Exception) {
                            ScanLogger.logException("pDenyException", e.message)
                        }
                    }
                })
                .start()
    }

    private fun startScanning() {
        // Does nothing before the RemoteView exists or while already started; clears earlier
        // result markers before timing a new scan.
        if (remoteView != null && STATUS_START != scanStatus) {
            LoggerHub.debug("newScanPath", "-scanview-开始扫码-")
            scanStatus = STATUS_START
            remoteView?.onStart()
            scanViewFinder?.clearScanResult()
            scanStartTime = System.currentTimeMillis()
            tracker.markReady()
            scanSpeedListener?.onTick()
        }
    }

    private fun stopScanning() {
        // Does nothing when already stopped; idle or start both move to stop.
        if (remoteView != null && STATUS_STOP != scanStatus) {
            LoggerHub.debug("newScanPath", "-scanview-停止扫码-")
            scanStatus = STATUS_STOP
            remoteView?.onStop()
        }
    }

    companion object {
        /**
         * Overwritten with the display size by each getScanRect call and shared by every instance.
         */
        var screenWidth = 0
        var screenHeight = 0
        /**
         * Delay before startScanning runs after the window regains focus.
         */
        private const val rescanDelayMs = 1000L
    }

    /**
     * The bounding box covers the whole display, e.g. 1080 by 2340 pixels gives Rect(0, 0, 1080,
     * 2340), and the finder is resized to match.
     */
    private fun getScanRect(): Rect {
        val metrics = resources.displayMetrics
        screenWidth = metrics.widthPixels
        screenHeight = metrics.heightPixels
        val scanView = findViewById<HelloScanViewFinder>(R.id.scan_view_finder)
        scanView?.let {
            val lp = LayoutParams(screenWidth, screenHeight)
            scanView.layoutParams = lp
            scanView.drawLaserEnable = true
        }
        scanViewFinder = scanView
        val rect = Rect()
        rect.left = 0
        rect.right = screenWidth
        rect.top = 0
        rect.bottom = screenHeight
        return rect
    }

    fun onFocusChange(change: Boolean) {
        tracker.markWindowFocus(change)
        // Regaining focus after a stop schedules startScanning rescanDelayMs later, replacing any
        // pending run; focus regained while started or idle does nothing.
        if (change && scanStatus == STATUS_STOP) {
            tracker.trackProcessPathStep("lStart", "focus_rescan")
            cancelRescan()
            rescanRunnable = Runnable {
                startScanning()
            }
            rescanRunnable?.let {
                postDelayed(it, rescanDelayMs)
            }
        }
        // Losing focus drops a rescan that has not run yet.
        if (!change) {
            cancelRescan()
        }
    }

    /**
     * Entry point for the host; nothing scans until permission is granted.
     */
    fun onCreate(activity: Activity, bundle: Bundle?) {
        tracker.trackProcessPathStep("create")
        savedBundle = bundle
        this.activity = activity
        requestCameraPermission(activity, bundle)
    }

    fun onDestroy() {
        // The tracker reports before the RemoteView, animations and feedback manager are released.
        tracker.report()
        remoteView?.onDestroy()
        scanViewFinder?.cancelAnimations()
        echoManager.stop()
    }

    fun onPause() {
        LoggerHub.debug("newScanPath", "-scanview-[onPause] ")
        tracker.trackProcessPathStep("lPause")
        remoteView?.onPause()
    }

    fun onResume() {
        LoggerHub.debug("newScanPath", "-scanview-[onResume] ")
        tracker.trackProcessPathStep("lResume")
        remoteView?.onResume()
    }

    fun onStart() {
        LoggerHub.debug("newScanPath", "-scanview-life-onStart ")
        tracker.trackProcessPathStep("lStart")
        startScanning()
    }

    fun onStop() {
        LoggerHub.debug("newScanPath", "-scanview-life-onStop ")
        tracker.trackProcessPathStep("lStop")
        stopScanning()
    }

    /**
     * Stops the camera previewing. This is useful if you know you don't care about scanning anything
     * temporarily, and so don't want to continue running the camera & CPU.
     */
    fun pauseScan() {
        LoggerHub.debug("newScanPath", "-scanview-[pauseScan] ")
        tracker.trackProcessPathStep("lStop", "pauseScan")
        stopScanning()
    }

    /**
     * Re-starts scanning.
     */
    fun reScan() {
        LoggerHub.debug("newScanPath", "-scanview-[reScan] ")
        tracker.trackProcessPathStep("lStart", "reScan")
        startScanning()
    }

    /**
     * 切换灯光
     */
    fun toggleLight() {
        tracker.trackProcessPathStep("switchLight")
        // A stopped scan is resumed before the torch is switched, and the feedback manager is then
        // told the trigger state changed.
        if (STATUS_STOP == scanStatus) {
            reScan()
        }
        remoteView?.switchLight()
        echoManager.updateTriggerState()
    }

    /**
     * Opens the system settings and reruns the permission flow on return; nothing happens if
     * onCreate never stored an activity.
     */
    fun requestPermissionFromSettings(context: Context) {
        Setting(context).onComeback(object : Setting.Action {
            override fun onAction() {
                tracker.trackProcessPathStep("pBackFromSetting")
                activity?.let {
                    requestCameraPermission(it, savedBundle)
                }
            }
        }).start()
    }

    /**
     * Switches the torch through the RemoteView and reports the state read back from it.
     */
    override fun setTorch(enabled: Boolean) {
        remoteView?.switchLight()
        scanLightListener?.onTorchChanged(isTorchOn())
    }

    override fun isTorchOn(): Boolean {
        // Reads false before the RemoteView exists.
        return remoteView?.lightStatus ?: false
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removes a pending focus rescan so startScanning does not run after the view leaves the
        // window.
        removeCallbacks(rescanRunnable)
    }

    fun setLabelText(labelString: String) {
        // The label is told whether result markers are shown, using the same rule as result
        // handling.
        val showResult = scanResultShowType != 0
        scanViewFinder?.setLabel(labelString, showResult)
    }

    fun setResultClickListener(listener: MessageListener) {
        // scanViewFinder is set only in getScanRect after permission is granted, so a listener set
        // earlier is not stored.
        scanViewFinder?.resultClickListener = listener
    }

    fun setLightValue(lightValue:Int){
        // Forwarded to the feedback manager as its light threshold.
        echoManager.setLightThreshold(lightValue)
    }
}
