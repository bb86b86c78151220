/*
 * Makes a LinearLayout satisfy Selectable by delegating every call to one private
 * SelectableAlphaHandler. Construction binds this view and its XML attributes to that handler.
 * Each pressed-state change afterwards is sent to the PressFeedbackHelper the handler holds at
 * that time. The alpha and scale values set here live only in the handler.
 */
package com.cytavel.ui.selectable

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import selectable.PressFeedbackHelper
import selectable.Selectable
import selectable.SelectableAlphaHandler

/**
 * JvmOverloads yields the one-, two- and three-argument constructors that inflation from XML
 * relies on.
 */
class HMUISelectableLinearLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), Selectable {
    var attrs: AttributeSet? = null
    /**
     * Has to precede init, since initializers execute in source order; moved below it, the handler
     * would be null when bindView is called.
     */
    private val helper = SelectableAlphaHandler()

    init {
        this.attrs = attrs
        bindView(this, attrs)
    }
    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        // getViewHelper is called on every change, so swapping the helper takes effect on the next
        // press, and null disables the update.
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

    /**
     * The same list reference is passed on; this class keeps no copy.
     */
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
        helper.setReleaseScaleDuration(releaseScaleDuration)
    }
}
