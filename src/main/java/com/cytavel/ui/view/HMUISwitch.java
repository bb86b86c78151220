/*
 * Draws a 50×30 dp toggle from three child views stacked in this FrameLayout: a rounded track, a
 * white round thumb, and a loading indicator that starts invisible. Clicks on the track or thumb
 * reach onClick. Depending on the model, onClick either toggles at once or, in MODEL_SWITCH, first
 * moves to STATE_LOADING and waits for finishLoading before toggling. toggleSwitch updates
 * switchState, runs a 200 ms animation that slides the thumb 20 dp and blends the track color,
 * then reports the new state. onLayout places the thumb from switchState, so the layout and both
 * ends of the animation agree.
 */
package com.cytavel.ui.view;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cytavel.ui.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * switch开关
 */

public class HMUISwitch extends FrameLayout implements View.OnClickListener {

    private final int whiteColor = getResources().getColor(R.color.hmui_config_color_white);
    private final int grayColor = getResources().getColor(R.color.hmui_config_color_E1E6EB);
    private int switchBackgroundColor = getResources().getColor(R.color.hmui_config_color_0088FF);
    private final int noColor = -1;
    private final int zeroValue = 0;
    /**
     * Sizes are converted from dp once, at construction. thumbMargin and thumbEnd are used as
     * coordinates, so the off thumb spans 1 dp to 29 dp inside the 30 dp high track.
     */
    private final int thumbMargin = dpToPx(getContext(), 1.0F);
    private final int loadingMargin = dpToPx(getContext(), 7.0F);
    private final int cornerRadius = dpToPx(getContext(), 20.0F);
    private final int loadingSize = dpToPx(getContext(), 23.0F);
    private final int thumbSize = dpToPx(getContext(), 28.0F);
    private final int thumbEnd = dpToPx(getContext(), 29.0F);
    private final int switchHeight = dpToPx(getContext(), 30.0F);
    private final int switchWidth = dpToPx(getContext(), 50.0F);

    private SwitchCheckedListener listener;
    private View backgroundView;
    private View thumbView;
    private HMUICheckBoxLoading loadingView;
    /**
     * Holds one of the three STATE_ constants. The track color and thumb position are derived from
     * it, and it changes as soon as a toggle starts, not when the animation ends.
     */
    private int switchState = STATE_OFF;
    /**
     * MODEL_CHECK toggles on every click; MODEL_SWITCH sends an off switch into loading first.
     */
    private int switchModel = MODEL_CHECK;
    public static final int STATE_OFF = 0;
    public static final int STATE_ON = 1;
    public static final int STATE_LOADING = 2;
    public static final int MODEL_CHECK = 0;
    public static final int MODEL_SWITCH = 1;



    public HMUISwitch(Context context) {
        this(context, null);
    }

