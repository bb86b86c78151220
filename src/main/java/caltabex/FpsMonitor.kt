/*
 * Measures the display frame rate with Choreographer frame callbacks and shows it in a debug view
 * added to the web view, but only when the view is not preloaded and
 * HbWebContainerManager.isDebug() is true. showDebugView creates the view once and posts the first
 * callback, and onFrame reposts itself every frame until stopFrameMonitor removes and drops it.
 * Pause and resume remove and repost that same callback. The other methods forward to the debug
 * view and do nothing before it exists.
 */
package caltabex

import android.view.Choreographer
import com.cytavel.hb.web.HbWebContainerManager
import com.cytavel.hb.web.view.OhoWebDebugView
import com.cytavel.hb.web.view.OhoWebView
import webview.util.isPreloaded

class FpsMonitor(private val ohoWebView: OhoWebView) {

    private var debugView: OhoWebDebugView? = null
    private var frameCallback: Choreographer.FrameCallback? = null
    /**
     * Zero means no window has started, so the first frame seen becomes the start of a one-second
     * window.
     */
    private var lastFrameTimeNanos: Long = 0
    private var frameCount = 0

    private fun onFrame(frameTimeNanos: Long) {
        if (lastFrameTimeNanos == 0L) {
            lastFrameTimeNanos = frameTimeNanos
        }
        frameCount++

        // Report the frame rate once at least one second has passed
        if (frameTimeNanos - lastFrameTimeNanos >= 1000000000L) {
            // Frames counted divided by elapsed seconds; for example, 61 frames over 1.02 s gives
            // about 59.8, which is shown as 59.
            val fps = frameCount / ((frameTimeNanos - lastFrameTimeNanos) / 1000000000f)
            debugView?.setFps(fps.toInt())
            frameCount = 0
            lastFrameTimeNanos = frameTimeNanos
        }
        // A posted frame callback runs only once, so it reposts itself to keep counting.
        Choreographer.getInstance().postFrameCallback(frameCallback)
    }

    fun showDebugView() {
        if (ohoWebView.isPreloaded() || HbWebContainerManager.isDebug().not()) return

        if (debugView == null) {
            debugView = OhoWebDebugView(ohoWebView.context)
            ohoWebView.addView(debugView)
            frameCallback = Choreographer.FrameCallback { onFrame(it) }
            Choreographer.getInstance().postFrameCallback(frameCallback)
        }
    }

    fun stopFrameMonitor() {
        try {
            frameCallback?.let {
                Choreographer.getInstance().removeFrameCallback(it)
                frameCallback = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun pauseFrameMonitor() {
        try {
            frameCallback?.let {
                Choreographer.getInstance().removeFrameCallback(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun resumeFrameMonitor() {
        try {
            frameCallback?.let {
                Choreographer.getInstance().postFrameCallback(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun updateDebugView() {
        debugView?.hideInfo()
    }

    fun isOfflineModeEnabled(): Boolean? = debugView?.isInfoShown()

    fun setOfflineMode(enable: Boolean) {
        debugView?.setOfflineModeStatue(enable)
    }
}
