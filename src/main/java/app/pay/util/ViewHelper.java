package app.pay.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Moves a view into a parent, detaching it from the parent it had.
 */
public class ViewHelper {

    public static void addView(ViewGroup parent, View child, ViewGroup.LayoutParams params) {
        if (child.getParent() instanceof ViewGroup) {
            ((ViewGroup) child.getParent()).removeView(child);
        }
        if (params == null) {
            parent.addView(child);
        } else {
            parent.addView(child, params);
        }
    }

    public static void removeView(ViewGroup parent, View child) {
        if (child != null && child.getParent() == parent) {
            parent.removeView(child);
        }
    }
}
