/*
 * Shared behaviour of the popup activities that host a web page. It implements PopupCallback so JS
 * plugins can show or hide close buttons and resize the content, and it sizes the window and root
 * container. Closing is offered to the page first: closeWindow asks the page through EventBus,
 * falls back to handleCloseClick, which offers the click to EventManager, and finally reaches
 * closeActivity. The static popupHeight is shared by all instances: the height plugin writes it,
 * adjustPageHeight and updateContentSize read it, and finish resets it to 0. Subclasses call
 * initCloseButtons and adjustPageHeight themselves, and the matching fields stay null until they
 * do.
 */
package com.alipay.plus.webview.card.view;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alipay.ams.component.screen.ScreenOrientation;
import com.alipay.ams.component.fragment.PopupWebFragment;
import com.alipay.ams.component.webview.RoundCornerHelper;
import com.alipay.plus.webview.R;
import com.alipay.plus.webview.kit.log.AlipayLog;
import com.alipay.plus.webview.render.page.StandardWebActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.webview.EventBus;



import app.h5.event.EventManager;

import monitoring.MonitorReporter;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import popup.PopupCallback;

import app.pay.util.DeviceInfoUtil;

public class H5TransparentBaseActivity extends StandardWebActivity implements PopupCallback {
    /** 内容区域 **/
    public ViewGroup rootActivityView = null;

    //关闭按钮 默认灰色
    public View closeButton = null;
    /**
     * Icon inside the close button. showCloseButton swaps its drawable whenever closeButton is
     * non-null, without checking this field.
     */
    public ImageView closeImage = null;
    /**
     * A second close control, toggled by setFloatingCloseButtonHidden. Its clicks close the popup
     * the same way as the main button.
     */
    public View floatingCloseButton = null;

    // Whether window animations are turned off
    public boolean disableWindowAnimation = false;

    // Popup height requested by the page: 0 uses the default height, -1 fills the screen
    public static float popupHeight = 0f;

    /**
     * When true, adjustPageHeight uses the full screen height and updateContentSize ignores every
     * request.
     */
    public boolean fullScreen = false;

    protected static final String TAG = "H5TransparentActivityTag";

    @Override
    public String getFragmentClassName() {
        return PopupWebFragment.class.getName();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the window animations as the activity leaves the foreground when animations are
        // turned off.
        if (disableWindowAnimation) {
            getWindow().setWindowAnimations(0); //remove activity popup animation
        }
    }

