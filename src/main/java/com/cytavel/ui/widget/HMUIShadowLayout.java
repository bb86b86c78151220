/*
 * Wraps a single content view in a rounded card drawn over a soft shadow. The layout owns two
 * children: a shadow view filling its whole bounds, and a CardView inset by shadowRadius on every
 * side. Any other view added to it is moved into the card, replacing what the card held before.
 * Attributes are read once in the constructor and pushed to both views by setupViews, which
 * rebuilds the children in shadow-then-card order. Measuring runs the card twice to fit card plus
 * shadow inside the parent and records two rectangles, from which onLayout places the children;
 * the layout's padding and the content child's margins become the card's content padding.
 */
package com.cytavel.ui.widget;

import androidx.cardview.widget.CardView;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cytavel.ui.R;

public class HMUIShadowLayout extends LinearLayout {

    private CardView cardView;
    private HMUIShadowView shadowView;

    private int shadowColor;
    private int shadowSolidColor = 0;
    private int cardBackgroundColor = Color.WHITE;
    private float shadowRadius;
    private float cardCornerRadius;

    /**
     * Card and shadow bounds computed during measure and applied unchanged in onLayout.
     */
    private Rect cardRect = new Rect();
    private Rect shadowRect = new Rect();

    // 原始的 padding
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;
    // Padding as set, before the child's margins are added
    private int basePaddingLeft = getPaddingLeft(), basePaddingTop = getPaddingTop(), basePaddingRight = getPaddingRight(), basePaddingBottom = getPaddingBottom();
    // 额外的 padding，添加子 View 时清零
    private int extraPaddingLeft, extraPaddingTop, extraPaddingRight, extraPaddingBottom;

    public HMUIShadowLayout(@NonNull Context context) {
        this(context, null);
    }

    public HMUIShadowLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: both child views must exist before readAttributes fills the values that
     * setupViews hands to them.
     */
    public HMUIShadowLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        ensureCardView();
        ensureShadowView();

        readAttributes(attrs);

