/*
 * Draws a text label whose fill, outline and text colors come from a palette picked by colorStyle,
 * with optional per-color overrides and a two-color horizontal gradient. Attributes and setters
 * only store fields and call updateDrawable, which resolves palette colors, applies overrides,
 * builds the GradientDrawable and sets text size and typeface. Height and padding follow on the
 * next layout pass, when a one-shot listener calls updateLayoutParams and labelMode picks the
 * small or large size.
 */
package com.cytavel.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatTextView;

import com.cytavel.ui.R;

/**
 * 标签
 */

public class HMUILabel extends AppCompatTextView {

    //未设置
    private final int unsetValue = -1;
    //默认模式
    private final int defaultMode = 0;
    //边框宽度
    private final float strokeWidth = (float) 0.5;
    //尺寸
    private final int sizeOne = 1;
    private final int sizeFour = 4;
    private final int sizeSix = 6;
    //字体大小
    private final int textSizeSmall = 11;
    /**
     * setTextSize(float) reads these as sp, so unlike dp they follow the user's font scale.
     */
    private final int textSizeLarge = 14;
    //高度
    private final int heightSmall = 16;
    /**
     * Heights in dp for labelMode 0 and for every other mode.
     */
    private final int heightLarge = 24;
    //字体风格
    private int textStyle = 0;
    //字体颜色
    private int textColor = unsetValue;
    //左侧渐变颜色
    private int leftColor = unsetValue;
    //右侧渐变颜色
    private int rightColor = unsetValue;
    //边框颜色
    private int strokeColor = unsetValue;
    //模式
    private int labelMode = -1;
    //风格
    private int colorStyle = -1;
    //背景圆角
    private int radius = unsetValue;
    //背景颜色
    private int backgroundColor = unsetValue;

    /**
     * Set by the background, stroke and text color setters. readAttributes skips the matching
     * attribute while a flag is true and clears the flag instead.
     */
    private boolean textColorSet = false;
    private boolean strokeColorSet = false;
    private boolean backgroundColorSet = false;

    /**
     * Without attributes, colorStyle -1 takes the palette's default blue entry and labelMode -1
     * counts as the large mode.
     */
    public HMUILabel(Context context) {
        this(context, null);
    }

