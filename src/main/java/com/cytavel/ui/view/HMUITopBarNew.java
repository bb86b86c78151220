/*
 * Builds a navigation bar by inflating a fixed layout of back, close, title, tab, text and icon
 * views into this RelativeLayout, then showing or hiding them from XML attributes or later setter
 * calls. Each tappable child forwards its tap to a private notify method, which calls the matching
 * one-method listener only when one is set. The right text and the three right icons share one
 * area, so setting either hides the other. The status-bar methods tie the bar to an Activity
 * window and share statusBarColor, backgroundColor and one lazily created StatusBarHelper, so a
 * scroll alpha fades the status bar, background, title and split line together.
 */
package com.cytavel.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.cytavel.common.utils.HBDeviceUtil;
import com.cytavel.ui.R;
import com.cytavel.ui.util.StatusBarHelper;
import com.cytavel.ui.util.ViewClickCallback;
import com.cytavel.ui.xtablayout.HMUITabLayout;

/**
 * 自定义导航栏ui
 **/
public class HMUITopBarNew extends RelativeLayout {

    /**
     * Theme values read from hmui_themeStyle; applyThemeStyle treats 0 as light and any other
     * value as dark, while getTabLayout checks for 1 directly.
     */
    public static final int THEME_LIGHT = 0;
    public static final int THEME_DARK = 1;

    /**
     * Layout values read from hmui_layoutStyle and matched one by one in applyLayoutStyle; a value
     * outside 0 to 3 leaves every child as inflated.
     */
    public static final int LAYOUT_NORMAL = 0;

    /**
     * setStatusBarTranslucency compares alpha to these with ==, so only the exact doubles 0.0, 0.5
     * and 1.0 pick a branch; 0.5 adds a translucent status bar over a fullscreen layout.
     */
    public static final double ALPHA_HALF = 0.5;

    public static final int LAYOUT_TITLE_ONLY = 1;

    public static final int LAYOUT_LEFT_CLOSE = 2;

    public static final int LAYOUT_MAP = 3;

    /**
     * Exactly 0.0 makes setStatusBarTranslucency stop right after setting the status-bar color.
     */
    public static final double ALPHA_MIN = 0.0;

    /**
     * Exactly 1.0 makes the status bar transparent and lets content draw behind it.
     */
    public static final double ALPHA_MAX = 1.0;
    /**
     * Set by applyThemeStyle; getTabLayout recolors the tabs white while this is 1.
     */
    public int themeStyle = THEME_LIGHT;
    private ImageView leftImage;
    private ImageView leftSecondImage;
    /**
     * Map-mode close button that onScrollAlphaChanged shows only while alpha is 0 or below.
     */
    private ImageView mapShadowImage;
    /**
     * Map-mode arrow, rotated by scroll alpha while rotateOnScroll is true.
     */
    private ImageView mapDownImage;
    private TextView titleView;
    private TextView rightTextView;
    private ImageView rightFirstImage;

    private ImageView rightSecondImage;
    private ImageView rightThirdImage;
    private View bottomSplitView;
    private RelativeLayout topBarLayout;
    private LeftClickListener leftClickListener;
    private LeftSecondClickListener leftSecondClickListener;
    private TitleClickListener titleClickListener;
    private RightTextClickListener rightTextClickListener;
    private RightFirstImgClickListener rightFirstImgClickListener;
    private RightSecondImgClickListener rightSecondImgClickListener;
    private RightThirdImgClickListener rightThirdImgClickListener;
    private MapLeftCloseClickListener mapLeftCloseClickListener;
    private MapLeftDownClickListener mapLeftDownClickListener;
    private Drawable backgroundDrawable;
    private HMUITabLayout tabLayout;
    /**
     * Created by whichever of setStatusBarImage, setStatusBarColorAndAlpha or applyScrollAlpha
     * runs first, then reused by the others.
     */
    private StatusBarHelper statusBarHelper;
    /**
     * Holds a color resource id, not a resolved color; applyScrollAlpha hands it to
     * StatusBarHelper.setBackgroundColor on each scroll update.
     */
    private int backgroundColor;
    /**
     * Color resource id that applyScrollAlpha resolves with ContextCompat.getColor; it starts at
     * 0, which is not a valid resource id, so setStatusBarColorAndAlpha or
     * setStatusBarTranslucency must run before onScrollAlphaChanged.
     */
    private int statusBarColor;
    private Drawable statusBarDrawable;
    private String logTag = "HMUITopBarNew";
    /**
     * Boxed flag set by setMapDownImageDrawable; onScrollAlphaChanged unboxes it, so it must never
     * be null.
     */
    private Boolean rotateOnScroll = true;