        setupViews();
    }

    /**
     * Creates the card only once, so an instance made earlier by setBackground is kept.
     */
    private void ensureCardView() {
        if (cardView == null) {
            cardView = new CardView(getContext());
        }
    }

    private void ensureShadowView() {
        if (shadowView == null) {
            shadowView = new HMUIShadowView(getContext());
        }
    }

    /**
     * A null TypedArray leaves the fields at their initial values. Otherwise a missing
     * sd_cardBackground yields 0, which replaces the white initial value and which setupCard reads
     * as "leave the card's background alone".
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.HMUIShadowLayoutStyle);
        if (typedArray == null) {
            return;
        }

        try {
            shadowColor = typedArray.getColor(R.styleable.HMUIShadowLayoutStyle_sd_shadowColor, Color.parseColor("#14879099"));
            shadowSolidColor = typedArray.getColor(R.styleable.HMUIShadowLayoutStyle_sd_shadowSolidColor, 0);
            cardBackgroundColor = typedArray.getColor(R.styleable.HMUIShadowLayoutStyle_sd_cardBackground, 0);
            shadowRadius = typedArray.getDimension(R.styleable.HMUIShadowLayoutStyle_sd_shadowRadius, 0);
            cardCornerRadius = typedArray.getDimension(R.styleable.HMUIShadowLayoutStyle_sd_cardCornerRadius, 0);
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * The setters only store fields, so new values reach the children only when this runs again.
     * setupShadow clears all children first, which is why the card is added after it and sits
     * above the shadow.
     */
    public void setupViews() {
        setupShadow();

        setupCard();
    }

    private void setupCard() {
        // Elevation 0 turns off CardView's own shadow, so the shadow seen is the one the shadow
        // view draws.
        cardView.setElevation(0);
        cardView.setRadius(cardCornerRadius);

        // 0 means no color was configured; the card then keeps its default background or one given
        // through setBackground.
        if (cardBackgroundColor != 0) {
            cardView.setCardBackgroundColor(cardBackgroundColor);
        }

        LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        cardParams.setMargins((int) shadowRadius, (int) shadowRadius, (int) shadowRadius, (int) shadowRadius);

        addView(cardView);
    }

    private void setupShadow() {
        // updateShadow only stores the values; the shadow view applies them when its size next
        // changes.
        shadowView.updateShadow(shadowColor, shadowRadius, cardCornerRadius, shadowSolidColor);

        // On a repeated call this also detaches the card, so setupCard can add it again without it
        // already having a parent.
        removeAllViews();

        addView(shadowView, 0);
    }

    /**
     * Every ViewGroup addView overload ends here, including the ones the layout inflater uses for
     * XML children. The two internal views go to the layout itself. Any other view goes into the
     * card, and one arriving while the card is still null is not added anywhere.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child == shadowView || child == cardView) {
            super.addView(child, index, params);
        } else if (cardView != null) {
            //添加到卡片面板中
            addToCard(child, params);
        }
    }

    /**
     * The card holds one content view, so earlier ones are removed. The child's margins are not
     * passed on, because the new params keep only width and height. Instead they are added to the
     * base padding and applied as card content padding: base left 8 plus leftMargin 12 gives 20.
     */
    private void addToCard(View child, ViewGroup.LayoutParams params) {
        cardView.removeAllViews();
        LayoutParams cardParams = new LayoutParams(params.width, params.height);
        if (params instanceof MarginLayoutParams) {
            MarginLayoutParams layoutParams = (MarginLayoutParams) params;

            paddingLeft = basePaddingLeft + layoutParams.leftMargin;
            paddingTop = basePaddingTop + layoutParams.topMargin;
            paddingRight = basePaddingRight + layoutParams.rightMargin;
            paddingBottom = basePaddingBottom + layoutParams.bottomMargin;
        } else {
            paddingLeft = basePaddingLeft;
            paddingTop = basePaddingTop;
            paddingRight = basePaddingRight;
            paddingBottom = basePaddingBottom;
        }
        resetExtraPadding();
        cardView.addView(child, cardParams);
    }

    /**
     * Ignores LinearLayout's own arrangement and uses the rectangles from the last measure, so a
     * layout pass must follow onMeasure.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        shadowView.layout(shadowRect.left, shadowRect.top, shadowRect.right, shadowRect.bottom);
        cardView.layout(cardRect.left, cardRect.top, cardRect.right, cardRect.bottom);
    }

    /**
     * The first card measure uses the parent's specs, so resolveMeasuredSize can size the layout
     * from the card's natural size. measureCard then measures the card again at that size minus
     * the shadow margin, and applyMeasuredSize makes the final size card plus shadow. Example:
     * shadowRadius 10, wrap_content width, AT_MOST 300. The card measures at most 300, say 300, so
     * the layout takes min(300, 320) = 300. The card is measured again at exactly 280, and the
     * final width is 280 + 20 = 300.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //先测量 card 的宽高
        //step 1
        cardView.setContentPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        cardView.measure(widthMeasureSpec, heightMeasureSpec);
        //step 2 根据他们的特点给我们自身赋值宽高
        resolveMeasuredSize(widthMeasureSpec, heightMeasureSpec);

        measureCard(widthMeasureSpec, heightMeasureSpec);

        applyMeasuredSize();

        //然后测量阴影区域的宽高
        measureShadowView();
    }

    /**
     * Relies on the provisional size set by resolveMeasuredSize. The card starts at (shadowRadius,
     * shadowRadius). On each axis whose parent spec is not UNSPECIFIED, it is forced to exactly
     * the provisional size less shadowRadius on both sides; otherwise it gets the parent's spec
     * again. Its right and bottom come from the measured result.
     */
    private void measureCard(int widthMeasureSpec, int heightMeasureSpec) {
        cardView.setContentPadding(paddingLeft + extraPaddingLeft, paddingTop + extraPaddingTop, paddingRight + extraPaddingRight, paddingBottom + extraPaddingBottom);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        cardRect.left = (int) (shadowRadius);
        cardRect.top = (int) (shadowRadius);
        int cardWidthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (w - 2 * shadowRadius), MeasureSpec.EXACTLY);
        int cardHeightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (h - 2 * shadowRadius), MeasureSpec.EXACTLY);
        int whiteWidthSpec;
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            whiteWidthSpec = cardWidthMeasureSpec;
        } else {
            whiteWidthSpec = widthMeasureSpec;
        }
        int heightWidthSpec;
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            heightWidthSpec = cardHeightMeasureSpec;
        } else {
            heightWidthSpec = heightMeasureSpec;
        }
        cardView.measure(whiteWidthSpec, heightWidthSpec);

        cardRect.right = cardRect.left + cardView.getMeasuredWidth();
        cardRect.bottom = cardRect.top + cardView.getMeasuredHeight();
    }

    /**
     * Provisional size from the first card measure. UNSPECIFIED takes the card size plus
     * shadowRadius on both sides. Otherwise width does the same only for a wrap_content layout,
     * capped at the spec size, and keeps the card's width in all other cases. Height adds and caps
     * whenever layout params exist. A spec size of 0 means no cap: card height 100, radius 10 and
     * spec 400 give 120.
     */
    private void resolveMeasuredSize(int widthMeasureSpec, int heightMeasureSpec) {
        int childWidth = cardView.getMeasuredWidth();
        int childHeight = cardView.getMeasuredHeight();
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = childWidth;
        int height = childHeight;

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            //如果是未知模式，则我们自己的就是它的值
            width = (int) (shadowRadius * 2 + childWidth);
        } else {
            if (layoutParams != null) {
                if (layoutParams.width == LayoutParams.WRAP_CONTENT) {
                    width = (int) (shadowRadius * 2 + childWidth);
                    if (widthSize != 0) {
                        width = Math.min(widthSize, width);
                    }
                }
            }
        }


        if (heightMode == MeasureSpec.UNSPECIFIED) {
            //如果是未知模式，则我们自己的就是它的值
            height = (int) (shadowRadius * 2 + childHeight);
        } else {
            if (layoutParams != null) {
                height = (int) (shadowRadius * 2 + childHeight);
                if (heightSize != 0) {
                    height = Math.min(heightSize, height);
                }
            }
        }

        setMeasuredDimension(width, height);
    }


    /**
     * Replaces the provisional size with the card's second measure plus shadowRadius on each side.
     * The float sum is truncated, so a card of 200 with radius 10.5 gives 221.
     */
    private void applyMeasuredSize() {
        int w = cardView.getMeasuredWidth();
        int h = cardView.getMeasuredHeight();
        setMeasuredDimension((int) (w + shadowRadius * 2), (int) (h + shadowRadius * 2));
    }

    /**
     * The shadow view covers the full measured size; its own drawing insets the rounded rect by
     * shadowRadius.
     */
    private void measureShadowView() {
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        shadowRect.left = 0;
        shadowRect.right = 0 + w;
        shadowRect.top = 0;
        shadowRect.bottom = 0 + h;

        shadowView.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }

    /**
     * Only a ColorDrawable has an effect, and it colours the card. super is not called, so the
     * layout itself draws no background and other drawables are ignored. The child views are
     * created here too, because this may run from the View superclass constructor before this
     * class's constructor body.
     */
    @Override
    public void setBackground(Drawable background) {
        if (background instanceof ColorDrawable) {
            ensureCardView();
            ensureShadowView();
            cardView.setCardBackgroundColor(((ColorDrawable) background).getColor());
        }
    }

    /**
     * Copies the layout's width and height onto the card's params. This happens only once the card
     * has params from being added; before that, only the layout's own params change.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        ViewGroup.LayoutParams layoutParams = cardView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = params.width;
            layoutParams.height = params.height;
            cardView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Padding is not passed to the superclass. The values become the card's content padding on the
     * next measure, with the content child's margins added as addToCard does: 8 plus topMargin 4
     * gives 12.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        basePaddingLeft = left;
        basePaddingTop = top;
        basePaddingRight = right;
        basePaddingBottom = bottom;
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;

        if (cardView.getChildCount() > 0) {
            View child = cardView.getChildAt(0);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params instanceof MarginLayoutParams) {
                MarginLayoutParams layoutParams = (MarginLayoutParams) params;
                paddingLeft = left + layoutParams.leftMargin;
                paddingTop = top + layoutParams.topMargin;
                paddingRight = right + layoutParams.rightMargin;
                paddingBottom = bottom + layoutParams.bottomMargin;
            }
        }

        requestLayout();
    }

    /**
     * Called from addToCard, so extra padding from a previous child does not carry over to a new
     * one.
     */
    private void resetExtraPadding() {
        extraPaddingLeft = 0;
        extraPaddingTop = 0;
        extraPaddingRight = 0;
        extraPaddingBottom = 0;
    }

    public CardView getCardView() {
        return cardView;
    }

    /**
     * Like the next two setters, this only stores the value; setupViews has to run again before
     * the views change.
     */
    public void setCardBackgroundColor(int color) {
        this.cardBackgroundColor = color;
    }

    public void setCardCornerRadius(float cardCornerRadius) {
        this.cardCornerRadius = cardCornerRadius;
    }

    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
    }
}
