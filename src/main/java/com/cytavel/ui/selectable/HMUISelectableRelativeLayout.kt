/*
 * Makes a RelativeLayout satisfy Selectable by passing every call to one private
 * SelectableAlphaHandler. Construction binds this view and its XML attributes to the handler.
 * Every pressed-state change is then handed to the PressFeedbackHelper that the handler holds at
 * that moment. Alpha and scale options are forwarded without being kept in this class.
 */
package com.cytavel.ui.selectable

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import selectable.PressFeedbackHelper
import selectable.Selectable
import selectable.SelectableAlphaHandler

/**
 * JvmOverloads produces the one-, two- and three-argument constructors, so the (Context,
 * AttributeSet) form used by XML inflation exists.
 */
class HMUISelectableRelativeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), Selectable {

    var attrs: AttributeSet? = null
    /**
     * Keep this above init, because initializers run top to bottom and bindView in init
     * dereferences this handler.
     */
    private val helper = SelectableAlphaHandler()

    init {
        // Here attrs on the right is the constructor parameter, which shadows the property inside
        // init.
        this.attrs = attrs
        bindView(this, attrs)
    }
    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)

        // The framework state is set first; the helper is fetched anew each time, and null means
        // nothing more happens.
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
        // The duration is forwarded unchecked; any limits on it are left to the handler.
        helper.setReleaseScaleDuration(releaseScaleDuration)
    }

}
