/*
 * Runs the standard web page in a fullscreen window with a transparent status bar and a hidden
 * navigation bar, using its own layout. Window flags and useStatusBar are set before
 * super.onCreate, so the parent sees useStatusBar as false and skips its white status bar setup.
 * Back presses go only to the page's back listener, since handleBackWithWeb neither navigates nor
 * finishes.
 */
package com.alipay.plus.webview.render.page;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alipay.plus.webview.R;
import com.alipay.plus.webview.kit.log.AlipayLog;

public class FullScreenActivity extends StandardWebActivity {

    @Override
    public int getLayoutId() {
        return R.layout.alipay_activity_fullscreen_land_popup_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        useStatusBar = false;
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

        window.getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        super.onCreate(savedInstanceState);

        AlipayLog.debug("FullLandScreenPopupActivity", "FullLandScreenPopupActivity:onCreate()");
    }

    @Override
    public void onBackPressed() {
        handleBackWithWeb();
    }

    /**
     * Adds no behaviour of its own; it is the same screen under a separate class.
     */
    public static class Landscape extends FullScreenActivity {
    }
}
