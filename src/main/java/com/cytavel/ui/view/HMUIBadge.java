/*
 * Draws a small white-text badge as a dot or pill, using a GradientDrawable background plus text
 * settings. The constructor and every setter store fields and then call updateDrawable, which
 * rebuilds background, text, text size and typeface from the current fields. Sizing waits for the
 * next layout pass, where a one-shot listener calls applyLayoutParams. That method picks
 * updateDefaultLayout or updateModeLayout by badgeMode, and both read the borderWidth that
 * updateDrawable last stored.
 */
package com.cytavel.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatTextView;

import com.cytavel.ui.R;

/**
 * 徽标
 *
 */

public class HMUIBadge extends AppCompatTextView {

    //默认模式
    private final int defaultMode = 0;
    //未设置
    private final int unsetValue = -1;
    //尺寸
    private final int sizeOne = 1;
    private final int sizeFour = 4;
    private final int sizeSeven = 7;
    private final int sizeTen = 10;
    private final int sizeTwelve = 12;
    private final int sizeFourteen = 14;
    private final int sizeTwenty = 20;
    //模式
    private final int modeOne = 1;
    /**
     * These mode values and defaultMode are final fields with constant initializers, which lets
     * the switches in updateDrawable and applyLayoutParams use them as case labels.
     */
    private final int modeTwo = 2;
    //圆角
    private final float[] smallCornerRadii = {
            dpToPx(getContext(), 10), dpToPx(getContext(), 10), dpToPx(getContext(), 10), dpToPx(getContext(), 10),
            dpToPx(getContext(), 10), dpToPx(getContext(), 10), dpToPx(getContext(), 1), dpToPx(getContext(), 1)
    };
    /**
     * setCornerRadii takes x/y pairs for top-left, top-right, bottom-right and bottom-left, so
     * both arrays leave the bottom-left corner at 1dp. Field initializers run after the super
     * constructor, so getContext() already works here.
     */
    private final float[] largeCornerRadii = {
            dpToPx(getContext(), 12), dpToPx(getContext(), 12), dpToPx(getContext(), 12), dpToPx(getContext(), 12),
            dpToPx(getContext(), 12), dpToPx(getContext(), 12), dpToPx(getContext(), 1), dpToPx(getContext(), 1)
    };
    //边框宽度
    private int borderWidth = 0;
    //红点模式
    private int badgeMode = defaultMode;
    //左侧渐变颜色
    private int leftColor = unsetValue;
    //右侧渐变颜色
    private int rightColor = unsetValue;
    //字体风格
    private int textStyle = 1;
    //背景颜色
    private int backgroundColor = getResources().getColor(R.color.hmui_config_color_F72626);
    private String text = "";
    /**
     * 边缘是否需要白色描边
     */
    private boolean strokeWhite = false;

    /**
     * Without attributes the field defaults apply: default mode, red fill, bold, empty text, which
     * lays out as a 7dp dot.
     */
    public HMUIBadge(Context context) {
        this(context, null);
    }