    /**
     * 处理按返回键到关闭Activity
     */
    @Override
    public void onBackPressed() {
        // Back is not passed to super, so the default finish does not run here; handleBackWithWeb
        // decides what happens.
        handleBackWithWeb();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initSafeArea(String safeType) {
        AlipayLog.debug(TAG, "initSafeArea " + safeType);

        View titleLayoutView = findViewById(R.id.title_layout);
        // always and auto remove the title bar entirely. none keeps its space but hides it. Any
        // other value, including null, shows it.
        boolean isHide = TextUtils.equals("always", safeType)
                || TextUtils.equals("auto", safeType);

        // 配置沉浸式页面
        if (null != titleLayoutView) {
            if (isHide)
                titleLayoutView.setVisibility(View.GONE);
            else {
                if (TextUtils.equals("none", safeType)) {
                    titleLayoutView.setVisibility(View.INVISIBLE);
                } else
                    titleLayoutView.setVisibility(View.VISIBLE);
            }
        }
        // Popup mode is set on any RoundCornerHelper web view, while rounded corners are only
        // enabled when the config asks.
        if (webView instanceof RoundCornerHelper) {
            ((RoundCornerHelper) webView).popupMode = true;
        }
        // The config can start the popup with its close button hidden; the page can show it later
        // with the show action.
        if (webConfig.closeButtonHidden) {
            hideCloseButton();
        }

        if (webConfig.roundCorner) {
            if (webView!=null){
                ((RoundCornerHelper) webView).enableRoundCorner();
            }
        }
    }

    /**
     * 更新页面容器的宽高
     */
    public final boolean updateContentSize(int width, int height) {
        // Full-screen popups keep their size and still report success.
        if (fullScreen) {
            return true;
        }
        if (rootActivityView != null) {

            String message = String.format("updateContentSize#height=%s & setHeight=%s", rootActivityView.getLayoutParams().height, DeviceInfoUtil.dpToPx(H5TransparentBaseActivity.this, height));
            MonitorReporter.reportLog(TAG, message);

            // Negative heights such as -1 skip resizing and still return true.
            if (height >= 0) {
                LayoutParams lp = rootActivityView.getLayoutParams();
                // Returns false when a page height is set and the request equals the current
                // height. For example, 300 dp at density 3.0 is 900 px, which matches an existing
                // 900 px height.
                if (popupHeight != 0 && DeviceInfoUtil.dpToPx(H5TransparentBaseActivity.this, height) == lp.height) {
                    return false;
                }
                float ratio = 1f;
                // Capped at the screen height, since ratio 1 keeps the whole screen as the limit.
                // For example, 1000 dp at density 3.0 is 3000 px, which becomes 2400 px on a 2400
                // px screen.
                lp.height = Math.min(DeviceInfoUtil.dpToPx(H5TransparentBaseActivity.this, height),
                        (int) (DeviceInfoUtil.getScreenHeight(H5TransparentBaseActivity.this) * ratio));
                rootActivityView.setLayoutParams(lp);
            }
        }
        return true;
    }

    public void setWebViewBackgroundColor(String color) {
        try {
            if (webView != null && color != null && color.startsWith("#")) {
                webView.setBackgroundColor(Color.parseColor(color));
            }
        } catch (Exception e) {
            MonitorReporter.reportError(TAG, "setWebViewBackgroundColor error:" + e.getMessage());
        }
    }

    /**
     * Lets the page handle closeWindow; closes directly when the page does not take it.
     */
    public final void closeWindow() {
        // With no closeWindow listener for this web view, closing skips the page and goes straight
        // to the click handling.
        if (!EventBus.getInstance(context).hasListener(getWebViewInstanceId(), "closeWindow")) {
            handleCloseClick();
            return;
        }

        // Marks that the page answered the closeWindow event.
        final AtomicBoolean responsed = new AtomicBoolean(false);

        // If the event cannot be sent, the popup closes directly. If the page answers with finish
        // false, the callback closes it. So finish true means the page took over the close.
        if (!EventBus.getInstance(context).sendEvent(webView, "closeWindow", null, (finish, response) -> {
            handleCloseWindowCallback(responsed, finish, response);
        })) {
            handleCloseClick();
        }
    }

    private void handleCloseWindowCallback(AtomicBoolean responsed, boolean finish, JSONObject response) {
        AlipayLog.debug(TAG, "onCloseWindow: onWebCallback " + finish);
        responsed.set(true);
        if (!finish) {
            handleCloseClick();
        }
    }

    public final void handleCloseClick() {
        // Gives other listeners a chance to handle the close. The activity only finishes when no
        // listener takes the event.
        boolean dispatched = EventManager.getInstance(context).dispatch("EVENT_POPUP_CLOSE_BUTTON_CLICK", new JSONObject());
        if (!dispatched) {
            closeActivity();
        }
    }

    public final void closeActivity() {
        // Prevents a second close while finishing, such as a double tap on the close button, from
        // clearing references and calling finish again.
        if (!isFinishing()) {
            clearWebReferences();
            finish();
        }
    }

    /**
     * 调整页面容器的高度
     */
    public void adjustPageHeight() {
        // Must run after the content view exists. It is also what assigns rootActivityView, which
        // updateContentSize and the outside-tap wiring depend on.
        rootActivityView = findViewById(R.id.root_activity);
        LayoutParams lp = rootActivityView.getLayoutParams();
        lp.width = LayoutParams.MATCH_PARENT;

        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        AlipayLog.debug(TAG, "page is Portrait : " + isPortrait);
        if (fullScreen) {
            lp.height = DeviceInfoUtil.getScreenHeight(H5TransparentBaseActivity.this);
        } else {
            // 竖屏
            if (isPortrait) {
                AlipayLog.debug(TAG, "setHeight : " + popupHeight);

                if (popupHeight == 0f) {
                    // With no page height, the popup takes 60% of the screen. For example, 1440 px
                    // on a 2400 px screen.
                    lp.height = (int) (DeviceInfoUtil.getScreenHeight(H5TransparentBaseActivity.this) * 0.6f);
                } else {
                    if (popupHeight == -1f) {
                        lp.height = LayoutParams.MATCH_PARENT;
                    } else {
                        // popupHeight is in dp, so it becomes a share of the screen's dp height
                        // applied to the pixel height. For example, 400 dp on an 800 dp, 2400 px
                        // screen gives ratio 0.5 and 1200 px.
                        float ratio = popupHeight / DeviceInfoUtil.getScreenHeightDp(this);
                        AlipayLog.debug(TAG, "set page Height: " + ratio);
                        lp.height = (int) (DeviceInfoUtil.getScreenHeight(H5TransparentBaseActivity.this) * ratio);
                    }
                }
            } else { // 横屏
                // In landscape the container fills the parent when following the system, and
                // otherwise takes the full screen height in pixels.
                if (webConfig.orientationMode == ScreenOrientation.AUTO_FIT_SYSTEM) {
                    lp.height = LayoutParams.MATCH_PARENT;
                } else {
                    lp.height = (int) (DeviceInfoUtil.getScreenHeight(H5TransparentBaseActivity.this) * 1.0f);
                }
            }
        }
        rootActivityView.setLayoutParams(lp);
    }

    public void initCloseButtons() {
        View vClose = findViewById(R.id.h5NaviBarIcClose);
        View vFloatingClose = findViewById(R.id.h5NaviBarIcFloatingClose);
        closeButton = vClose;
        closeImage = findViewById(R.id.h5NaviBarIcCloseImage);
        // Both fields are assigned before initSafeArea runs below, since it may call
        // hideCloseButton.
        floatingCloseButton = vFloatingClose;
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Both buttons close through closeWindow, so the page gets the chance to
                    // intercept the close.
                    closeFromButton(H5TransparentBaseActivity.this);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        if (floatingCloseButton != null) {
            floatingCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    closeFromButton(H5TransparentBaseActivity.this);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        // 设置状态栏和H5容器背景色
        initSafeArea(getWebParams().safeAreaType);
        // A null config colour falls back to white. setWebViewBackgroundColor ignores values that
        // do not start with #.
        String bgColor = webConfig.backgroundColor;
        if (bgColor == null) {
            setWebViewBackgroundColor("#FFFFFF");
        } else {
            setWebViewBackgroundColor(bgColor);
        }
        // 调整背景色透明度
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // dimAmount sets how dark the area behind the popup is, from 0 for no dimming to 1 for
        // fully dark.
        params.dimAmount = webConfig.dimAmount;
        window.setAttributes(params);
    }

    public void initWindowLayout() {
        if (disableWindowAnimation) {
            getWindow().setWindowAnimations(0);
        }
        Window window = getWindow();
        // 设置window的padding为0
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window spans the full width and, in portrait, the full height. The visible popup
        // height is set on the content container by adjustPageHeight.
        lp.width = LayoutParams.MATCH_PARENT;
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (isPortrait) {
            lp.height = LayoutParams.MATCH_PARENT;
        } else {
            if (webConfig.orientationMode == ScreenOrientation.AUTO_FIT_SYSTEM) {
                lp.height = LayoutParams.MATCH_PARENT;
            } else {
                // In landscape without system auto-fit, the window is limited to 80% of the screen
                // height. For example, 864 px on a 1080 px screen.
                lp.height = (int) (DeviceInfoUtil.getScreenHeight(H5TransparentBaseActivity.this) * 0.8);
            }
        }
        window.setAttributes(lp);
        // Anchored bottom-left with a transparent decor, so the popup sits at the bottom over the
        // previous screen.
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void finish() {
        super.finish();
        // Resets the shared page height so the next popup starts at the default 60% height.
        popupHeight = 0;
        // Chooses the closing transition right after finish: none, or the bottom enter and exit
        // pair.
        if (webConfig.closeWithoutAnimation) {
            // 关闭时不使用动画
            overridePendingTransition(0, 0);
        } else {
            overridePendingTransition(R.anim.alipay_bottom_enter_anim, R.anim.alipay_bottom_exit_anim);
        }
    }

    public static void closeFromButton(H5TransparentBaseActivity activity) {
        activity.closeWindow();
    }

    @Override
    public void showCloseButton(String style) {
        if (closeButton != null) {
            // Null, empty and gray choose the gray icon, and light chooses the light one. Any
            // other style leaves the icon as it is but still shows the button.
            if (TextUtils.isEmpty(style) || style.equals("gray")) {
                closeImage.setImageResource(R.drawable.alipay_antom_ic_close);
            } else if (style.equals("light")) {
                closeImage.setImageResource(R.drawable.alipay_antom_ic_close_light);
            }
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean setContentSize(int width, int height) {
        // Width is ignored, and the result follows updateContentSize's rules.
        return updateContentSize(width, height);
    }

    @Override
    public void hideCloseButton() {
        if (closeButton != null) {
            closeButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void setFloatingCloseButtonHidden(boolean enable) {
        if (null != floatingCloseButton) {
            // true hides the floating button with GONE; false makes it visible.
            floatingCloseButton.setVisibility(enable ? View.GONE : View.VISIBLE);
        }
    }
}
