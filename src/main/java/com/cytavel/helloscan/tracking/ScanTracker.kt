/*
 * Records a scan session as a process-path string plus timestamps and reports them as one
 * analytics event. Construction fixes the start time. The mark methods record readiness, scan and
 * first window-focus times, and trackProcessPathStep appends steps to the path. report sends the
 * path and durations derived from those times.
 */
package com.cytavel.helloscan.tracking

import com.cytavel.android.component.logger.core.LoggerHub
import com.cytavel.hiubt.HiUbt
import com.cytavel.hiubt.event.PointEventBuilder

/**
 * 描述：扫码追踪
 */
class ScanTracker {

    companion object{
        const val PROCESS_PATH_KEY = "scan_process_path"

        const val EXCEPTION_EVENT = "scan_exception"

        const val NEW_SCAN_PATH = "newScanPath"

        const val INIT_VIEW = "initView"

        const val CREATE = "create"

        const val SCAN_READY = "scanReady"

        const val L_RESUME = "lResume"

        const val L_PAUSE = "lPause"

        const val L_START = "lStart"

        const val L_STOP = "lStop"

        const val SWITCH_LIGHT = "switchLight"

        const val ADD_REMOTE_VIEW_FINISH = "addRemoteViewFinish"

        const val RESULT = "result"

        const val P_START = "pStart"

        const val P_GRANT = "pGrant"

        const val P_GRANT_EXCEPTION = "pGrantException"

        const val P_DENY = "pDeny"

        const val P_DENY_EXCEPTION = "pDenyException"

        const val P_BACK_FROM_SETTING = "pBackFromSetting"

        const val SCAN_ERROR = "scanError"
    }

    /**
     * Captured when the tracker is constructed, so durations are measured from creation.
     */
    private val startTime: Long = System.currentTimeMillis()
    private var readyTime = 0L
    private var windowFocusTime = 0L
    private var scanTime = 0L

    private val processPath = StringBuilder()

    fun markStart(){
        LoggerHub.debug(NEW_SCAN_PATH,"-scan_tracker markStart")
        trackProcessPathStep(INIT_VIEW)
    }

    fun markReady(){
        readyTime = System.currentTimeMillis()
        trackProcessPathStep(SCAN_READY)
    }

    fun markScan(){
        scanTime = System.currentTimeMillis()
    }

    fun markWindowFocus(hasFocus:Boolean){
        // Records only the first focus gain, because windowFocusTime stays nonzero afterwards.
        if(hasFocus && 0L == windowFocusTime){
            windowFocusTime = System.currentTimeMillis()
        }
    }

    /**
     * Appends one step as point, then optionally ">" and the non-null results joined by ":", then
     * ";". For example, ("result", "a", null, "b") appends "result>a:b;", and INIT_VIEW alone
     * appends "initView;".
     */
    fun trackProcessPathStep(point: String, vararg result: String?) {
        processPath.append(point)
        if (!result.isNullOrEmpty()) {
            processPath.append(">")
            result.forEachIndexed { i, param ->
                if (null != param) {
                    if (i > 0) {
                        processPath.append(":")
                    }
                    processPath.append(param)
                }
            }
        }
        processPath.append(";")
    }

    /**
     * 消息上报
     */
    fun report(){
        // Builds the event without changing any state, so a second call reports the same path
        // again.
        HiUbt.getInstance().trackEventObject(
        PointEventBuilder(NEW_SCAN_PATH, PROCESS_PATH_KEY).apply {

            putBusinessInfo("process_path", processPath.toString())

            // Each duration stays 0 unless both of its timestamps were set; for example, start
            // 1000 and ready 1800 give 800.
            var readyDuration = 0L
            if(startTime > 0L && readyTime > 0L){
                readyDuration = readyTime - startTime
            }
            putBusinessInfo("readyDuration",readyDuration.toString())

            var scanDuration = 0L
            if(scanTime > 0L && readyTime >0L){
                // For example, ready 1800 and scan 2300 give 500.
                scanDuration = scanTime - readyTime
            }
            putBusinessInfo("scanDuration",scanDuration.toString())

            var widowFocusDuration = 0L
            if(windowFocusTime > 0L && startTime > 0L){
                widowFocusDuration = windowFocusTime - startTime
            }
            putBusinessInfo("widowFocusDuration",widowFocusDuration.toString())
        })
    }


}
