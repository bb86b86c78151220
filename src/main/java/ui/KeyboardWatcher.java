package ui;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells a listener when the soft keyboard shows or hides: the window's visible frame shrinking by
 * more than 15% of the root view counts as the keyboard.
 */
public class KeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyboardVisibilityListener {
        void onVisibilityChanged(boolean isVisible);
    }

    public KeyboardVisibilityListener listener;
    public View rootView;
    public boolean visible;

    public void setListener(KeyboardVisibilityListener listener) {
        this.listener = listener;
    }

    public void attach(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void detach() {
        if (rootView != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            rootView = null;
        }
    }

    @Override
    public void onGlobalLayout() {
        if (rootView == null) {
            return;
        }
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        int height = rootView.getRootView().getHeight();
        boolean nowVisible = height - (r.bottom - r.top) > height * 0.15;
        if (nowVisible != visible) {
            visible = nowVisible;
            if (listener != null) {
                listener.onVisibilityChanged(nowVisible);
            }
        }
    }
}