    public HMUISwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HMUISwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Styled attributes are read only when the view is inflated from XML; without attrs the
        // default color and MODEL_CHECK stay.
        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.HMUISwitch);
            if (switchBackgroundColor == getResources().getColor(R.color.hmui_config_color_0088FF)) {
                switchBackgroundColor = attributes.getInt(R.styleable.HMUISwitch_switchBackgroundColor, switchBackgroundColor);
            }
            switchModel = attributes.getInt(R.styleable.HMUISwitch_switchModel, MODEL_CHECK);
            attributes.recycle();
        }

        // Children are added in this order so the thumb draws over the track and the loading
        // indicator draws over the thumb.
        addBackgroundView();
        addThumbView();
        addLoadingView();
    }

    private void addBackgroundView() {
        backgroundView = new View(getContext());
        GradientDrawable drawable = new GradientDrawable();
        // The track color follows switchState, so rebuilding the views keeps the current on or off
        // color.
        drawable.setColor(switchState == STATE_ON ? switchBackgroundColor : grayColor);
        drawable.setCornerRadius(cornerRadius);
        backgroundView.setBackgroundDrawable(drawable);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(switchWidth, switchHeight);
        backgroundView.setLayoutParams(lp);
        // The track and the thumb both send clicks to onClick, so tapping either one acts the
        // same.
        backgroundView.setOnClickListener(this);
        addView(backgroundView);
    }

    private void addThumbView() {
        thumbView = new View(getContext());
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(whiteColor);
        drawable.setCornerRadius(cornerRadius);
        thumbView.setBackgroundDrawable(drawable);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(thumbSize, thumbSize);
        thumbView.setLayoutParams(lp);
        thumbView.setOnClickListener(this);
        addView(thumbView);
    }

    private void addLoadingView() {
        loadingView = new HMUICheckBoxLoading(getContext());
        // INVISIBLE keeps the indicator in layout while hidden; it is shown only when a
        // MODEL_SWITCH click enters STATE_LOADING.
        loadingView.setVisibility(INVISIBLE);
        addView(loadingView);
    }

    /**
     * Only registers the thumb movement; toggleSwitch starts the animator later. switchState
     * becomes STATE_ON here, before the thumb moves.
     */
    private void animateThumbOn(ValueAnimator thumbAnimator) {
        if (thumbAnimator == null) {
            return;
        }

        thumbAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                // The animated value runs from 0 to 20. At 0 the thumb spans 1 to 29 dp, the off
                // position from onLayout; at 20 it spans 21 to 49 dp, the on position.
                thumbView.layout(dpToPx(getContext(), animatedValue + 1), thumbMargin, dpToPx(getContext(), animatedValue + 29), thumbEnd);
            }
        });
        switchState = STATE_ON;
    }

    private void animateThumbOff(ValueAnimator thumbAnimator) {
        if (thumbAnimator == null) {
            return;
        }

        thumbAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                // Mirrors the on slide: 0 gives 21 to 49 dp and 20 gives 1 to 29 dp, so the same 0
                // to 20 animator moves the thumb left.
                thumbView.layout(dpToPx(getContext(), 21 - animatedValue), thumbMargin, dpToPx(getContext(), 49 - animatedValue), thumbEnd);
            }
        });
        switchState = STATE_OFF;
    }


    /**
     * Any state other than STATE_ON, including STATE_LOADING, turns the switch on. The listener
     * gets the new state while the 200 ms animation is still running.
     */
    private void toggleSwitch() {
        ValueAnimator thumbAnimator = ValueAnimator.ofInt(zeroValue, 20);
        ValueAnimator backgroundAnimator;
        if (switchState == STATE_ON) {
            animateThumbOff(thumbAnimator);
            backgroundAnimator = ValueAnimator.ofInt(switchBackgroundColor, grayColor);
        } else {
            animateThumbOn(thumbAnimator);
            backgroundAnimator = ValueAnimator.ofInt(grayColor, switchBackgroundColor);
        }

        // ArgbEvaluator blends each color channel separately; without it, ofInt would interpolate
        // the packed color integers as plain numbers.
        backgroundAnimator.setEvaluator(new ArgbEvaluator());
        backgroundAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(animatedValue);
                drawable.setCornerRadius(cornerRadius);
                backgroundView.setBackgroundDrawable(drawable);
            }
        });

        // Playing both animators together under one 200 ms duration makes the thumb and the color
        // finish at the same time.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(backgroundAnimator, thumbAnimator);
        animatorSet.setDuration(200L);
        animatorSet.start();


        if (listener != null) {
            listener.onCheckedChanged(switchState);
        }
    }

    /**
     * Scales by the screen density and truncates toward zero. For example, 1 dp at density 2.75
     * gives 2.75, stored as 2 px.
     */
    public static int dpToPx(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics());
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // In MODEL_SWITCH, an off switch enters loading instead of toggling and a loading switch
        // ignores the click. An on switch falls through and toggles off. Every exit path reports
        // the click to the analytics helper.
        if (switchModel == MODEL_SWITCH) {
            if (switchState == STATE_OFF) {
                loadingView.setVisibility(VISIBLE);
                switchState = STATE_LOADING;
                // 显示loading，通知监听者进入加载状态
                if (listener != null) {
                    listener.onCheckedChanged(STATE_LOADING);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (switchState == STATE_LOADING) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
        }

        // Reached on every click in MODEL_CHECK, and in MODEL_SWITCH only when the switch is on.
        toggleSwitch();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children are placed at fixed coordinates, regardless of the bounds this view received.
        backgroundView.layout(0, 0, switchWidth, switchHeight);
        if (switchState == STATE_ON) {
            thumbView.layout(dpToPx(getContext(), 21.0F), thumbMargin, dpToPx(getContext(), 49.0F), thumbEnd);
        } else {
            thumbView.layout(thumbMargin, thumbMargin, thumbEnd, thumbEnd);
        }
        // The indicator covers 7 to 23 dp, a 16 dp square centered at 15 dp. That is the center of
        // the off thumb, where loading appears.
        loadingView.layout(loadingMargin, loadingMargin, loadingSize, loadingSize);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // super.onMeasure runs first so the children get measured; the size is then forced to
        // 50×30 dp whatever the parent asks for.
        setMeasuredDimension(switchWidth, switchHeight);
    }

    /**
     * Returns this so calls can be chained. The new model applies from the next click.
     */
    public HMUISwitch setSwitchModel(int switchModel) {
        this.switchModel = switchModel;
        return this;
    }

    /**
     * 结束loading并切换开关
     */
    public void finishLoading() {
        // Does nothing unless a MODEL_SWITCH click has put the switch into loading. In that case
        // the toggle turns it on and notifies the listener with STATE_ON.
        if (switchModel == MODEL_SWITCH && switchState == STATE_LOADING) {
            loadingView.setVisibility(INVISIBLE);
            toggleSwitch();
        }
    }

    /**
     * The argument is a color resource id, not a color value. All children are discarded and
     * rebuilt so the track drawable takes the new color at the current state, and the new views
     * get click handlers again.
     */
    public void setSwitchClickBackgroundColor(int switchClickBackgroundColor) {
        switchBackgroundColor = getResources().getColor(switchClickBackgroundColor);
        removeAllViews();
        addBackgroundView();
        addThumbView();
        addLoadingView();
    }

    /**
     * Holds a single listener: a later call replaces it, and null stops notifications.
     */
    public void setOnSwitchCheckedChangedListener(SwitchCheckedListener listener) {
        this.listener = listener;
    }

    /**
     * Receives STATE_LOADING when loading starts, and STATE_ON or STATE_OFF when each toggle
     * starts.
     */
    public interface SwitchCheckedListener {
        void onCheckedChanged(int switchState);
    }
}
