/*
 * Makes a FrameLayout satisfy Selectable by routing every call to one private
 * SelectableAlphaHandler. Construction binds this view and its XML attributes to the handler. From
 * then on, each pressed-state change reaches whatever PressFeedbackHelper the handler currently
 * returns. Alpha and scale settings are only passed through and are not stored here.
 */
package com.cytavel.ui.selectable

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import selectable.PressFeedbackHelper
import selectable.Selectable
import selectable.SelectableAlphaHandler

/**
 * JvmOverloads generates the one-, two- and three-argument constructors, so layout inflation can
 * use the (Context, AttributeSet) one.
 */
class HMUISelectableFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), Selectable {
    var attrs: AttributeSet? = null
    /**
     * Declared before init on purpose, because Kotlin runs initializers in source order and
     * bindView needs this handler to exist already.
     */
    private val helper = SelectableAlphaHandler()

    init {
        // In init, the bare name attrs is the constructor parameter, so this copies it into the
        // public property.
        this.attrs = attrs
        bindView(this, attrs)
    }
    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        // Runs after the framework records the new state; a null helper means no feedback is
        // applied.
        viewHelper?.updatePressState(this, pressed)
    }

    override fun bindView(view: View?, attrs: AttributeSet?) {
        helper.bindView(view, attrs)
    }

    fun onSelectableInit() {}
    override fun getViewHelper(): PressFeedbackHelper? {
        return helper.getViewHelper()
    }

    override fun setViewHelper(viewHelper: PressFeedbackHelper?) {
        helper.setViewHelper(viewHelper)
    }

    override fun setPressedAlpha(pressedAlpha: Float) {
        helper.setPressedAlpha(pressedAlpha)
    }

    override fun setDisableAlpha(disableAlpha: Float) {
        helper.setDisableAlpha(disableAlpha)
    }

    override fun setAlphaEnable(alphaEnable: Boolean) {
        helper.setAlphaEnable(alphaEnable)
    }

    override fun setChangeWhenDisable(changeWhenDisable: Boolean) {
        helper.setChangeWhenDisable(changeWhenDisable)
    }

    override fun setDelayWhenAlphaRecover(delayWhenAlphaRecover: Long) {
        helper.setDelayWhenAlphaRecover(delayWhenAlphaRecover)
    }

    override fun setSelectPressedView(selectPressedView: List<Int>) {
        helper.setSelectPressedView(selectPressedView)
    }

    override fun setScaleWithAnimation(scaleWithAnimation: Boolean) {
        helper.setScaleWithAnimation(scaleWithAnimation)
    }

    override fun setScaleEnable(scaleEnable: Boolean) {
        helper.setScaleEnable(scaleEnable)
    }

    override fun setPressedScale(pressedScale: Float) {
        helper.setPressedScale(pressedScale)
    }

    override fun setPressScaleDuration(pressScaleDuration: Long) {
        helper.setPressScaleDuration(pressScaleDuration)
    }

    override fun setReleaseScaleDuration(releaseScaleDuration: Long) {
        // No range check is done here; the duration reaches the handler unchanged.
        helper.setReleaseScaleDuration(releaseScaleDuration)
    }
}
