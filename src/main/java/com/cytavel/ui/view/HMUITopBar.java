/*
 * Builds the shared title bar by inflating hmui_top_bar into this RelativeLayout and keeping
 * references to its children: back icon, title, right text, two right images, bottom divider and
 * tab layout. When created from XML, styled attributes pick a layout style, a light or dark theme
 * and the initial contents. These are applied in a fixed order, so later setters can override
 * visibility set by earlier ones. Each clickable child forwards to a private fire method that
 * calls the matching optional listener. The right text and the right images share one area, and
 * showing one kind hides the other.
 */
package com.cytavel.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.cytavel.ui.R;
import com.cytavel.ui.util.ViewClickCallback;
import com.cytavel.ui.xtablayout.HMUITabLayout;

/**
 * 项目统一的TopBar头部
 */

public class HMUITopBar extends RelativeLayout {
    private RelativeLayout topBarLayout;
    private ImageView leftIcon;
    private TextView titleView;
    private TextView rightTextView;
    private ImageView rightImageView;
    private ImageView rightOtherImageView;
    private View bottomSplitView;

    private HMUITabLayout tabLayout;

    public static final int THEME_LIGHT = 0;
    public static final int THEME_DARK = 1;
    public static final int LAYOUT_NORMAL = 0;

    public HMUITopBar(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public HMUITopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public HMUITopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public HMUITabLayout getTabLayout() {
        // Both branches return the same reference: the view found under top_tablayout during
        // inflation.
        return tabLayout == null ? null : tabLayout;
    }

    /**
     * Only style 1 has an effect: it shows the tab layout and hides the title and every right-side
     * view. LAYOUT_NORMAL and any other value leave the inflated visibility as is. The attribute
     * setters run afterwards, so a non-empty title or right text attribute makes those views
     * visible again.
     */
    private void applyLayoutStyle(int layoutStyle) {
        switch (layoutStyle) {
            case 1:
                tabLayout.setVisibility(View.VISIBLE);
                rightTextView.setVisibility(View.GONE);
                rightImageView.setVisibility(View.GONE);
                rightOtherImageView.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Views are inflated first so the setters below have children to act on. Without attrs, as
     * with the one-argument constructor, the children keep the visibility given in the layout
     * file.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        initViews(context);
        if (null != attrs) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.HMUITopBar);
            if (null != attributes) {
                applyLayoutStyle(attributes.getInt(R.styleable.HMUITopBar_hmui_layoutStyle, LAYOUT_NORMAL));
                // A missing topBarBackground attribute becomes -1, which applyThemeStyle treats as
                // no background.
                applyThemeStyle(attributes.getInt(R.styleable.HMUITopBar_hmui_themeStyle, THEME_LIGHT), attributes.getResourceId(R.styleable.HMUITopBar_hmui_topBarBackground, -1));
                setTitleText(attributes.getString(R.styleable.HMUITopBar_hmui_topBarTitle));
                // Order matters here. Right text hides both images, then setRightImage and
                // setRightOtherImage hide the text again if either image attribute is set. So an
                // image wins when both text and an image are given.
                setRightText(attributes.getString(R.styleable.HMUITopBar_hmui_rightText));
                setBottomSplit(attributes.getBoolean(R.styleable.HMUITopBar_hmui_bottomSplit, false));
                setRightImage(attributes.getResourceId(R.styleable.HMUITopBar_hmui_rightImage, -1));
                setRightOtherImage(attributes.getResourceId(R.styleable.HMUITopBar_hmui_rightOtherImage, -1));
                attributes.recycle();
            }
        }
    }

    private void initViews(Context context) {
        // Inflating with this as the root attaches the layout's views as children of this bar
        // before they are looked up.
        LayoutInflater.from(context).inflate(R.layout.hmui_top_bar, this);
        tabLayout = findViewById(R.id.top_tablayout);
        topBarLayout = findViewById(R.id.top_bar_rl);
        leftIcon = findViewById(R.id.left_iv);
        titleView = findViewById(R.id.title_tv);
        rightTextView = findViewById(R.id.right_tv);
        rightImageView = findViewById(R.id.right_second_iv);
        rightOtherImageView = findViewById(R.id.right_third_iv);
        bottomSplitView = findViewById(R.id.bottom_split);

        // Each child's handler only calls a fire method, so the public listeners can be set or
        // replaced at any time after construction.
        leftIcon.setOnClickListener(new ViewClickCallback() {
            @Override
            public void onViewClick(View v) {
                fireLeftClick();
            }
        });

        rightTextView.setOnClickListener(new ViewClickCallback() {
            @Override
            public void onViewClick(View v) {
                fireRightTextClick();
            }
        });

        titleView.setOnClickListener(new ViewClickCallback() {
            @Override
            public void onViewClick(View v) {
                fireTitleClick();
            }
        });

        rightImageView.setOnClickListener(new ViewClickCallback() {
            @Override
            public void onViewClick(View v) {
                fireRightImgClick();
            }
        });
        rightOtherImageView.setOnClickListener(new ViewClickCallback() {
            @Override
            public void onViewClick(View v) {
                fireRightOtherImgClick();
            }
        });
    }

