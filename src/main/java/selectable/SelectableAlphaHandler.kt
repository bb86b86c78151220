/*
 * Implements Selectable by creating one PressFeedbackHelper on the first bind with a non-null view
 * and attaching its touch listener. It then loads every styled attribute into that helper. The
 * remaining overrides only forward to the helper and do nothing while it is null, so calls before
 * bindView are lost.
 */
package selectable

import android.util.AttributeSet
import android.view.View
import com.cytavel.ui.R
import java.lang.ref.WeakReference

class SelectableAlphaHandler : Selectable {

    /**
     * Stays null until bindView gets a non-null view or setViewHelper supplies one.
     */
    private var viewHelper: PressFeedbackHelper? = null

    override fun bindView(view: View?, attrs: AttributeSet?) {
        // A null view returns before any attribute is read, leaving the helper and its settings as
        // they were.
        if (view == null) return
        // A later bindView reuses the helper even for a different view. The helper stays tied to
        // the first view and no listener is attached to the new one, while the new attributes
        // overwrite the settings.
        if (viewHelper == null) {
            viewHelper = PressFeedbackHelper(WeakReference(view))
            viewHelper?.attachTouchListener(view)
        }
        // attrs may be null; each read then falls back to its default, which matches the helper's
        // own field defaults.
        view.context.obtainStyledAttributes(attrs, R.styleable.HMUISelectableAlpha).run {
            setPressedAlpha(
                getFloat(
                    R.styleable.HMUISelectableAlpha_hmui_selectablePressedAlpha,
                    0.6f
                )
            )
            setDisableAlpha(
                getFloat(
                    R.styleable.HMUISelectableAlpha_hmui_selectableDisableAlpha,
                    0.6f
                )
            )
            setAlphaEnable(
                getBoolean(
                    R.styleable.HMUISelectableAlpha_hmui_selectableAlphaEnable,
                    false
                )
            )
            setPressedScale(
                getFloat(
                    R.styleable.HMUISelectableAlpha_hmui_selectablePressedScale,
                    0.9f
                )
            )
            setScaleEnable(
                getBoolean(
                    R.styleable.HMUISelectableAlpha_hmui_selectableScaleEnable,
                    false
                )
            )
            // The delay is read as an int of milliseconds and widened, e.g. 250 becomes 250L.
            setDelayWhenAlphaRecover(
                getInt(
                    R.styleable.HMUISelectableAlpha_hmui_delayAlphaRecover,
                    250
                ).toLong()
            )
            setScaleWithAnimation(
                getBoolean(
                    R.styleable.HMUISelectableAlpha_hmui_scaleWithAnimation,
                    true
                )
            )
            setPressScaleDuration(
                getInt(
                    R.styleable.HMUISelectableAlpha_hmui_pressScaleDuration,
                    40
                ).toLong()
            )
            setReleaseScaleDuration(
                getInt(
                    R.styleable.HMUISelectableAlpha_hmui_releaseScaleDuration,
                    200
                ).toLong()
            )
            // Recycled only after the last read, since the typed array must not be used
            // afterwards.
            recycle()
        }
    }

    override fun getViewHelper(): PressFeedbackHelper? {
        return viewHelper
    }

    /**
     * Swapping the helper does not attach its touch listener, and settings loaded by bindView stay
     * with the old one.
     */
    override fun setViewHelper(viewHelper: PressFeedbackHelper?) {
        this.viewHelper = viewHelper
    }

    override fun setAlphaEnable(alphaEnable: Boolean) {
        viewHelper?.setAlphaEnable(alphaEnable)
    }

    override fun setPressedAlpha(pressedAlpha: Float) {
        viewHelper?.setPressedAlpha(pressedAlpha)
    }

    override fun setDisableAlpha(disableAlpha: Float) {
        viewHelper?.setDisabledAlpha(disableAlpha)
    }

    override fun setScaleEnable(scaleEnable: Boolean) {
        viewHelper?.setScaleEnable(scaleEnable)
    }

    override fun setPressedScale(pressedScale: Float) {
        viewHelper?.setPressedScale(pressedScale)
    }

    /**
     * Ids are handed over as the same list; the helper does not copy it.
     */
    override fun setSelectPressedView(list: List<Int>) {
        viewHelper?.setSelectablePressedViewIds(list)
    }

    override fun setDelayWhenAlphaRecover(delay: Long) {
        viewHelper?.setDelayAlphaRecover(delay)
    }

    /**
     * Not read from attributes in bindView, so it stays at the helper's default of true unless set
     * here.
     */
    override fun setChangeWhenDisable(changeWhenDisable: Boolean) {
        viewHelper?.setChangeWhenDisable(changeWhenDisable)
    }

    override fun setScaleWithAnimation(scaleWithAnimation: Boolean) {
        viewHelper?.setScaleWithAnimation(scaleWithAnimation)
    }

    override fun setPressScaleDuration(duration: Long) {
        viewHelper?.setPressScaleDuration(duration)
    }

    override fun setReleaseScaleDuration(duration: Long) {
        viewHelper?.setReleaseScaleDuration(duration)
    }

}
