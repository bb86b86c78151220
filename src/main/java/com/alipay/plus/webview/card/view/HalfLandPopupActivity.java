/*
 * Shows web content in a landscape popup whose width is half the screen, held between 438 and 466
 * dp, at full height. onCreate requests landscape and fullscreen and lets the parent build the
 * page. It stops there when isUrlMissing reports true; otherwise it sizes and places the window,
 * sets up close buttons and a keyboard watcher, and registers itself with the web context as the
 * PopupCallback. While the keyboard is up the web view loses its rounded corners, and they come
 * back when it goes. Immersive system UI flags are reapplied on resume, on each focus change and
 * on each system UI visibility change.
 */
package com.alipay.plus.webview.card.view;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alipay.ams.component.webview.RoundCornerHelper;
import com.alipay.plus.webview.R;
import com.alipay.plus.webview.kit.log.AlipayLog;

import monitoring.MonitorReporter;

import popup.PopupCallback;

import app.pay.util.DeviceInfoUtil;

import ui.KeyboardWatcher;

public class HalfLandPopupActivity extends H5TransparentBaseActivity implements PopupCallback {
    private static final String TAG = "HalfLandPopupActivity";

    public KeyboardWatcher keyboardWatcher;

    @Override
    public int getLayoutId() {
        return R.layout.alipay_activity_halfland_popup_layout;
    }

    @Override
    public void initWindowLayout() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // showWidth ends up as the window's pixel width, so both dp bounds are converted first.
        int minWidth = DeviceInfoUtil.dpToPx(this, 438);
        int maxWidth = DeviceInfoUtil.dpToPx(this, 466);
        AlipayLog.debug(TAG, "HalfLand -> minWidth:" + minWidth + " maxWidth:" + maxWidth);
        int screenWidth = DeviceInfoUtil.getScreenWidth(this);
        int screenHeight = DeviceInfoUtil.getScreenHeight(this);
        AlipayLog.debug(TAG, "HalfLand -> screenWidth:" + screenWidth + " " + "screenHeight:" + screenHeight);
        // Half the screen width, then clamped: if the bounds come to 1314 and 1398 px, a 2400 px
        // screen gives 1200, raised to 1314, while a 3000 px screen gives 1500, capped at 1398.
        int showWidth = screenWidth / 2;
        if (showWidth < minWidth) {
            showWidth = minWidth;
        } else if (showWidth > maxWidth) {
            showWidth = maxWidth;
        }
        AlipayLog.debug(TAG, "HalfLand -> showWidth:" + showWidth + " showDp: " + DeviceInfoUtil.pxToDp(this, showWidth));
        params.width = showWidth;
        // Only the width is limited; the window always takes the full height.
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        // A halfLandPosition of 1 centres the popup; any other value pins it to the bottom-right
        // corner.
        if (this.params.halfLandPosition == 1) {
            window.setGravity(Gravity.CENTER);
        } else {
            window.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        }
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        AlipayLog.debug(TAG, "HalfLand -> set setSystemUiVisibility()... ");
        // hideSystemUi later assigns its own flag set whole, replacing these flags on resume and
        // on focus change.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * The flag set is assigned as a whole, so it replaces rather than adds to earlier flags,
     * including those from initWindowLayout.
     */
    public void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * The listener reads webView when an event arrives, not when it is made, so a null view at
     * that moment just skips the corner change. The view must implement RoundCornerHelper, or the
     * cast throws.
     */
    public void initKeyboardListener() {
        keyboardWatcher = new KeyboardWatcher();
        keyboardWatcher.setListener(new KeyboardWatcher.KeyboardVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean isVisible) {
                if (isVisible) {
                    AlipayLog.debug(TAG, "keyboard is visible");
                    if (HalfLandPopupActivity.this.webView != null) {
                        ((RoundCornerHelper) HalfLandPopupActivity.this.webView).clearRoundCorner(HalfLandPopupActivity.this);
                    }
                } else {
                    AlipayLog.debug(TAG, "keyboard is gone");
                    if (HalfLandPopupActivity.this.webView != null) {
                        ((RoundCornerHelper) HalfLandPopupActivity.this.webView).setRoundCorner(HalfLandPopupActivity.this);
                    }
                }
            }
        });

        // onDestroy detaches the watcher again.
        keyboardWatcher.attach(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // A failure to request landscape is reported with the SDK level, and setup carries on.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } catch (Exception e) {
            MonitorReporter.reportError(TAG + ".onCreate", "SDK:" + Build.VERSION.SDK_INT + "Exception:" + e);
        }
        // Both of these come before super.onCreate so they are already in effect while the parent
        // builds the page.
        this.useStatusBar = false;

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        // With no URL, window layout, close buttons, keyboard watcher and callback registration
        // are all skipped.
        if (isUrlMissing()) {
            return;
        }
        initWindowLayout();
        initCloseButtons();
        initKeyboardListener();
        // Registering under PopupCallback lets the web context route popup calls to this activity.
        getWebContext().register(PopupCallback.class, this);
        AlipayLog.debug(TAG, "lifecycle-h5sub-H5SubTransparentActivity:onCreate()");
    }

    @Override
    public void onDestroy() {
        // The watcher is null when onCreate returned early for a missing URL.
        if (null != keyboardWatcher) {
            keyboardWatcher.detach();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Corners are reapplied each time the activity returns, and the immersive flags are
        // restored after that.
        if (webView != null) {
            ((RoundCornerHelper) webView).setRoundCorner(this);
        }
        hideSystemUi();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        hideSystemUi();
        // Each focus change installs a new listener that replaces the previous one; it reapplies
        // the immersive flags whenever the system bar visibility changes.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                hideSystemUi();
            }
        });
    }
}