    public HMUIBadge(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public HMUIBadge(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        readAttributes(context, attributeSet);
    }

    /**
     * Truncates toward zero, e.g. 10dp at density 2.75 is 27.5 and returns 27.
     */
    public static int dpToPx(Context context, float f) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, f, context.getResources()
                                                                                       .getDisplayMetrics());
    }

    private void readAttributes(Context context, AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.HMUIBadge);
            badgeMode = typedArray.getInt(R.styleable.HMUIBadge_badgeMode, -1);
            // A missing color attribute yields -1, the unset marker: missing gradient colors
            // disable the gradient, and a missing background falls back to the red resource color.
            leftColor = typedArray.getColor(R.styleable.HMUIBadge_leftColor, -1);
            rightColor = typedArray.getColor(R.styleable.HMUIBadge_rightColor, -1);
            textStyle = typedArray.getInt(R.styleable.HMUIBadge_badgeTextStyle, textStyle);
            backgroundColor = typedArray.getColor(R.styleable.HMUIBadge_badgeBackgroundColor, -1);
            strokeWhite = typedArray.getBoolean(R.styleable.HMUIBadge_badgeStrokeWhite, false);
            // A missing text attribute keeps the empty string instead of storing null.
            text = typedArray.getString(R.styleable.HMUIBadge_badgeText) == null ? text : typedArray.getString(R.styleable.HMUIBadge_badgeText);

            typedArray.recycle();
        }
        updateDrawable();
    }

    private void updateDrawable() {
        GradientDrawable gradientDrawable = new GradientDrawable();

        //渐变
        if (rightColor != -1 && leftColor != -1) {
            int startColor = leftColor;
            int endColor = rightColor;
            int[] color = new int[]{startColor, endColor};
            // Both gradient colors are required. The new drawable replaces the blank one, so the
            // corners and stroke below apply to it and backgroundColor is ignored.
            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, color);
        } else {
            //单色背景
            if (backgroundColor == -1) {
                gradientDrawable.setColor(getResources().getColor(R.color.hmui_config_color_F72626));
            } else {
                gradientDrawable.setColor(backgroundColor);
            }
        }

        //模式设置
        switch (badgeMode) {
            // Text sizes here are in dp, so they do not follow the user's font scale.
            case modeOne: {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeTen);
                gradientDrawable.setCornerRadii(smallCornerRadii);
                break;
            }
            case modeTwo: {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeTwelve);
                gradientDrawable.setCornerRadii(largeCornerRadii);
                break;
            }
            // Text longer than two characters is replaced by three middle dots, e.g. "99" stays
            // but "100" does not. The field is overwritten, so the dots remain after a mode change
            // until new text is set.
            case defaultMode: {
                if (text.length() > 2) {
                    text = "\u00b7 \u00b7 \u00b7";
                }
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeTen);
                gradientDrawable.setCornerRadius(dpToPx(getContext(), 10));
                break;
            }
            default:
                break;
        }

        //是否需要白色边缘描边
        if (strokeWhite) {
            // The 1dp stroke adds to both sides, so borderWidth records 2dp for the layout methods
            // to add to sizes and split across padding.
            gradientDrawable.setStroke(dpToPx(getContext(), sizeOne), Color.WHITE);
            borderWidth = 2;
        } else {
            borderWidth = 0;
        }

        //文本设置
        setText(text);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);

        //字体设置
        if (textStyle == 1) {
            setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            setTypeface(Typeface.DEFAULT);
        }

        setBackgroundDrawable(gradientDrawable);
        // The listener unregisters itself after its first call, so each rebuild sizes the view
        // once, using the fields as they are when the layout pass happens.
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override public void onGlobalLayout() {
                        applyLayoutParams();
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
    }

    /**
     * An empty string here selects the dot form, since setBadgeText ignores empty text.
     */
    public void setBadge(int badgeMode, String text) {
        this.text = text;
        this.badgeMode = badgeMode;
        updateDrawable();
    }

    /**
     * Takes color resource IDs; -1 for either leaves both colors unchanged.
     */
    public void setGradientColors(int leftRes, int rightRes) {
        if (leftRes == -1 | rightRes == -1) {
            return;
        }

        leftColor = getResources().getColor(leftRes);
        rightColor = getResources().getColor(rightRes);

        updateDrawable();
    }

    /**
     * Takes a color resource ID; it only shows while no gradient is set.
     */
    public void setBackGroundColor(int color) {
        if (color == -1) {
            return;
        }
        backgroundColor = getResources().getColor(color);

        updateDrawable();
    }

    public void setBadgeText(String text) {
        if (!TextUtils.isEmpty(text)) {
            this.text = text;
            updateDrawable();
        }
    }

    public void setStroke(boolean strokeWhite) {
        if (!strokeWhite) {
            this.strokeWhite = false;
        } else {
            this.strokeWhite = true;
        }
        updateDrawable();
    }

    /**
     * 0 is ignored; 1 is bold and any other value, e.g. 2, gives the normal typeface.
     */
    public void setTextStyle(int textStyle) {
        if (textStyle == 0) {
            return;
        }
        this.textStyle = textStyle;
        updateDrawable();
    }

    /**
     * Sets the default-mode size in dp, plus borderWidth. Empty text gives a 7dp square (9dp with
     * stroke), one character a 14dp square with 4dp side padding (16dp and 5dp with stroke), and
     * longer text wraps its width at 14dp high.
     */
    private void updateDefaultLayout() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(0, 0);
        }
        switch (text.length()) {
            case 0: {
                layoutParams.width = dpToPx(getContext(), borderWidth + 7);
                layoutParams.height = dpToPx(getContext(), borderWidth + 7);
                break;
            }
            case 1: {
                setPadding(dpToPx(getContext(), borderWidth / 2 + sizeFour), 0, dpToPx(getContext(), borderWidth / 2 + sizeFour), 0);
                layoutParams.width = dpToPx(getContext(), borderWidth + 14);
                layoutParams.height = dpToPx(getContext(), borderWidth + 14);
                break;
            }
            default: {
                setPadding(dpToPx(getContext(), borderWidth / 2 + sizeFour), 0, dpToPx(getContext(), borderWidth / 2 + sizeFour), 0);
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = dpToPx(getContext(), borderWidth + 14);
                break;
            }
        }

        setLayoutParams(layoutParams);
    }

    /**
     * Mode 1 wraps at 14dp high with 4dp side padding, mode 2 at 20dp with 7dp. With the stroke,
     * borderWidth / 2 adds 1dp to each padding and borderWidth adds 2dp to the height, e.g. 22dp
     * and 8dp in mode 2.
     */
    private void updateModeLayout() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(0, 0);
        }

        switch (badgeMode) {
            case modeOne: {
                setPadding(dpToPx(getContext(), borderWidth / 2 + sizeFour), 0, dpToPx(getContext(), borderWidth / 2 + sizeFour), 0);
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = dpToPx(getContext(), borderWidth + 14);
                break;
            }
            case modeTwo: {
                setPadding(dpToPx(getContext(), borderWidth / 2 + sizeSeven), 0, dpToPx(getContext(), borderWidth / 2 + sizeSeven), 0);
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = dpToPx(getContext(), borderWidth + 20);
                break;
            }
            default:
                break;
        }
        setLayoutParams(layoutParams);
    }

    private void applyLayoutParams() {
        switch (badgeMode) {
            case defaultMode: {
                updateDefaultLayout();
                break;
            }
            case modeOne:
            case modeTwo: {
                updateModeLayout();
                break;
            }
            default:
                break;
        }
    }
}
