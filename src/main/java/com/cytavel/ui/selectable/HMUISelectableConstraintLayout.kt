/*
 * Makes a ConstraintLayout satisfy Selectable by forwarding every call to one private
 * SelectableAlphaHandler. Construction binds this view and its XML attributes to the handler. Each
 * later pressed-state change goes to whatever PressFeedbackHelper the handler holds at that
 * moment. The alpha and scale setters keep no state in this class.
 */
package com.cytavel.ui.selectable

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import selectable.PressFeedbackHelper
import selectable.Selectable
import selectable.SelectableAlphaHandler

/**
 * JvmOverloads emits the one-, two- and three-argument constructors, so XML inflation can call the
 * (Context, AttributeSet) form.
 */
class HMUISelectableConstraintLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), Selectable {
    var attrs: AttributeSet? = null
    /**
     * Must stay above init, because initializers run in source order; placed below it, the handler
     * would still be null when bindView runs.
     */
    private val helper = SelectableAlphaHandler()

    init {
        this.attrs = attrs
        bindView(this, attrs)
    }
    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        // The helper is read afresh on each call, so one set via setViewHelper applies from the
        // next press, and null skips the feedback.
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
     * The list reference goes to the handler as is.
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