    public HMUILabel(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public HMUILabel(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        readAttributes(context, attributeSet);
    }

    /**
     * Truncates toward zero, e.g. 0.5dp at density 1.5 is 0.75 and returns 0.
     */
    public static int dpToPx(Context context, float f) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, f, context.getResources()
                                                                                       .getDisplayMetrics());
    }

    //构造
    private void readAttributes(Context context, AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.HMUILabel);
            //所有属性取值
            textStyle = typedArray.getInt(R.styleable.HMUILabel_labelTextStyle, textStyle);
            // Missing gradient colors stay -1, and the gradient needs both set.
            leftColor = typedArray.getColor(R.styleable.HMUILabel_labelLeftColor, leftColor);
            rightColor = typedArray.getColor(R.styleable.HMUILabel_labelRightColor, rightColor);
            //字体颜色
            if (!textColorSet) {
                textColor = typedArray.getColor(R.styleable.HMUILabel_labelTextColor, textColor);
            } else {
                textColorSet = false;
            }
            //背景颜色
            if (!backgroundColorSet) {
                backgroundColor = typedArray.getColor(R.styleable.HMUILabel_labelBackgroundColor, backgroundColor);
            } else {
                backgroundColorSet = false;
            }
            //边框颜色
            if (!strokeColorSet) {
                strokeColor = typedArray.getColor(R.styleable.HMUILabel_labelStrokeColor, strokeColor);
            } else {
                strokeColorSet = false;
            }

            labelMode = typedArray.getInt(R.styleable.HMUILabel_labelMode, labelMode);
            colorStyle = typedArray.getInt(R.styleable.HMUILabel_labelColorStyle, colorStyle);
            // Read as a raw integer and later given to setCornerRadius unconverted, so it counts
            // in pixels; -1 asks for the 4dp default.
            radius = typedArray.getInt(R.styleable.HMUILabel_labelRadius, radius);
            typedArray.recycle();
        }

        // Runs even without attributes, so the view is always styled once.
        updateDrawable();
    }

    /**
     * Palette colors go into locals so the fields hold only explicit overrides; an override wins
     * whenever it is not -1.
     */
    private void updateDrawable() {
        //背景
        GradientDrawable gradientDrawable = new GradientDrawable();

        int bgColor = unsetValue;
        int strokeColorInner = unsetValue;
        int textColorInner = unsetValue;

        // Every entry sets a fill and text color, and styles 2, 8, 11, 14 and 17 also set an
        // outline. 12, -1 and other unlisted values get the default blue fill with white text.
        switch (colorStyle) {
            case 0: {
                bgColor = getResources().getColor(R.color.hmui_label_background_color_red_regular);
                textColorInner = getResources().getColor(R.color.hmui_label_text_color_white);
                break;
            }
            case 1: {
                bgColor = getResources().getColor(R.color.hmui_label_background_color_red_medium);
                textColorInner = getResources().getColor(R.color.hmui_label_text_color_red_regular);
                break;
            }
            case 2: {
                bgColor = getResources().getColor(R.color.hmui_label_background_color_white);
                strokeColorInner = getResources().getColor(R.color.hmui_label_stroke_color_red);
                textColorInner = getResources().getColor(R.color.hmui_label_text_color_red_regular);
                break;
            }
            case 3: {
                bgColor = getResources().getColor(R.color.hmui_label_background_color_orange_regular);
                textColorInner = getResources().getColor(R.color.hmui_label_text_color_white);
                break;
            }
            case 4: {
                bgColor = getResources().getColor(R.color.hmui_label_background_color_orange_medium);
                textColorInner = getResources().getColor(R.color.hmui_label_text_color_orange_regular);
                break;
            }
            case 5: {
                bgColor = getResources().getColor(R.color.hmui_label_background_color_orange_medium);
                textColorInner = getResources().getColor(R.color.hmui_label_text_color_orange_medium);
                break;
            }
            case 6: {
                bgColor = getResources().getColor(R.color.hmui_label_background_color_yellow_regular);
                textColorInner = getResources().getColor(R.color.hmui_label_background_color_white);
                break;
            }
            case 7: {
                bgColor = getResources().getColor(R.color.hmui_label_background_color_yellow_medium);
                textColorInner = getResources().getColor(R.color.hmui_label_text_color_yellow_regular);
                break;
            }
            case 8: {
                bgColor = getResources().getColor(R.color.hmui_label_background_color_yellow_medium);
                strokeColorInner = getResources().getColor(R.color.hmui_label_stroke_color_yellow);
                textColorInner = getResources().getColor(R.color.hmui_label_text_color_yellow_medium);
                break;
            }
            case 9: {
                bgColor = getResources().getColor(R.color.hmui_label_background_color_green_regular);
                textColorInner = getResources().getColor(R.color.hmui_label_text_color_white);
                break;
            }
            case 10: {
                bgColor = getResources().getColor(R.color.hmui_label_background_color_green_medium);
                textColorInner = getResources().getColor(R.color.hmui_label_text_color_green_regular);
                break;
            }
            case 11: {
                bgColor = getResources().getColor(R.color.hmui_label_text_color_white);
                strokeColorInner = getResources().getColor(R.color.hmui_label_stroke_color_green);
                textColorInner = getResources().getColor(R.color.hmui_label_text_color_green_medium);
                break;
            }
            case 13: {
                bgColor = getResources().getColor(R.color.hmui_label_background_color_blue_medium);
                textColorInner = getResources().getColor(R.color.hmui_label_text_color_blue_medium);
                break;
            }
            case 14: {
                bgColor = getResources().getColor(R.color.hmui_label_text_color_white);
                strokeColorInner = getResources().getColor(R.color.hmui_label_stroke_color_blue);
                textColorInner = getResources().getColor(R.color.hmui_label_text_color_blue_medium);
                break;
            }
            case 15: {
                bgColor = getResources().getColor(R.color.hmui_label_background_color_gray_regular);
                textColorInner = getResources().getColor(R.color.hmui_label_text_color_white);
                break;
            }
            case 16: {
                bgColor = getResources().getColor(R.color.hmui_label_background_color_gray_medium);
                textColorInner = getResources().getColor(R.color.hmui_label_text_color_gray);
                break;
            }
            case 17: {
                bgColor = getResources().getColor(R.color.hmui_label_text_color_white);
                strokeColorInner = getResources().getColor(R.color.hmui_label_stroke_color_gray);
                textColorInner = getResources().getColor(R.color.hmui_label_text_color_gray);
                break;
            }
            default: {
                bgColor = getResources().getColor(R.color.hmui_label_background_color_blue_regular);
                textColorInner = getResources().getColor(R.color.hmui_label_text_color_white);
                break;
            }
        }

        //设置背景颜色
        int backgroundColor = this.backgroundColor;
        // The locals shadow the fields, so the overrides stay -1 and a later palette change still
        // takes effect.
        if (backgroundColor == -1) {
            backgroundColor = bgColor;
        }

        //设置边框颜色
        int strokeColor = this.strokeColor;
        // With neither an override nor a palette outline, strokeColor stays -1 and the stroke
        // below is skipped.
        if (strokeColor == -1) {
            strokeColor = strokeColorInner;
        }

        //文字颜色默认设置
        int textColor = this.textColor;
        if (textColor == -1) {
            textColor = textColorInner;
        }

        //标签圆角默认设置
        if (radius == -1) {
            // The default is written back in pixels, e.g. 8 at density 2, so later rebuilds reuse
            // it.
            radius = dpToPx(getContext(), sizeFour);
        }

        //渐变
        if (rightColor != -1 && leftColor != -1) {
            int startColor = leftColor;
            int endColor = rightColor;
            int[] color = new int[]{startColor, endColor};
            // The gradient replaces the fill, including a background override; the outline and
            // radius below go onto the new drawable.
            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, color);
        } else {
            //单色背景
            gradientDrawable.setColor(backgroundColor);
        }

        //边框
        if (strokeColor != -1) {
            // 0.5dp truncates, e.g. to 1px at density 2 or 3.
            gradientDrawable.setStroke(dpToPx(getContext(), strokeWidth), strokeColor);
        }

        //圆角
        gradientDrawable.setCornerRadius(radius);

        //模式设计
        if (labelMode == defaultMode) {
            // Only mode 0 gets 11sp; the default -1 and any other value get 14sp.
            setTextSize(textSizeSmall);
        } else {
            setTextSize(textSizeLarge);
        }

        //字体颜色
        setTextColor(textColor);
        setGravity(Gravity.CENTER);

        //字体设置
        if (textStyle != 1) {
            // Only textStyle 1 is bold.
            setTypeface(Typeface.DEFAULT);
        } else {
            setTypeface(Typeface.DEFAULT_BOLD);
        }
        setBackgroundDrawable(gradientDrawable);
        // The listener unregisters itself after its first call, so each rebuild sizes the view
        // once.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                updateLayoutParams();
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * The locals shadow the fields of the same names and hold pixels. Mode 0 wraps its width at
     * 16dp high with 4dp side padding, other modes at 24dp with 6dp. The 0.5dp bottom padding is
     * 1px at density 2 but 0px at density 1.
     */
    private void updateLayoutParams() {
        int strokeWidth = dpToPx(getContext(), 0.5f);
        int sizeFour = dpToPx(getContext(), 4);
        int sizeSix = dpToPx(getContext(), 6);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // A view without params gets fresh ones, which are filled in and set below.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(0, 0);
        }
        if (labelMode == defaultMode) {
            setPadding(sizeFour, 0, sizeFour, strokeWidth);
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = dpToPx(getContext(), heightSmall);
        } else {
            setPadding(sizeSix, 0, sizeSix, strokeWidth);
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = dpToPx(getContext(), heightLarge);
        }
        setLayoutParams(layoutParams);
    }

    /**
     * Takes color resource IDs; -1 for either leaves the gradient unchanged.
     */
    public void setGradientColors(int leftColor, int rightColor) {
        if (leftColor == -1 | rightColor == -1) {
            return;
        }
        this.leftColor = getResources().getColor(leftColor);
        this.rightColor = getResources().getColor(rightColor);

        updateDrawable();
    }

    /**
     * Accepts 0 to 17; 12 has no palette entry and renders like the default style. Overrides set
     * earlier still win over the new palette.
     */
    public void setColorStyle(int style) {
        if (style < 0 || style > 17) {
            return;
        }
        colorStyle = style;
        updateDrawable();
    }

    /**
     * Takes a color resource ID, which then replaces the palette fill unless a gradient is set.
     */
    public void setLabelBackgroundColor(int color) {
        if (color == -1) {
            return;
        }
        backgroundColor = getResources().getColor(color);
        backgroundColorSet = true;

        updateDrawable();
    }

    /**
     * Takes a color resource ID; a set outline color draws the 0.5dp stroke even for styles
     * without one.
     */
    public void setLabelStrokeColor(int color) {
        if (color == -1) {
            return;
        }
        strokeColor = getResources().getColor(color);
        strokeColorSet = true;

        updateDrawable();
    }

    /**
     * Unlike the other color setters, this takes a color value, not a resource ID.
     */
    public void setLabelTextColor(int color) {
        if (color == -1) {
            return;
        }
        textColor = color;
        textColorSet = true;

        updateDrawable();
    }

    /**
     * 0 is ignored, so normal weight needs a value other than 0 and 1, e.g. 2.
     */
    public void setTextStyle(int style) {
        if (style == 0) {
            return;
        }
        textStyle = style;
        updateDrawable();
    }
}
