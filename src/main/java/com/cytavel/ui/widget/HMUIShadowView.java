/*
 * Draws a filled rounded rectangle with a blurred shadow around it, inset from the padding edges
 * by shadowRadius so the blur has room inside the bounds. updateShadow stores the colors and
 * radii, but the paint and rectangle are rebuilt only in onSizeChanged, so new values show after
 * the next size change. onDraw just paints the cached rectangle.
 */
package com.cytavel.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class HMUIShadowView extends View {

    private Paint paint;

    private RectF shadowRect;
    private int contentWidth;
    private int contentHeight;

    /**
     * Defaults used until updateShadow is called.
     */
    private int shadowColor = 0xFFE4E4E4;
    private float shadowRadius = 100;

    private int shadowSolidColor = Color.WHITE;
    private float cornerRadius = 50;

    public HMUIShadowView(Context context) {
        this(context, null);
    }

    public HMUIShadowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HMUIShadowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);

        // Software layer so the paint's shadow layer is drawn around the rounded rect;
        // hardware-accelerated canvases on older Android versions do not draw shadow layers on
        // shapes.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void updateShadow(int shadowColor,
                             float shadowRadius,
                             float cornerRadius,
                             int solidRrectColor) {
        this.shadowColor = shadowColor;
        this.shadowRadius = shadowRadius;
        this.cornerRadius = cornerRadius;
        this.shadowSolidColor = solidRrectColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //绘制阴影区域
        canvas.drawRoundRect(shadowRect, cornerRadius, cornerRadius, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        shadowRect = new RectF(getPaddingLeft() + shadowRadius, getPaddingTop() + shadowRadius,
                getPaddingLeft() + contentWidth - shadowRadius, getPaddingTop() + contentHeight - shadowRadius);

        paint.setShader(null);
        paint.setColor(shadowSolidColor);
        paint.setShadowLayer(shadowRadius, 1, 1, shadowColor);
    }

}
