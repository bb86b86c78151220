/*
 * A RelativeLayout that inflates a top-bar layout into itself and configures its child views: a
 * title that is either text or an image, left back and close icons, a right text action, two right
 * images, a highlight strip and a bottom divider. When attributes are given, each styled value is
 * passed through the same public setters that callers use, so XML and code take one path. Taps on
 * six children pass through onNoDoubleClick into the onXxxClick methods, which forward to the
 * listener stored by the matching setOnXxx method. Many setters treat -1 as "not given" and then
 * either hide the view or change nothing.
 */
package com.cytavel.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.cytavel.common.R;

public class HBRideTopBar extends RelativeLayout {
    /**
     * Each listener stays null until its setter runs, and while it is null the matching click does
     * nothing.
     */
    private OnLeftActionClickListener onBackClickListener;
    private OnLeftCloseClickListener onLeftCloseClickListener;
    private OnRightActionClickListener onRightActionClickListener;
    private OnRightImgActionClickListener onRightImgActionClickListener;
    private OnRightOtherImgClickListener onRightOtherImgClickListener;
    private OnTitleClickListener onTitleClickListener;

    /**
     * Passing null attributes skips all styled-attribute reading, so the children keep whatever
     * the inflated layout defines and the left image is not set to back_icon here.
     */
    public HBRideTopBar(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflating with this view as the root attaches the children to it, and every later
        // findViewById depends on that, so this step must come before any setter call.
        LayoutInflater.from(context).inflate(R.layout.hb_top_bar, this);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TopBar);
            if (typedArray != null) {
                setTitle(typedArray.getString(R.styleable.TopBar_topBarTitle));
                // The default 0x11 equals Gravity.CENTER, which leaves the layout unchanged.
                setTitleGravity(typedArray.getInteger(R.styleable.TopBar_topBarTitleGravity, 0x11));
                setTitleStyle(typedArray.getInteger(R.styleable.TopBar_topBarTitleStyle, 0));
                // A missing attribute yields -1, and setTitleImage then does nothing. Because it
                // runs after setTitle, an XML titleImage hides the XML title text.
                setTitleImage(typedArray.getResourceId(R.styleable.TopBar_titleImage, -1));
                // getString returns null when the attribute is absent, and setRightAction(String)
                // then hides the action.
                setRightAction(typedArray.getString(R.styleable.TopBar_rightAction));
                setRightImage(typedArray.getResourceId(R.styleable.TopBar_rightImage, -1));
                setRightOtherImage(typedArray.getResourceId(R.styleable.TopBar_rightOtherImage, -1));
                // Unless XML overrides it, the left image defaults to back_icon and is made
                // visible.
                setLeftImage(typedArray.getResourceId(R.styleable.TopBar_leftImage, R.drawable.back_icon));
                int background = typedArray.getResourceId(R.styleable.TopBar_topBarBackground, -1);
                if (background != -1) {
                    // This goes to the overridden setBackgroundResource, so it styles main_rlt and
                    // not this layout.
                    setBackgroundResource(background);
                }
                setTitleColor(typedArray.getResourceId(R.styleable.TopBar_topBarTitleColor, -1));
                setRightActionColor(typedArray.getResourceId(R.styleable.TopBar_rightActionColor, -1));
                // A missing attribute returns -1, which setRightActionSize ignores. A given size
                // is applied in pixels.
                setRightActionSize(typedArray.getDimensionPixelSize(R.styleable.TopBar_rightActionSize, -1));
                setBottomSplit(typedArray.getBoolean(R.styleable.TopBar_bottomSplit, true));
                // Recycling happens only after every attribute has been read.
                typedArray.recycle();
            }
        }

        //绑定事件
        findViewById(R.id.left_img).setOnClickListener(new HBNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                onLeftBackArrowClick();
            }
        });
        findViewById(R.id.right_action).setOnClickListener(new HBNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                onRightActionClick();
            }
        });
        findViewById(R.id.title).setOnClickListener(new HBNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                onTitleClick();
            }
        });
        findViewById(R.id.right_img).setOnClickListener(new HBNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                onRightImgClick();
            }
        });
        findViewById(R.id.right_other_img).setOnClickListener(new HBNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                onRightOtherImgClick();
            }
        });
        findViewById(R.id.left_close_img).setOnClickListener(new HBNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                onLeftCloseImgClick();
            }
        });
    }

    /**
     * Returns the text even while the title is hidden behind a title image.
     */
    public CharSequence getTitle() {
        return ((TextView) findViewById(R.id.title)).getText();
    }


    /**
     * A color of 0 hides the strip, so fully transparent (0x00000000) cannot be shown. Any other
     * value, for example 0xFFFF0000, colors the strip and shows it.
     */
    public void onHighLightVisible(int color) {
        if (color != 0) {
            findViewById(R.id.top_bar_light_view).setBackgroundColor(color);
            findViewById(R.id.top_bar_light_view).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.top_bar_light_view).setVisibility(GONE);
        }
    }

    /**
     * Being public, this can also be called to simulate a tap, and it does nothing when no
     * listener is set.
     */
    public void onLeftBackArrowClick() {
        if (onBackClickListener != null) {
            onBackClickListener.onAction();
        }
    }

    public void onLeftCloseImgClick() {
        if (onLeftCloseClickListener != null) {
            onLeftCloseClickListener.onCloseClick();
        }
    }

    public void onRightActionClick() {
        if (onRightActionClickListener != null) {
            onRightActionClickListener.onAction();
        }
    }

    public void onRightImgClick() {
        if (onRightImgActionClickListener != null) {
            onRightImgActionClickListener.onAction();
        }
    }

    public void onRightOtherImgClick() {
        if (onRightOtherImgClickListener != null) {
            onRightOtherImgClickListener.onAction();
        }
    }

    public void onTitleClick() {
        if (onTitleClickListener != null) {
            onTitleClickListener.onTitleClick();
        }
    }

    /**
     * -1 hides the close icon. Any other id sets the image and shows it.
     */
    public void setLeftCloseImage(@DrawableRes int imgid) {
        ImageView imageView = findViewById(R.id.left_close_img);
        if (imgid != -1) {
            imageView.setImageResource(imgid);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }

    }

    public void setLeftImage(@DrawableRes int imgid) {
        ImageView imageView = findViewById(R.id.left_img);
        if (imgid != -1) {
            imageView.setImageResource(imgid);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Changes only visibility and keeps the current drawable.
     */
    public void setLeftImageVisible(boolean isVisible) {
        findViewById(R.id.left_img).setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Resolves the string and delegates, so an empty string resource hides the action.
     */
    public void setRightAction(@StringRes int resid) {
        setRightAction(getContext().getString(resid));
    }

    public void setRightImage(@DrawableRes int imgid) {
        ImageView imageView = findViewById(R.id.right_img);
        if (imgid != -1) {
            imageView.setImageResource(imgid);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike setRightImage, this never changes visibility, and -1 is ignored.
     */
    public void setRightImageResId(@DrawableRes int resId) {
        ImageView imageView = findViewById(R.id.right_img);
        if (resId != -1) {
            imageView.setImageResource(resId);
        }
    }

    public void setRightOtherImage(@DrawableRes int imgid) {
        ImageView imageView = findViewById(R.id.right_other_img);
        if (imgid != -1) {
            imageView.setImageResource(imgid);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    public void setTitle(int resid) {
        setTitle(getContext().getString(resid));
    }

    /**
     * Only LEFT changes the layout. It anchors top_center_llt to the right of left_img and removes
     * its centering. CENTER, RIGHT and any other value change nothing, so calling CENTER later
     * does not undo LEFT.
     */
    public void setTitleGravity(Integer gravity) {
        TextView textView = findViewById(R.id.title);
        LinearLayout llt = findViewById(R.id.top_center_llt);
        switch (gravity) {
            case Gravity.CENTER:
                break;
            case Gravity.LEFT:
                ViewGroup.LayoutParams layoutParams = llt.getLayoutParams();
                // If the params are missing or of another type, the rules are skipped, but
                // setLayoutParams and requestLayout still run.
                if (layoutParams != null && layoutParams instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
                    params.addRule(RelativeLayout.RIGHT_OF, R.id.left_img);
                    params.removeRule(RelativeLayout.CENTER_IN_PARENT);
                }
                llt.setLayoutParams(layoutParams);
                // Asks main_rlt to lay out again so the changed rules take effect.
                findViewById(R.id.main_rlt).requestLayout();
                break;
            case Gravity.RIGHT:
                break;
        }
    }

    /**
     * -1 does nothing and does not bring the text back. Only setTitle(String) shows the text
     * again.
     */
    public void setTitleImage(int imgid) {
        if (imgid != -1) {
            ImageView imageView = findViewById(R.id.title_img);
            imageView.setImageResource(imgid);
            findViewById(R.id.title_img).setVisibility(View.VISIBLE);
            findViewById(R.id.title).setVisibility(View.GONE);
        }
    }

    public void setTitleStyle(Integer titleStyle) {
        TextView textView = findViewById(R.id.title);
        // 0 to 3 map to normal, bold, italic and bold-italic. Any other value leaves the typeface
        // as it is.
        switch (titleStyle) {
            case 0:
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                break;
            case 1:
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                break;
            case 2:
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
                break;
            case 3:
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
                break;
        }
    }

    public void setRightAction(String str) {
        TextView textView = findViewById(R.id.right_action);
        // isEmpty covers both null and "".
        if (TextUtils.isEmpty(str)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(str);
        }
    }

    public void setTitle(String str) {
        TextView textView = findViewById(R.id.title);
        textView.setText(str);
        // Hides the title image, so the last call between setTitle and setTitleImage decides which
        // one is shown. Text is shown even when it is null.
        findViewById(R.id.title_img).setVisibility(View.GONE);
        findViewById(R.id.title).setVisibility(View.VISIBLE);
    }

    public HBRideTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HBRideTopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Private and reached only from init. The size is in pixels, not sp.
     */
    private void setRightActionSize(int size) {
        if (size != -1) {
            TextView textView = findViewById(R.id.right_action);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    public TextView getCenterTextView(){
        return findViewById(R.id.title);
    }

    public void onHighLightGone() {
        findViewById(R.id.top_bar_light_view).setVisibility(View.GONE);
    }

    /**
     * Sends the color to main_rlt, while this layout's own background stays as it is.
     */
    @Override
    public void setBackgroundColor(int color) {
        findViewById(R.id.main_rlt).setBackgroundColor(color);
    }

    @Override
    public void setBackgroundResource(int resid) {
        findViewById(R.id.main_rlt).setBackgroundResource(resid);
    }

    /**
     * The XML default is shown.
     */
    public void setBottomSplit(boolean show) {
        findViewById(R.id.bottom_split).setVisibility(show?View.VISIBLE:View.GONE);
    }

    public void setLeftCloseVisible(boolean isVisible) {
        findViewById(R.id.left_close_img).setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Replaces any earlier listener, and passing null stops the callback.
     */
    public void setOnLeftClickListener(OnLeftActionClickListener onBackClickListener) {
        this.onBackClickListener = onBackClickListener;
    }

    public void setOnLeftCloseClickListener(OnLeftCloseClickListener listener) {
        this.onLeftCloseClickListener = listener;
    }

    public void setOnRightActionClickListener(OnRightActionClickListener onRightActionClickListener) {
        this.onRightActionClickListener = onRightActionClickListener;
    }

    public void setOnRightImgActionClickListener(OnRightImgActionClickListener onRightImgActionClickListener) {
        this.onRightImgActionClickListener = onRightImgActionClickListener;
    }

    public void setOnRightOtherImgClickListener(OnRightOtherImgClickListener onRightOtherImgClickListener) {
        this.onRightOtherImgClickListener = onRightOtherImgClickListener;
    }

    public void setOnTitleClickListener(OnTitleClickListener onTitleClickListener) {
        this.onTitleClickListener = onTitleClickListener;
    }

    /**
     * Takes a color resource id, which is resolved through getResources, not a raw ARGB value. -1
     * means no change.
     */
    public void setRightActionColor(int resid) {
        if (resid != -1) {
            TextView textView = findViewById(R.id.right_action);
            textView.setTextColor(getResources().getColor(resid));
        }
    }

    /**
     * Expects a View visibility constant such as View.GONE.
     */
    public void setRightActionVisibility(int visibility) {
        findViewById(R.id.right_action).setVisibility(visibility);
    }

    public void setRightImgVisibility(int visibility) {
        findViewById(R.id.right_img).setVisibility(visibility);
    }

    public void setRightOtherImgVisibility(int visibility) {
        findViewById(R.id.right_other_img).setVisibility(visibility);
    }

    /**
     * Takes a color resource id, with -1 meaning no change. For a raw ARGB value use
     * setTitleColorValue instead.
     */
    public void setTitleColor(int resid) {
        if (resid != -1) {
            TextView textView = findViewById(R.id.title);
            textView.setTextColor(getResources().getColor(resid));
        }
    }

    public void setTitleColorValue(@ColorInt int colorValue){
        TextView textView = findViewById(R.id.title);
        textView.setTextColor(colorValue);
    }

    /**
     * Each interface has a single callback, so callers can supply lambdas.
     */
    public interface OnLeftActionClickListener {
        void onAction();
    }

    public interface OnLeftCloseClickListener {
        void onCloseClick();
    }

    public interface OnRightActionClickListener {
        void onAction();
    }

    public interface OnRightImgActionClickListener {
        void onAction();
    }

    public interface OnRightOtherImgClickListener {
        void onAction();
    }

    public interface OnTitleClickListener {
        void onTitleClick();
    }
}
