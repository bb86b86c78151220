/*
 * Hosts a web page as a transparent popup anchored to the bottom and reports device changes back
 * to the page. onCreate locks portrait unless the config follows the system, sizes the window and
 * content container, wires the close buttons, and registers itself as the PopupCallback. When
 * closeOnTouchOutside is set, it also closes on taps outside the content. Global layout passes are
 * watched to detect the soft keyboard, and configuration changes report screen size and
 * orientation; both go to the page as EventDispatcher events. The layout listener is added in
 * onCreate and removed in onDestroy.
 */
package com.alipay.plus.webview.card.view;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;

import com.alipay.ams.component.screen.ScreenOrientation;
import com.alipay.plus.webview.R;
import com.alipay.plus.webview.kit.log.AlipayLog;

import monitoring.MonitorReporter;

import org.json.JSONException;
import org.json.JSONObject;

import popup.PopupCallback;

import app.pay.util.DeviceInfoUtil;

import dispatch.EventDispatcher;

public class H5TransparentActivity extends H5TransparentBaseActivity implements PopupCallback, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * The last keyboard state that was dispatched. onGlobalLayout only sends an event when its
     * computed state differs from this.
     */
    public boolean keyboardVisible = false;

    /**
     * Outer view from the layout. It serves as the outside-tap target and as the reference for
     * measuring the keyboard.
     */
    public View rootActivityWrapper;

    /**
     * Time in ms of the last dispatched keyboard event, used to drop state changes that come
     * within 300 ms of it.
     */
    public long lastLayoutTime = 0;


    /**
     * Routes an outside tap through the close button's own click listener, so it follows the same
     * closeWindow path as a real press. Does nothing if the layout has no close button.
     */
    private void clickCloseButton(View view) {
        if (closeButton != null) {
            closeButton.performClick();
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.alipay_activity_h5_transparent;
    }


    /**
     * Reports the new screen size (dp) and orientation to the page.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Converts pixels to dp by dividing by density. For example, 1080 px at density 3.0 gives
        // 360 dp.
        int screenWidth = Math.round(displayMetrics.widthPixels / displayMetrics.density);
        int screenHeight = Math.round(displayMetrics.heightPixels / displayMetrics.density);
        int orientationNum = newConfig.orientation;
        JSONObject data = new JSONObject();
        try {
            data.put("screenWidth", screenWidth);
            data.put("screenHeight", screenHeight);
            // Configuration.ORIENTATION_PORTRAIT is 1 and ORIENTATION_LANDSCAPE is 2. Any other
            // value sends the event without a type key.
            if (orientationNum == 1) {
                data.put("type", "portrait");
            } else if (orientationNum == 2) {
                data.put("type", "landscape");
            }
            EventDispatcher.getInstance().dispatch("onOrientationChanged", data);
        } catch (Exception e) {
            MonitorReporter.reportError("H5TransparentActivity.onConfigurationChanged", "SDK:" + Build.VERSION.SDK_INT + "Exception:" + e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        useStatusBar = false;
        super.onCreate(savedInstanceState);
        try {
            // Locks portrait unless the page asked to follow the system orientation. A failure
            // here is reported, not thrown.
            if (webConfig.orientationMode != ScreenOrientation.AUTO_FIT_SYSTEM) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Throwable t) {
            MonitorReporter.reportError("H5TransparentActivity.onCreate", "SDK:" + Build.VERSION.SDK_INT + "Exception:" + t);
        }
        // Order matters. The window is sized first, then close buttons and safe area are set up,
        // then adjustPageHeight assigns rootActivityView, which the outside-tap wiring below
        // checks.
        initWindowLayout();
        initCloseButtons();
        adjustPageHeight();

        if (getWebContext() != null) {
            getWebContext().register(PopupCallback.class, this);
        } else {
            MonitorReporter.reportError("onCreate", "getWebViewPresenter null");
        }

        AlipayLog.debug("H5TransparentActivity", "lifecycle-h5-H5TransparentActivityTag:onCreate()");

        rootActivityWrapper = findViewById(R.id.root_activity_wrapper);
        if (webConfig.closeOnTouchOutside) {
            if (rootActivityView != null) {
                // This empty listener makes taps on the content count as handled, so only taps
                // outside it reach the wrapper and close the popup.
                rootActivityView.setOnClickListener(view -> {
                });
                rootActivityWrapper.setOnClickListener(this::clickCloseButton);
            }
        }
        // Registered for every popup, not only those closing on outside taps, because keyboard
        // detection depends on it.
        rootActivityWrapper.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener added in onCreate, so layout passes after destruction no longer
        // call back into this activity.
        rootActivityWrapper.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();

        rootActivityWrapper.getWindowVisibleDisplayFrame(r);

        int screenHeight = rootActivityWrapper.getRootView().getHeight();

        // Height not covered by the visible frame. For example, a 2400 px root with a 1500 px
        // visible frame gives 900 px. That is above 15% of the height (360 px), so it counts as a
        // keyboard.
        int keypadHeight = screenHeight - (r.bottom - r.top);

        boolean isNowVisible = keypadHeight > screenHeight * 0.15;

        long currentTime = System.currentTimeMillis();

        // Sends only on a state change at least 300 ms after the last sent event. A change inside
        // that window is not recorded, so a later layout pass can still report it.
        if (isNowVisible != keyboardVisible && currentTime - lastLayoutTime >= 300) {
            lastLayoutTime = currentTime;

            keyboardVisible = isNowVisible;

            JSONObject data = new JSONObject();
            if (isNowVisible) {
                try {
                    data.put("status", "show");
                    //dp
                    data.put("height", DeviceInfoUtil.pxToDp(this, keypadHeight));
                    EventDispatcher.getInstance().dispatch("onKeyboardVisibleChanged",data);
                } catch (JSONException e) {
                    MonitorReporter.reportError("H5TransparentActivity.onGlobalLayout", "SDK:" + Build.VERSION.SDK_INT + "Exception:" + e);
                }
            } else {
                try {
                    data.put("status", "hide");
                    // The hide event still carries the uncovered height in dp, which is not
                    // necessarily zero.
                    data.put("height", DeviceInfoUtil.pxToDp(this, keypadHeight));
                    EventDispatcher.getInstance().dispatch("onKeyboardVisibleChanged",data);
                } catch (JSONException e) {
                    MonitorReporter.reportError("H5TransparentActivity.onGlobalLayout", "SDK:" + Build.VERSION.SDK_INT + "Exception:" + e);
                }
            }
        }
    }

}
