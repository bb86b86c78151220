/*
 * Runs the web popup as a full-screen window. The fullscreen window flag is set before the base
 * creation. After creation, close buttons and the safe area are wired up, the status bar is
 * painted black, and the activity registers itself as the PopupCallback so the JS plugins can
 * reach it.
 */
package com.alipay.plus.webview.card.view;

import android.os.Bundle;
import android.view.WindowManager;

import com.alipay.plus.webview.R;
import com.alipay.plus.webview.kit.log.AlipayLog;

import popup.PopupCallback;

import ui.StatusBarUtil;

public class FullScreenPopupActivity extends H5TransparentBaseActivity implements PopupCallback {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        useStatusBar = false;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // adjustPageHeight is not called here, so rootActivityView stays null. As a result,
        // setContentSize from the height plugin returns true without resizing anything.
        initCloseButtons();
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.alipay_color_black));
        getWebContext().register(PopupCallback.class, this);
        AlipayLog.debug(TAG, "lifecycle-h5sub-H5SubTransparentActivity:onCreate()");
    }
    @Override
    public int getLayoutId() {
        return R.layout.alipay_activity_fullscreen_popup_layout;
    }

    private static final String TAG = "FullScreenPopupActivity";
}
