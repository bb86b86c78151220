/*
 * Extends the Material TabLayout with a custom indicator. The stock indicator is hidden by giving
 * it zero height, and a TabIndicatorAnimator created after the first layout is moved along the
 * tabs as a ViewPager scrolls. The layout registers itself as the pager's page-change listener.
 * onPageScrolled turns each position and offset into start and target tab edges and seeks the
 * animator to the matching play time. onLayout replays the last scroll state so the indicator
 * follows changed tab geometry.
 */
package com.cytavel.ui.xtablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.cytavel.common.utils.HBDeviceUtil;
import com.cytavel.ui.R;

import java.lang.reflect.Field;

import se.SecretCache;
import se.TabIndicatorAnimator;

public class HMUITabLayout extends TabLayout implements ViewPager.OnPageChangeListener {
    private static final int DEFAULT_ZERO = 0;
    private static final int DEFAULT_UNSET = -1;
    private static final int DEFAULT_INDICATOR_COLOR = 0xFF0B82F1;
    private static final int DEFAULT_INDICATOR_HEIGHT = 3;
    private static final int DEFAULT_INDICATOR_WIDTH = 20;

    private TabIndicatorAnimator animatedIndicator;

    private int indicatorWidth = DEFAULT_UNSET;
    private int indicatorHeight;
    private int indicatorColor;
    private boolean showIndicator;


    public HMUITabLayout(Context context) {
        this(context, null);
    }