    private ViewGroup contentView;

    /**
     * Every constructor funnels into parseAttributes, which inflates the children before any
     * attribute is applied.
     */
    public HMUITopBarNew(Context context) {
        super(context);
        parseAttributes(context, null);
    }

    public HMUITopBarNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context, attrs);
    }

    public HMUITopBarNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(context, attrs);
    }

    /**
     * Children are inflated first so the attribute handlers can reach them, then attributes are
     * applied in a fixed order in which later steps override earlier visibility: applyLayoutStyle
     * hides the title, but a non-empty hmui_topBarTitle shows it again.
     */
    private void parseAttributes(Context context, AttributeSet attrs) {
        initViews(context);

        // Without attrs the bar keeps the inflated layout's visibility and images and gets no
        // theme colors; themeStyle stays THEME_LIGHT from its initializer.
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.HMUITopBar);

            if (array == null) {
                return;
            }

            applyLayoutStyle(array.getInt(R.styleable.HMUITopBar_hmui_layoutStyle, LAYOUT_NORMAL));

            // The layout style is read a second time so the theme can pick the close icon for
            // LAYOUT_LEFT_CLOSE; -1 marks a missing background.
            applyThemeStyle(
                    array.getInt(R.styleable.HMUITopBar_hmui_themeStyle, THEME_LIGHT),
                    array.getResourceId(R.styleable.HMUITopBar_hmui_topBarBackground, -1),
                    array.getInt(R.styleable.HMUITopBar_hmui_layoutStyle, LAYOUT_NORMAL));

            setTitleText(array.getString(R.styleable.HMUITopBar_hmui_topBarTitle));

            setRightText(array.getString(R.styleable.HMUITopBar_hmui_rightText));

            // Defaults to the color the theme has just set, so the theme must be applied before
            // this line.
            setRightTextColor(array.getColor(R.styleable.HMUITopBar_hmui_rightTextColor,
                    rightTextView.getCurrentTextColor()));

            setRightTextBold(array.getBoolean(R.styleable.HMUITopBar_hmui_rightTextBold, false));

            setBottomSplit(array.getBoolean(R.styleable.HMUITopBar_hmui_bottomSplit, false));

            // Icons come after the right text, so any icon given here hides that text; -1 means
            // absent and hides that slot.
            setRightFirstImage(
                    array.getResourceId(R.styleable.HMUITopBar_hmui_rightFirstImage, -1));
            setRightSecondImage(
                    array.getResourceId(R.styleable.HMUITopBar_hmui_rightSecondImage, -1));
            setRightThirdImage(
                    array.getResourceId(R.styleable.HMUITopBar_hmui_rightThirdImage, -1));

            array.recycle();
        }
    }

    /**
     * Sets visibility only. NORMAL and LEFT_CLOSE differ in the second left image, TITLE_ONLY
     * leaves the tab layout untouched, and MAP hides the back arrow and shows the map arrow; all
     * four hide the title.
     */
    private void applyLayoutStyle(int layoutStyle) {
        if (layoutStyle == LAYOUT_TITLE_ONLY) {
            leftSecondImage.setVisibility(View.GONE);
            rightTextView.setVisibility(View.GONE);
            rightFirstImage.setVisibility(View.GONE);
            rightSecondImage.setVisibility(View.GONE);
            rightThirdImage.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
        }
        if (layoutStyle == LAYOUT_LEFT_CLOSE) {
            leftSecondImage.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
            rightTextView.setVisibility(View.GONE);
            rightFirstImage.setVisibility(View.GONE);
            rightSecondImage.setVisibility(View.GONE);
            rightThirdImage.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
        }
        if (layoutStyle == LAYOUT_NORMAL) {
            leftSecondImage.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            rightTextView.setVisibility(View.GONE);
            rightFirstImage.setVisibility(View.GONE);
            rightSecondImage.setVisibility(View.GONE);
            rightThirdImage.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
        }
        if (layoutStyle == LAYOUT_MAP) {
            tabLayout.setVisibility(View.GONE);
            rightTextView.setVisibility(View.GONE);
            rightFirstImage.setVisibility(View.GONE);
            rightSecondImage.setVisibility(View.GONE);
            rightThirdImage.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            leftImage.setVisibility(View.GONE);
            mapDownImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates with this as the root so the children attach directly to the bar, and caches each
     * child; the other methods assume these lookups succeeded. Taps pass through ViewClickCallback
     * into the notify methods, so listeners can be set or replaced at any time after construction.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.hmui_top_bar_new, this);
        tabLayout = findViewById(R.id.top_tablayout);
        topBarLayout = findViewById(R.id.top_bar_rl);
        leftImage = findViewById(R.id.left_iv);
        mapShadowImage = findViewById(R.id.left_map_shadow_iv);
        mapDownImage = findViewById(R.id.left_down_map_iv);
        leftSecondImage = findViewById(R.id.left_second_iv);
        titleView = findViewById(R.id.title_tv);
        rightTextView = findViewById(R.id.right_tv);
        rightFirstImage = findViewById(R.id.right_first_iv);
        rightSecondImage = findViewById(R.id.right_second_iv);
        rightThirdImage = findViewById(R.id.right_third_iv);
        bottomSplitView = findViewById(R.id.bottom_split);

        leftImage.setOnClickListener(new ViewClickCallback() {
            @Override
            public void onViewClick(View v) {
                notifyLeftClick();
            }
        });
        leftSecondImage.setOnClickListener(new ViewClickCallback() {
            @Override
            public void onViewClick(View v) {
                notifyLeftSecondClick();
            }
        });
        rightTextView.setOnClickListener(new ViewClickCallback() {
            @Override
            public void onViewClick(View v) {
                notifyRightTextClick();
            }
        });
        titleView.setOnClickListener(new ViewClickCallback() {
            @Override
            public void onViewClick(View v) {
                notifyTitleClick();

            }
        });
        rightFirstImage.setOnClickListener(new ViewClickCallback() {
            @Override
            public void onViewClick(View v) {
                notifyRightFirstImgClick();
            }
        });
        rightSecondImage.setOnClickListener(new ViewClickCallback() {
            @Override
            public void onViewClick(View v) {
                notifyRightSecondImgClick();
            }
        });
        rightThirdImage.setOnClickListener(new ViewClickCallback() {
            @Override
            public void onViewClick(View v) {
                notifyRightThirdImgClick();
            }
        });
        // The two map views report through their own listeners, apart from the normal left-image
        // listener.
        mapShadowImage.setOnClickListener(new ViewClickCallback() {
            @Override
            public void onViewClick(View v) {
                notifyMapLeftCloseClick();
            }
        });
        mapDownImage.setOnClickListener(new ViewClickCallback() {
            @Override
            public void onViewClick(View v) {
                notifyMapLeftDownClick();
            }
        });
    }

    /**
     * The light theme forces a white background and ignores backgroundInt. The dark theme uses
     * white text and icons and changes the background only when backgroundInt is not -1; for
     * example, style 1 with no background attribute keeps the inflated background and leaves
     * backgroundColor at 0.
     */
    private void applyThemeStyle(int style, int backgroundInt, int layoutStyle) {
        themeStyle = style;
        Log.i(logTag, "themeStyle == initViewThemeStyle -> " + style);
        if (style == THEME_LIGHT) {
            titleView.setTextColor(getResources().getColor(R.color.hmui_config_color_333333));
            rightTextView.setTextColor(getResources().getColor(R.color.hmui_config_color_333333));
            leftImage.setImageResource(R.drawable.hmui_top_bar_back_black_new);
            if (layoutStyle == LAYOUT_LEFT_CLOSE) {
                leftSecondImage.setImageResource(R.drawable.hmui_top_bar_close_black_new);
            }
            setBackgroundResource(R.color.hmui_config_color_white);
            // Stores the resource id, which applyScrollAlpha later passes to the status-bar
            // helper.
            backgroundColor = R.color.hmui_config_color_white;
        } else {
            titleView.setTextColor(getResources().getColor(R.color.hmui_config_color_white));
            rightTextView.setTextColor(getResources().getColor(R.color.hmui_config_color_white));
            leftImage.setImageResource(R.drawable.hmui_top_bar_back_white_new);
            if (layoutStyle == LAYOUT_LEFT_CLOSE) {
                leftSecondImage.setImageResource(R.drawable.hmui_top_bar_close_white_new);
            }
            if (backgroundInt != -1) {
                setBackgroundResource(backgroundInt);
                backgroundColor = backgroundInt;
            }
        }
    }

    /**
     * Each notify method does nothing when its listener is null, so taps made before a listener is
     * set are dropped.
     */
    private void notifyLeftClick() {
        if (leftClickListener != null) {
            leftClickListener.onClick();
        }
    }

    private void notifyLeftSecondClick() {
        if (leftSecondClickListener != null) {
            leftSecondClickListener.onClick();
        }
    }

    private void notifyMapLeftCloseClick() {
        if (mapLeftCloseClickListener != null) {
            mapLeftCloseClickListener.onClick();
        }
    }

    private void notifyMapLeftDownClick() {
        if (mapLeftDownClickListener != null) {
            mapLeftDownClickListener.onClick();
        }
    }

    public void setBottomSplit(boolean show) {
        if (show) {
            bottomSplitView.setVisibility(View.VISIBLE);
        } else {
            bottomSplitView.setVisibility(View.GONE);
        }
    }

    public void setLeftImage(@DrawableRes int resId) {
        leftImage.setImageResource(resId);
    }

    public void setLeftImageDrawable(Drawable drawable) {
        leftImage.setImageDrawable(drawable);
    }

    public void setLeftSecondImageDrawable(Drawable drawable) {
        leftSecondImage.setImageDrawable(drawable);
    }

    public void setOnLeftClickListener(LeftClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
    }

    public void setOnLeftSecondListener(LeftSecondClickListener leftSecondClickListener) {
        this.leftSecondClickListener = leftSecondClickListener;
    }

    public void setOnMapLeftCloseClickListener(MapLeftCloseClickListener mapLeftCloseClickListener) {
        this.mapLeftCloseClickListener = mapLeftCloseClickListener;
    }

    public void setOnMapLeftDownClickListener(MapLeftDownClickListener mapLeftDownClickListener) {
        this.mapLeftDownClickListener = mapLeftDownClickListener;
    }

    /**
     * -1 hides the icon; any other id is loaded as a drawable and shown, and the right text is
     * hidden. A later setRightText with text hides all icons again.
     */
    private void setRightFirstImage(@DrawableRes int resId) {
        if (resId != -1) {
            rightFirstImage.setImageResource(resId);
            rightFirstImage.setVisibility(VISIBLE);
            rightTextView.setVisibility(GONE);
        } else {
            rightFirstImage.setVisibility(GONE);
        }
    }

    /**
     * Same -1 rule as the first slot; an icon set here also hides the right text.
     */
    private void setRightSecondImage(@DrawableRes int resId) {
        if (resId != -1) {
            rightSecondImage.setImageResource(resId);
            rightSecondImage.setVisibility(VISIBLE);
            rightTextView.setVisibility(GONE);
        } else {
            rightSecondImage.setVisibility(GONE);
        }
    }

    private void setRightThirdImage(@DrawableRes int resId) {
        if (resId != -1) {
            rightThirdImage.setImageResource(resId);
            rightThirdImage.setVisibility(VISIBLE);
            rightTextView.setVisibility(GONE);
        } else {
            rightThirdImage.setVisibility(GONE);
        }
    }

    private void notifyRightFirstImgClick() {
        if (rightFirstImgClickListener != null) {
            rightFirstImgClickListener.onClick();
        }
    }

    private void notifyRightSecondImgClick() {
        if (rightSecondImgClickListener != null) {
            rightSecondImgClickListener.onClick();
        }
    }

    private void notifyRightTextClick() {
        if (rightTextClickListener != null) {
            rightTextClickListener.onClick();
        }
    }

    private void notifyRightThirdImgClick() {
        if (rightThirdImgClickListener != null) {
            rightThirdImgClickListener.onClick();
        }
    }

    private void notifyTitleClick() {
        if (titleClickListener != null) {
            titleClickListener.onClick();
        }
    }

    public void setOnRightFirstImgClickListener(RightFirstImgClickListener rightFirstImgClickListener) {
        this.rightFirstImgClickListener = rightFirstImgClickListener;
    }

    public void setRightFirstImageVisible(boolean visible) {
        rightFirstImage.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOnRightSecondImgClickListener(RightSecondImgClickListener rightSecondImgClickListener) {
        this.rightSecondImgClickListener = rightSecondImgClickListener;
    }

    public void setRightSecondImageVisible(boolean visible) {
        rightSecondImage.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOnRightTextClickListener(RightTextClickListener rightTextClickListener) {
        this.rightTextClickListener = rightTextClickListener;
    }

    public void setOnRightThirdImgClickListener(RightThirdImgClickListener rightThirdImgClickListener) {
        this.rightThirdImgClickListener = rightThirdImgClickListener;
    }

    public void setOnTitleClickListener(TitleClickListener titleClickListener) {
        this.titleClickListener = titleClickListener;
    }

    /**
     * With shouldRotate false, later scroll updates leave the arrow at its current rotation.
     */
    public void setMapDownImageDrawable(Drawable drawable, Boolean shouldRotate) {
        mapDownImage.setImageDrawable(drawable);
        rotateOnScroll = shouldRotate;
    }

    public int getStatusBarHeight() {
        return HBDeviceUtil.INSTANCE.getStatusBarHeight(getContext());
    }

    /**
     * alpha runs from 0 to 1; it drives the rotation directly and is scaled to alpha*255 for the
     * backgrounds. Alpha 0 shows the shadow button and turns the arrow 90 degrees; 0.5 hides the
     * shadow, turns it 45 degrees and sets background alpha 127; 1 gives 0 degrees and full
     * opacity.
     */
    public void onScrollAlphaChanged(Activity activity, float alpha) {
        if (alpha > 0) {
            mapShadowImage.setVisibility(View.GONE);
        } else {
            mapShadowImage.setVisibility(View.VISIBLE);
        }
        // The map arrow is made visible on every call, whatever the layout style.
        mapDownImage.setVisibility(VISIBLE);
        if (rotateOnScroll) {
            mapDownImage.setRotation(((1.0f - alpha) * 90.0f));
        }
        applyScrollAlpha(activity, alpha);
        invalidate();
    }

    /**
     * In the dark theme each call sets the indicator and both tab text colors to white again,
     * overriding tab colors set between calls.
     */
    public HMUITabLayout getTabLayout() {
        if (tabLayout != null && themeStyle == 1) {
            tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.hmui_config_color_white));
            tabLayout.setTabTextColors(getResources().getColor(R.color.hmui_config_color_white), getResources().getColor(R.color.hmui_config_color_white));
        }
        if (tabLayout == null) {
            return null;
        }
        return tabLayout;
    }

    /**
     * Also records the id in backgroundColor, so later scroll fades pass this color to the
     * status-bar helper; setBackgroundDrawable below does not record it.
     */
    public void setBackgroundColour(@DrawableRes int resId) {
        setBackgroundResource(resId);
        backgroundColor = resId;
    }

    /**
     * Takes 0 to 255. mutate() keeps the change from reaching other views that share the same
     * drawable; a background must already be set, because getBackground() returns null without
     * one.
     */
    public void setBackgroundAlpha(int alpha) {
        getBackground().mutate().setAlpha(alpha);
    }

    public void setBackgroundDrawable(@DrawableRes int resId) {
        setBackgroundResource(resId);
    }

    /**
     * Tints both left icons with the resolved color, mutating before wrapping so the tint stays on
     * these views; both images must already hold a drawable.
     */
    public void setLeftBackAndCloseColor(@ColorRes int color) {
        Drawable leftSecondDrawable = leftSecondImage.getDrawable();
        leftSecondDrawable = DrawableCompat.wrap(leftSecondDrawable.mutate());
        DrawableCompat.setTint(leftSecondDrawable, getResources().getColor(color));
        setLeftSecondImageDrawable(leftSecondDrawable);

        Drawable leftDrawable = leftImage.getDrawable();
        leftDrawable = DrawableCompat.wrap(leftDrawable.mutate());
        DrawableCompat.setTint(leftDrawable, getResources().getColor(color));
        setLeftImageDrawable(leftDrawable);
    }

    /**
     * Null or empty text hides only the text and leaves the icons alone; other text shows it and
     * hides all three icons.
     */
    public void setRightText(String text) {
        if (TextUtils.isEmpty(text)) {
            rightTextView.setVisibility(GONE);
        } else {
            rightTextView.setVisibility(VISIBLE);
            rightTextView.setText(text);
            rightFirstImage.setVisibility(GONE);
            rightSecondImage.setVisibility(GONE);
            rightThirdImage.setVisibility(GONE);
        }
    }

    public void setRightTextColor(int color) {
        rightTextView.setTextColor(color);
    }

    /**
     * Each id goes through the -1 rule, so passing -1 for a slot hides it.
     */
    public void setRightImages(@DrawableRes int firstImageId, @DrawableRes int secondImageId, @DrawableRes int thirdImageId) {
        setRightFirstImage(firstImageId);
        setRightSecondImage(secondImageId);
        setRightThirdImage(thirdImageId);
    }

    /**
     * Touches the first slot only; the second and third keep their current state.
     */
    public void setRightOneImage(@DrawableRes int resId) {
        setRightFirstImage(resId);
    }

    public void setRightFirstAndSecondImages(@DrawableRes int firstImageId, @DrawableRes int secondImageId) {
        setRightFirstImage(firstImageId);
        setRightSecondImage(secondImageId);
    }

    /**
     * Both branches reset to the default typeface, so a custom font on this view is dropped.
     */
    public void setRightTextBold(boolean bold) {
        if (bold) {
            rightTextView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        } else {
            rightTextView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        }
    }

    /**
     * The title and the tab layout share the middle: non-empty text hides the tabs, while empty
     * text hides only the title and leaves the tabs hidden.
     */
    public void setTitleText(String text) {
        if (!TextUtils.isEmpty(text)) {
            titleView.setText(text);
            titleView.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    /**
     * Stores both drawables, lets the window draw under a translucent status bar, and fades the
     * helper's status-bar image and this bar's background by the same alpha; 0 to 1 is scaled to 0
     * to 255, so 0.4 gives 102.
     */
    public void setStatusBarImage(Activity activity, Drawable statusBarDrawable, Drawable drawable, float alpha) {
        backgroundDrawable = drawable;
        this.statusBarDrawable = statusBarDrawable;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Translucent and fullscreen modes are enabled only when the helper is first created.
        if (statusBarHelper == null) {
            statusBarHelper = new StatusBarHelper(activity);
            statusBarHelper.setTranslucentEnabled(true);
            statusBarHelper.setFullScreenEnabled(true);
        }

        statusBarHelper.setStatusBarDrawable(statusBarDrawable);
        statusBarHelper.setDrawableBackground(statusBarDrawable);
        statusBarHelper.setAlpha(alpha * 255);

        // A Drawable argument resolves to the overload inherited from View, not to the resource-id
        // method in this class.
        setBackgroundDrawable(drawable);
        setBackgroundAlpha((int) (alpha * 255));
    }

    /**
     * One color resource serves both the status bar and later scroll fades, so
     * onScrollAlphaChanged can resolve it afterwards. The first content child gets
     * fitsSystemWindows so the page is inset below the status bar; only this bar's background
     * alpha changes, not its color.
     */
    public void setStatusBarColorAndAlpha(Activity activity, @ColorRes int color, float alpha) {
        statusBarColor = color;
        backgroundColor = color;
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        View rootView = contentView.getChildAt(0);
        if (rootView != null) {
            rootView.setFitsSystemWindows(true);
        }
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, color));
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (statusBarHelper == null) {
            statusBarHelper = new StatusBarHelper(activity);
            statusBarHelper.setTranslucentEnabled(true);
            statusBarHelper.setFullScreenEnabled(true);
        }

        statusBarHelper.setStatusBarColor(ContextCompat.getColor(activity, color));
        statusBarHelper.setAlpha(alpha * 255);
        statusBarHelper.setBackgroundColor(color);
        setBackgroundAlpha((int) (alpha * 255));
    }

    /**
     * Repeats the window setup of setStatusBarColorAndAlpha on every scroll update, then fades
     * helper, background, title and split line; the title and line take alpha as 0 to 1, the
     * backgrounds alpha*255.
     */
    private void applyScrollAlpha(Activity activity, float alpha) {
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        View rootView = contentView.getChildAt(0);
        if (rootView != null) {
            rootView.setFitsSystemWindows(true);
        }
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, statusBarColor));
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (statusBarHelper == null) {
            statusBarHelper = new StatusBarHelper(activity);
            statusBarHelper.setTranslucentEnabled(true);
            statusBarHelper.setFullScreenEnabled(true);
        }

        statusBarHelper.setStatusBarColor(ContextCompat.getColor(activity, statusBarColor));
        statusBarHelper.setAlpha(alpha * 255);
        statusBarHelper.setBackgroundColor(backgroundColor);
        setBackgroundAlpha((int) (alpha * 255));

        if (titleView != null) {
            titleView.setAlpha(alpha);
        }
        if (bottomSplitView != null) {
            bottomSplitView.setAlpha(alpha);
        }
    }

    /**
     * Records the color, sets it on the window, then picks a mode by exact comparison: 1.0 gives a
     * transparent status bar with content laid out behind it, 0.5 adds the translucent flag over a
     * fullscreen layout, and 0.0 or any other value stops after the color.
     */
    public void setStatusBarTranslucency(Activity activity, @ColorRes int statusBarColor, double alpha) {
        ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
        this.statusBarColor = statusBarColor;
        View rootView2 = rootView.getChildAt(0);
        if (rootView2 != null) {
            rootView2.setFitsSystemWindows(true);
        }
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, statusBarColor));
        if (alpha == ALPHA_MIN) {
            return;
        }

        // 透明状态栏
        Window window = activity.getWindow();
        if (alpha == ALPHA_MAX) {
            // The translucent flag must be cleared and system-bar background drawing enabled for
            // the window to honour the transparent status-bar color.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);

            return;
        }

        if (alpha == ALPHA_HALF) {
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * One no-argument callback per tappable region, each set through its matching setOn method;
     * none receives the clicked view.
     */
    public interface RightTextClickListener {
        void onClick();

    }

    public interface LeftClickListener {

        void onClick();
    }

    public interface LeftSecondClickListener {

        void onClick();
    }

    public interface TitleClickListener {

        void onClick();
    }

    public interface RightFirstImgClickListener {

        void onClick();
    }

    public interface RightSecondImgClickListener {

        void onClick();
    }

    public interface RightThirdImgClickListener {

        void onClick();
    }

    public interface MapLeftCloseClickListener {

        void onClick();
    }

    public interface MapLeftDownClickListener {

        void onClick();
    }
}
