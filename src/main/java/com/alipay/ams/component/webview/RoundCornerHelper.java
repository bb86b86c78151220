package com.alipay.ams.component.webview;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.webkit.WebView;

/**
 * The checkout's web view: in a popup its top corners are rounded (16 dp), and the rounding can be
 * turned off while the soft keyboard shows.
 */
public class RoundCornerHelper extends WebView {
    public static final int RADIUS_DP = 16;

    public boolean popupMode;

    public RoundCornerHelper(Context context) {
        super(context);
    }

    public void enableRoundCorner() {
        setRoundCorner(getContext());
    }

    public void setRoundCorner(Context context) {
        final float radius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The rectangle runs past the bottom edge, so only the top corners show rounded.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight() + Math.round(radius), radius);
            }
        });
        setClipToOutline(true);
    }

    public void clearRoundCorner(Context context) {
        setClipToOutline(false);
        setOutlineProvider(ViewOutlineProvider.BACKGROUND);
    }
}