    /**
     * The light theme uses dark text, a black back icon and a white background, and ignores
     * backgroundDrawable. The dark theme uses white text and a white back icon. It changes the
     * background only when the id is not -1; otherwise the current background stays.
     */
    private void applyThemeStyle(int themeStyle, int backgroundDrawable) {
        if (themeStyle == THEME_LIGHT) {
            titleView.setTextColor(getResources().getColor(R.color.hmui_config_color_333333));
            rightTextView.setTextColor(getResources().getColor(R.color.hmui_config_color_333333));
            leftIcon.setImageResource(R.drawable.top_bar_back_icon_black);
            setBackgroundResource(R.color.hmui_config_color_white);
        } else {
            titleView.setTextColor(getResources().getColor(R.color.hmui_config_color_white));
            rightTextView.setTextColor(getResources().getColor(R.color.hmui_config_color_white));
            leftIcon.setImageResource(R.drawable.top_bar_back_icon_white);

            if (backgroundDrawable != -1) {
                setBackgroundResource(backgroundDrawable);
            }
        }
    }

    /**
     * Changes only visibility. Unlike setRightImage, it does not hide the right text, so text and
     * image can show together.
     */
    public void setRightImageVisible(boolean isVisible) {
        rightImageView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setRightOtherImageVisible(boolean isVisible) {
        rightOtherImageView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Each fire method checks for null, so a click with no listener registered does nothing.
     */
    private void fireLeftClick() {
        if (null != leftClickListener) {
            leftClickListener.onClick();
        }
    }

    private void fireRightImgClick() {
        if (null != rightImgClickListener) {
            rightImgClickListener.onClick();
        }
    }

    private void fireRightOtherImgClick() {
        if (null != rightOtherImgClickListener) {
            rightOtherImgClickListener.onClick();
        }
    }

    private void fireRightTextClick() {
        if (null != rightTextClickListener) {
            rightTextClickListener.onClick();
        }
    }

    private void fireTitleClick() {
        if (null != titleClickListener) {
            titleClickListener.onClick();
        }
    }

    /**
     * GONE removes the divider from layout instead of only hiding it.
     */
    public void setBottomSplit(boolean isVisible) {
        bottomSplitView.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * -1 means no image: it hides this view and leaves the right text alone. Any other id shows
     * the image and hides the right text.
     */
    public void setRightImage(@DrawableRes int drawableId) {
        if (drawableId != -1) {
            rightImageView.setImageResource(drawableId);
            rightImageView.setVisibility(VISIBLE);
            rightTextView.setVisibility(GONE);
        } else {
            rightImageView.setVisibility(GONE);
        }
    }

    /**
     * Same rule as setRightImage, applied to the second image: a real id hides the right text, and
     * -1 hides only this image.
     */
    public void setRightOtherImage(@DrawableRes int resId) {
        if (resId != -1) {
            rightOtherImageView.setImageResource(resId);
            rightOtherImageView.setVisibility(VISIBLE);
            rightTextView.setVisibility(GONE);
        } else {
            rightOtherImageView.setVisibility(GONE);
        }
    }

    /**
     * A null or empty string hides only the text view. A non-empty string shows it and hides both
     * right images.
     */
    public void setRightText(String rightText) {
        if (!TextUtils.isEmpty(rightText)) {
            rightTextView.setVisibility(VISIBLE);
            rightTextView.setText(rightText);
            rightImageView.setVisibility(GONE);
            rightOtherImageView.setVisibility(GONE);
        } else {
            rightTextView.setVisibility(GONE);
        }
    }

    /**
     * A null or empty title hides the title view entirely instead of showing a blank one.
     */
    public void setTitleText(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(VISIBLE);
        } else {
            titleView.setVisibility(GONE);
        }
    }

    /**
     * Each slot holds one listener and stays null until its setter is called; a later call
     * replaces the earlier listener.
     */
    private LeftClickListener leftClickListener;
    private RightOtherImgClickListener rightOtherImgClickListener;
    private RightImgClickListener rightImgClickListener;
    private RightTextClickListener rightTextClickListener;
    private TitleClickListener titleClickListener;

    public void setOnLeftClickListener(LeftClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
    }

    public void setOnRightImgClickListener(RightImgClickListener rightImgClickListener) {
        this.rightImgClickListener = rightImgClickListener;
    }

    public void setOnRightOtherImgClickListener(RightOtherImgClickListener rightOtherImgClickListener) {
        this.rightOtherImgClickListener = rightOtherImgClickListener;
    }

    public void setOnRightTextClickListener(RightTextClickListener rightTextClickListener) {
        this.rightTextClickListener = rightTextClickListener;
    }

    public void setOnTitleClickListener(TitleClickListener titleClickListener) {
        this.titleClickListener = titleClickListener;
    }

    /**
     * Each callback takes no arguments and fires only for clicks on its own child view.
     */
    public interface LeftClickListener {
        void onClick();
    }

    public interface RightOtherImgClickListener {
        void onClick();
    }

    public interface RightImgClickListener {
        void onClick();
    }

    public interface RightTextClickListener {
        void onClick();
    }

    public interface TitleClickListener {
        void onClick();
    }

}
