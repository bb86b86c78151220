/*
 * Draws a fixed-size square check box from three stacked children: a rounded box, a check icon and
 * a translucent white overlay for the disabled look. Every change clears the children and runs
 * buildViews, which restyles them from the size, shape and state fields and re-adds them. A click
 * toggles between unchecked and checked, rebuilds, and reports the new state to an optional
 * listener.
 */
package com.cytavel.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cytavel.ui.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 校验框
 */

public class HMUICheckBox extends ViewGroup implements View.OnClickListener {

    private final int unsetValue = -1;
    private int sizeStyle = 0;
    private int shapeStyle = 0;
    /**
     * 0 unchecked, 1 checked, 2 disabled.
     */
    private int state = 0;
    private int checkedColor = getResources().getColor(R.color.hmui_config_color_0088FF);
    private final int strokeWidth = dpToPx(getContext(), 1);
    private final int smallPadding = dpToPx(getContext(), 4);
    private final int mediumSize = dpToPx(getContext(), 16);
    private final int largeSize = dpToPx(getContext(), 20);
    private OnCheckedChangedListener listener;
    private boolean checked;
    private View disabledView;
    private View boxView;
    private ImageView iconView;
    /**
     * Side length in px for this view and all children, set by buildViews before the styling
     * methods read it.
     */
    private int pixelSize;
    private int cornerRadius;

    public HMUICheckBox(Context context) {
        this(context, null);
    }

    public HMUICheckBox(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * The children are created here but only styled and added by buildViews, after the attributes
     * are known.
     */
    public HMUICheckBox(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        disabledView = new View(getContext());
        boxView = new View(getContext());
        iconView = new ImageView(getContext());

        if (attributeSet != null) {
            // A missing color attribute gives -1 and keeps the blue default.
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.HMUICheckBox);
            //所有属性取值
            checkedColor = typedArray.getInt(R.styleable.HMUICheckBox_checkedBackGroundColor, -1) == -1 ? checkedColor : typedArray.getInt(R.styleable.HMUICheckBox_checkedBackGroundColor, -1);
            sizeStyle = typedArray.getInt(R.styleable.HMUICheckBox_checkBoxSize, sizeStyle);
            shapeStyle = typedArray.getInt(R.styleable.HMUICheckBox_checkBoxShape, shapeStyle);
            state = typedArray.getInt(R.styleable.HMUICheckBox_checkBoxState, state);
            typedArray.recycle();
        }
        buildViews();
    }

    /**
     * Truncates, e.g. 16dp at density 1.5 returns exactly 24.
     */
    public static int dpToPx(Context context, float f) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, f, context.getResources()
                                                                                       .getDisplayMetrics());
    }

    /**
     * Unchecked draws a gray outline on white, disabled a gray outline on light gray, and any
     * other state a solid checkedColor fill.
     */
    private void applyBoxBackground() {
        GradientDrawable rectDrawable = new GradientDrawable();
        rectDrawable.setCornerRadius(cornerRadius);
        if (state == 0) {
            rectDrawable.setStroke(strokeWidth, getResources().getColor(R.color.hmui_config_color_BCC4CC));
            rectDrawable.setColor(getResources().getColor(R.color.hmui_config_color_white));
        } else if (state == 2) {
            rectDrawable.setStroke(strokeWidth, getResources().getColor(R.color.hmui_config_color_BCC4CC));
            rectDrawable.setColor(getResources().getColor(R.color.hmui_config_color_F0F3F5));
        } else {
            rectDrawable.setColor(checkedColor);
        }
        boxView.setBackgroundDrawable(rectDrawable);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(pixelSize, pixelSize);
        boxView.setLayoutParams(layoutParams);
    }

    /**
     * Size 0 gives 16dp, any other value 20dp. Shape 0 uses a 20dp radius, at least half of either
     * side, so the box looks round, while other shapes use the 4dp smallPadding radius.
     */
    private void buildViews() {
        if (sizeStyle == 0) {
            pixelSize = mediumSize;
        } else {
            pixelSize = largeSize;
        }

        if (shapeStyle == 0) {
            cornerRadius = largeSize;
        } else {
            cornerRadius = smallPadding;
        }

        applyBoxBackground();
        applyIcon();
        applyDisabledBackground();

        // Only states 0 and 1 set checked and register the click listener; state 2 changes
        // neither.
        switch (state) {
            //未勾选
            case 0: {
                disabledView.setVisibility(GONE);
                iconView.setVisibility(GONE);
                checked = false;

                setOnClickListener(this);
                break;
            }
            //勾选
            case 1: {
                disabledView.setVisibility(GONE);
                iconView.setVisibility(VISIBLE);
                checked = true;

                setOnClickListener(this);
                break;
            }
            case 2: {
                iconView.setVisibility(GONE);
                disabledView.setVisibility(VISIBLE);
                break;
            }
            default:
                break;
        }
        // Add order is draw order, so the overlay covers icon and box. Callers remove the old
        // children first, since adding a view that already has a parent throws.
        addView(boxView);
        addView(iconView);
        addView(disabledView);
    }

    private void applyIcon() {
        Resources res = getContext().getResources();
        Drawable drawable;
        if (sizeStyle == 0) {
            drawable = res.getDrawable(R.drawable.hmui_check_min);
        } else {
            drawable = res.getDrawable(R.drawable.hmui_check_max);
        }
        // Set as background so it stretches to the pixelSize square.
        iconView.setBackgroundDrawable(drawable);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(pixelSize, pixelSize);
        iconView.setLayoutParams(layoutParams);
    }

    private void applyDisabledBackground() {
        GradientDrawable disabledRect = new GradientDrawable();
        disabledRect.setColor(getResources().getColor(R.color.hmui_config_color_70_white));
        disabledRect.setCornerRadius(cornerRadius);
        disabledView.setBackgroundDrawable(disabledRect);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(pixelSize, pixelSize);
        disabledView.setLayoutParams(layoutParams);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Toggles by checked rather than by state. The listener gets 1 after checking and 0 after
        // unchecking, before the click goes to the analytics helper.
        if (!checked) {
            state = 1;
            removeAllViews();
            buildViews();
        } else {
            state = 0;
            removeAllViews();
            buildViews();
        }
        if (listener != null) {
            listener.onCheckedChanged(state);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Ignores the parent's specs; e.g. 20dp at density 3 is always 60x60px.
     */
    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(pixelSize, pixelSize);
    }

    /**
     * All children cover the same square, so they overlap exactly.
     */
    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boxView.layout(0, 0, pixelSize, pixelSize);
        iconView.layout(0, 0, pixelSize, pixelSize);
        disabledView.layout(0, 0, pixelSize, pixelSize);
    }

    /************************
     * public methods
     ***********************/

    public void setCheckBoxShape(int shape) {
        // 0 is round, any other value the rounded square.
        shapeStyle = shape;
        removeAllViews();
        buildViews();
    }

    public void setCheckBoxSize(int size) {
        // 0 selects 16dp and the small icon, any other value 20dp and the large one.
        sizeStyle = size;
        removeAllViews();
        buildViews();
    }

    /**
     * Takes a color resource ID; it shows only in the checked state.
     */
    public void setCheckdedBackgroundColor(int color) {
        int selectedColor = getResources().getColor(color);
        checkedColor = selectedColor;

        removeAllViews();
        buildViews();
    }

    /**
     * Holds one listener; a later call replaces it.
     */
    public void setOnCheckedChangedListener(OnCheckedChangedListener listener) {
        this.listener = listener;
    }

    public interface OnCheckedChangedListener {
        void onCheckedChanged(int checked);
    }
}
