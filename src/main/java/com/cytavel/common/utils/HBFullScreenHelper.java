/*
 * Shrinks an activity's content view to fit above the soft keyboard in full-screen layouts.
 * assistActivity builds a helper that grabs the first child of the content frame and registers a
 * global layout listener on it. On each layout pass where the visible bottom edge has moved, the
 * listener sets that child's height from the root height, the visible frame and the navigation bar
 * height.
 */
package com.cytavel.common.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class HBFullScreenHelper {
    private View mChildOfContent;
    private int usableHeightPrevious;
    private android.widget.FrameLayout.LayoutParams frameLayoutParams;
    /**
     * Subtracted in the resize math so the navigation bar alone is not taken for a keyboard; stays
     * 0 when no bar is reported.
     */
    private int naviHeight = 0;

    private HBFullScreenHelper(Activity activity) {
        HBDeviceUtil deviceUtil = HBDeviceUtil.INSTANCE;
        if (deviceUtil.isHasNavigationBar(activity)) {
            naviHeight = deviceUtil.getNavigationBarHeight(activity);
        }

        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        // Needs the content view set before assistActivity is called; with no child this is null
        // and the next line throws.
        mChildOfContent = content.getChildAt(0);

        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        // Kept once and changed in place on every resize.
        frameLayoutParams = (android.widget.FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // Only the bottom edge of the visible frame matters, the y where the keyboard or the
        // screen ends.
        return r.bottom;
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            // With root 2000, bottom 1200 and bar 100, the difference is 700, above 500, so the
            // height becomes 1300; with bottom 1900 it is 0 and the height is 2000.
            int heightDifference = usableHeightSansKeyboard - usableHeightNow - naviHeight;
            // a difference above a quarter of the root height is taken as the soft keyboard being shown
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            // Saved only after a change, so later passes with the same bottom, including the one
            // requestLayout triggers, do nothing.
            usableHeightPrevious = usableHeightNow;
        }
    }

    public static void assistActivity(Activity activity) {
        new HBFullScreenHelper(activity);
    }
}
