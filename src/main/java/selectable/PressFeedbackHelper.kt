/*
 * Dims and/or shrinks a weakly held root view, or chosen child views under it, whenever
 * updatePressState reports a press change. The touch listener only records whether the last event
 * was a finger lift. That flag decides whether the alpha restore waits or runs on the next
 * message-loop pass. Restores still queued are kept per view so a new press cancels them first.
 * Settings are plain fields read on each update, so setter changes apply from the next press on.
 */
package selectable

import android.animation.ObjectAnimator
import android.view.MotionEvent
import android.view.View
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * viewRef may be null or its view collected; updatePressState then does nothing at all.
 */
class PressFeedbackHelper(private var viewRef: WeakReference<View>?) {

    private var alphaEnable = false
    private var scaleEnable = false
    private var pressedAlpha = 0.6f
    private var disabledAlpha = 0.6f
    private var pressedScale = 0.9f
    /**
     * When non-empty, feedback goes only to these child views looked up under the root, never to
     * the root itself.
     */
    private var pressedViewIds: List<Int> = arrayListOf()
    private var delayAlphaRecover = 250L
    private var changeWhenDisable = true
    private var scaleWithAnimation = true
    private var pressScaleDuration = 40L
    private var releaseScaleDuration = 200L

    /**
     * Base scale multiplied by pressedScale, so with the default 0.9 a press gives 1f * 0.9f =
     * 0.9.
     */
    private val constScaleX = 1f

    // True after ACTION_UP, so the alpha is restored with a delay after a tap.
    private var released = false

    // The alpha restore still waiting to run for each view, so a new press can cancel it.
    private val pendingAlpha = WeakHashMap<View, AlphaRunnable>()

    /**
     * Returns false, so the listener never consumes the event and the view's own press and click
     * handling still run; actions other than down and up, such as cancel, leave released as it
     * was.
     */
    private fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                released = false
            }
            MotionEvent.ACTION_UP -> {
                released = true
            }
        }
        return false
    }

    fun attachTouchListener(view: View) {
        view.setOnTouchListener { v, event ->
            onTouch(v, event)
        }
    }

    /**
     * The enabled check uses current, but feedback targets the root or its listed children. Each
     * listed id must resolve under the root, or the !! throws a NullPointerException.
     */
    fun updatePressState(current: View, pressed: Boolean) {
        viewRef?.get()?.let {
            if (current.isEnabled) {
                if (pressedViewIds.isNotEmpty()) {
                    pressedViewIds.forEach { id ->
                        val view: View = it.findViewById<View>(id)!!
                        applyPressState(view, pressed)
                    }
                } else {
                    applyPressState(it, pressed)
                }
            } else if (changeWhenDisable) {
                it.alpha = disabledAlpha
            }
        }
    }

    private fun applyPressState(view: View, pressed: Boolean) {
        if (alphaEnable) {
            // Cancels any restore still queued for this view so that a quick re-press is not
            // undone by the earlier release.
            pendingAlpha.remove(view)?.let { view.removeCallbacks(it) }
            if (pressed) {
                view.alpha = pressedAlpha
            } else {
                // The map entry stays after the runnable has run until the next call for this view
                // replaces or removes it; WeakHashMap drops it once the view is collected.
                val runnable = AlphaRunnable(view, 1f)
                pendingAlpha[view] = runnable
                // After a finger lift the restore waits delayAlphaRecover (default 250 ms) so a
                // short tap's dim stays visible; otherwise it is posted to run on the next loop
                // pass.
                if (released) {
                    view.postDelayed(runnable, delayAlphaRecover)
                } else {
                    view.post(runnable)
                }
            }
        }
        if (scaleEnable) {
            if (scaleWithAnimation) {
                animateScale(view, pressed)
            } else {
                // Without animation the scale jumps straight to 0.9 on press and back to 1 on
                // release.
                val scale = if (pressed) pressedScale else 1f
                view.scaleX = constScaleX * scale
                view.scaleY = constScaleX * scale
            }
        }
    }

    /**
     * Holds the view only weakly, so a queued restore never stops it from being collected and does
     * nothing once it is gone.
     */
    class AlphaRunnable(view: View, private val alpha: Float) : Runnable {

        private val viewRef = WeakReference<View>(view)

        override fun run() {
            viewRef.get()?.let {
                it.alpha = alpha
            }
        }
    }

    /**
     * Each animator starts from a fixed value, not the current scale: press runs 1 to 0.9 over 40
     * ms, release runs 0.9 to 1 over 200 ms, so releasing mid-press first jumps to 0.9.
     */
    private fun animateScale(view: View, pressed: Boolean) {
        if (pressed) {
            ObjectAnimator.ofFloat(view, "scaleX", constScaleX, pressedScale)
                .setDuration(pressScaleDuration).start()
            ObjectAnimator.ofFloat(view, "scaleY", constScaleX, pressedScale)
                .setDuration(pressScaleDuration).start()
        } else {
            ObjectAnimator.ofFloat(view, "scaleX", pressedScale, constScaleX)
                .setDuration(releaseScaleDuration).start()
            ObjectAnimator.ofFloat(view, "scaleY", pressedScale, constScaleX)
                .setDuration(releaseScaleDuration).start()
        }
    }

    fun setAlphaEnable(alphaEnable: Boolean) {
        this.alphaEnable = alphaEnable
    }

    fun setChangeWhenDisable(changeWhenDisable: Boolean) {
        this.changeWhenDisable = changeWhenDisable
    }

    fun setPressedAlpha(pressedAlpha: Float) {
        this.pressedAlpha = pressedAlpha
    }

    fun setDisabledAlpha(disabledAlpha: Float) {
        this.disabledAlpha = disabledAlpha
    }

    fun setScaleEnable(scaleEnable: Boolean) {
        this.scaleEnable = scaleEnable
    }

    fun setPressedScale(pressedScale: Float) {
        this.pressedScale = pressedScale
    }

    fun setSelectablePressedViewIds(viewIds: List<Int>) {
        this.pressedViewIds = viewIds
    }

    fun setDelayAlphaRecover(delay: Long) {
        this.delayAlphaRecover = delay
    }

    fun setScaleWithAnimation(scaleWithAnimation: Boolean) {
        this.scaleWithAnimation = scaleWithAnimation
    }

    fun setPressScaleDuration(duration: Long) {
        this.pressScaleDuration = duration
    }

    fun setReleaseScaleDuration(duration: Long) {
        this.releaseScaleDuration = duration
    }

    /**
     * Later updates use the new root; restores already posted still target the old views.
     */
    fun setViewRef(viewRef: WeakReference<View>?) {
        this.viewRef = viewRef
    }

    fun isAlphaEnable(): Boolean {
        return alphaEnable
    }

    fun isScaleEnable(): Boolean {
        return scaleEnable
    }

    fun isChangeWhenDisable(): Boolean {
        return changeWhenDisable
    }

    fun getDelayAlphaRecover(): Long {
        return delayAlphaRecover
    }

    fun getDisabledAlpha(): Float {
        return disabledAlpha
    }

    fun getPressScaleDuration(): Long {
        return pressScaleDuration
    }

    fun getPressedAlpha(): Float {
        return pressedAlpha
    }

    fun getPressedScale(): Float {
        return pressedScale
    }

    fun getReleaseScaleDuration(): Long {
        return releaseScaleDuration
    }

    fun isScaleWithAnimation(): Boolean {
        return scaleWithAnimation
    }

    fun getSelectablePressedViewIds(): List<Int> {
        return pressedViewIds
    }

    fun getViewRef(): WeakReference<View>? {
        return viewRef
    }
}