    public HMUITabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The stock height is set through super so the override below does not overwrite
     * indicatorHeight. tabStrip is taken as TabLayout's first child, the LinearLayout holding the
     * tab views. A minimum tab width of -1 means the attribute was not given.
     */
    public HMUITabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setSelectedTabIndicatorHeight(DEFAULT_ZERO);
        tabStrip = ((LinearLayout) super.getChildAt(0));
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HMUITabLayout);
        showIndicator = typedArray.getBoolean(R.styleable.HMUITabLayout_hm_show_indicator, true);
        indicatorHeight = typedArray.getDimensionPixelOffset(R.styleable.HMUITabLayout_hm_indicatorHeight, HBDeviceUtil.INSTANCE.dp2px(context,DEFAULT_INDICATOR_HEIGHT));
        indicatorWidth = typedArray.getDimensionPixelOffset(R.styleable.HMUITabLayout_hm_indicatorWidth,HBDeviceUtil.INSTANCE.dp2px(context,DEFAULT_INDICATOR_WIDTH));
        indicatorColor = typedArray.getColor(R.styleable.HMUITabLayout_hm_indicatorColor, DEFAULT_INDICATOR_COLOR);
        minTabWidth = typedArray.getDimensionPixelOffset(R.styleable.HMUITabLayout_hm_scrollable_tab_min_width, DEFAULT_UNSET);
        typedArray.recycle();
        applyScrollableTabMinWidth();
    }

    private static final String SCROLLABLE_TAB_MIN_WIDTH = "scrollableTabMinWidth";
    // tab 最小宽度
    private int minTabWidth;

    /**
     * Writes minTabWidth into TabLayout's private field of that name by reflection. If the field
     * is missing or not writable, the stack trace is printed and TabLayout's own minimum stays.
     */
    private void applyScrollableTabMinWidth() {
        if (minTabWidth != -1) {
            try {
                Field declaredField = TabLayout.class.getDeclaredField(SCROLLABLE_TAB_MIN_WIDTH);
                declaredField.setAccessible(true);
                declaredField.set(this, minTabWidth);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Tab positions in tabStrip coordinates; a missing tab gives 0. Half the width is integer
     * division, so x 100 and width 81 give a centre of 140.
     */
    public float getTabCenterX(int position) {
        return tabStrip.getChildAt(position) != null ? tabStrip.getChildAt(position).getX() + tabStrip.getChildAt(position).getWidth() / 2 : 0;
    }

    public float getTabLeft(int position) {
        return tabStrip.getChildAt(position) != null ? tabStrip.getChildAt(position).getX() : 0;
    }

    public float getTabRight(int position) {
        return tabStrip.getChildAt(position) != null ? tabStrip.getChildAt(position).getX() + tabStrip.getChildAt(position).getWidth() : 0;
    }

    /**
     * Draws nothing extra until onLayout has created the indicator.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animatedIndicator != null) {
            animatedIndicator.draw(canvas);
        }
    }

    private LinearLayout tabStrip;

    /**
     * Last values from onPageScrolled, kept so onLayout can replay them.
     */
    private int scrollPosition;
    private int scrollOffsetPixels;
    private float positionOffset;
    /**
     * Tab the indicator counts as settled on.
     */
    private int selectedPosition;

    /**
     * The indicator needs laid-out tabs for its positions, so it is created on the first layout
     * with showIndicator set. Replaying the stored scroll state then places it for the current tab
     * widths.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (animatedIndicator == null && showIndicator) {
            createAnimatedIndicator();
        }
        onPageScrolled(scrollPosition, positionOffset, scrollOffsetPixels);
    }

    private void createAnimatedIndicator() {
        TabIndicatorAnimator animatedIndicator = new SecretCache(this, indicatorWidth);
        setAnimatedIndicator(animatedIndicator);
    }

    /**
     * The position passed in is the left page of the visible pair. If it equals selectedPosition,
     * the user heads to the next tab and the play time grows with the offset. If it is one less,
     * the user heads back and the time is (1 - offset) × duration. Any other position first resets
     * selectedPosition. Example: selected 2, position 1, offset 0.7 seeks to 30% of the duration,
     * near tab 2.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        scrollPosition = position;
        this.positionOffset = positionOffset;
        scrollOffsetPixels = positionOffsetPixels;

        if (position > selectedPosition || position + 1 < selectedPosition) {
            selectedPosition = position;
        }

        if (position != selectedPosition) {

            int left = (int) getTabLeft(selectedPosition);
            int right = (int) getTabCenterX(selectedPosition);
            int share = (int) getTabRight(selectedPosition);

            int left2 = (int) getTabLeft(position);
            int centerX = (int) getTabRight(position);
            int right2 = (int) getTabCenterX(position);

            if (animatedIndicator != null) {
                // Arguments go as start and target pairs: left edges, then centres (right,
                // right2), then right edges (share, centerX).
                animatedIndicator.setIntValues(left, left2, right, right2, share, centerX);
                animatedIndicator.setCurrentPlayTime((long) ((1 - positionOffset) * (int) animatedIndicator.getDuration()));
            }
        } else {
            int left = (int) getTabLeft(selectedPosition);
            int right = (int) getTabCenterX(selectedPosition);
            int share = (int) getTabRight(selectedPosition);

            int left2;
            int centerX;
            int right2;
            // On the last tab there is no next one, so start and target are the same tab and the
            // indicator stays put.
            if (tabStrip.getChildAt(position + 1) != null) {
                left2 = (int) getTabLeft(position + 1);
                centerX = (int) getTabRight(position + 1);
                right2 = (int) getTabCenterX(position + 1);
            } else {
                left2 = (int) getTabLeft(position);
                centerX = (int) getTabRight(position);
                right2 = (int) getTabCenterX(position);
            }

            if (animatedIndicator != null) {
                animatedIndicator.setIntValues(left, left2, right, right2, share, centerX);
                animatedIndicator.setCurrentPlayTime((long) ((int) animatedIndicator.getDuration() * positionOffset));
            }

        }
        // Offset 0 means the pager has settled on position, which becomes the selected tab.
        if (positionOffset == 0) {
            selectedPosition = position;
        }
    }

    /**
     * Selection is tracked from onPageScrolled alone, so nothing is needed here or in the state
     * callback.
     */
    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    public int getCurrentPosition() {
        return selectedPosition;
    }


    /**
     * Pushes the current color and height into the new indicator, so values set before it existed
     * are kept.
     */
    public void setAnimatedIndicator(TabIndicatorAnimator animatedIndicator) {
        this.animatedIndicator = animatedIndicator;
        this.animatedIndicator.setIndicatorColor(indicatorColor);
        this.animatedIndicator.setIndicatorHeight(indicatorHeight);
        invalidate();
    }

    /**
     * super is not called, so the stock indicator stays hidden; the stored color also reaches an
     * indicator created later.
     */
    @Override
    public void setSelectedTabIndicatorColor(@ColorInt int color) {
        this.indicatorColor = color;

        if (animatedIndicator != null) {
            animatedIndicator.setIndicatorColor(indicatorColor);
            invalidate();
        }
    }

    /**
     * The stored height also reaches an indicator created later. super is not called, so the stock
     * indicator keeps the zero height from the constructor.
     */
    @Override
    public void setSelectedTabIndicatorHeight(int height) {
        this.indicatorHeight = height;

        if (animatedIndicator != null) {
            animatedIndicator.setIndicatorHeight(indicatorHeight);
            invalidate();
        }
    }


    @Override
    public void setupWithViewPager(@Nullable ViewPager viewPager) {
        setupWithViewPager(viewPager, true);
    }

    /**
     * Removing before adding keeps this layout registered only once when the same pager is set up
     * again.
     */
    @Override
    public void setupWithViewPager(@Nullable ViewPager viewPager, boolean autoRefresh) {
        super.setupWithViewPager(viewPager, autoRefresh);
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
            viewPager.addOnPageChangeListener(this);
        }
    }

}
