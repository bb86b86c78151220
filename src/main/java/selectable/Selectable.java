package selectable;

import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * Press feedback (alpha and scale) of a selectable view: the settings a PressFeedbackHelper takes,
 * read from the HMUISelectableAlpha attributes by bindView or set one by one.
 */
public interface Selectable {

    void bindView(View view, AttributeSet attrs);

    PressFeedbackHelper getViewHelper();

    void setViewHelper(PressFeedbackHelper viewHelper);

    void setPressedAlpha(float pressedAlpha);

    void setDisableAlpha(float disableAlpha);

    void setAlphaEnable(boolean alphaEnable);

    void setChangeWhenDisable(boolean changeWhenDisable);

    void setDelayWhenAlphaRecover(long delayWhenAlphaRecover);

    void setSelectPressedView(List<Integer> selectPressedView);

    void setScaleWithAnimation(boolean scaleWithAnimation);

    void setScaleEnable(boolean scaleEnable);

    void setPressedScale(float pressedScale);

    void setPressScaleDuration(long pressScaleDuration);

    void setReleaseScaleDuration(long releaseScaleDuration);
}
