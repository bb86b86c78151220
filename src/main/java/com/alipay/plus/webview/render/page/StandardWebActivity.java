/*
 * Hosts a web page in an activity with a title bar and a container fragment. onCreate reads
 * WebParams from the intent extras and sets the layout from getLayoutId. When an original URL is
 * present, it creates a WebLoader that builds the web info, and the fragment is shown only once
 * the loader calls onLoaded. The WebLoader is the web context handed to JS plugins, while the
 * activity takes callbacks for progress, titles and closing. Back presses and pause and resume
 * events reach the page through the shared EventBus, and a page listening for "back" can take over
 * back handling.
 */
package com.alipay.plus.webview.render.page;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.ams.component.base.BaseWebActivity;
import com.alipay.ams.component.container.StandardContainerFragment;
import com.alipay.plus.webview.R;
import com.alipay.plus.webview.kit.log.AlipayLog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.bridge2.JsBridgeCallback;

import pageflow.WebParams;

import app.webview.EventBus;

import java.util.concurrent.atomic.AtomicBoolean;

import loader.WebLoader;

import monitoring.MonitorReporter;

import org.json.JSONException;
import org.json.JSONObject;

import ui.StatusBarUtil;

import util.ActivityUtil;

import web.JSPluginCallback;
import web.LoadCallback;
import web.WebActivityCallback;
import web.WebInfo;

public class StandardWebActivity extends BaseWebActivity implements WebActivityCallback {
    private static final String TAG = "StandardWebActivityTag";

    /**
     * Subclasses clear this before super.onCreate so that setStatusBar is skipped.
     */
    public boolean                   useStatusBar      = true;
    public WebLoader bridge;
    /**
     * Null until the loader's onLoaded runs showWebViewFragment, so each fragment call checks for
     * null first.
     */
    public StandardContainerFragment  webFragment;
    public WebInfo webInfo;
    public ViewGroup               titleLayout;
    public TextView                titleView;
    /**
     * Taken from webInfo in onCreate and cleared by close, so readers check for null.
     */
    public WebView  webView;
    public WebParams                 params;

    @Override
    public void onProgressChanged(int value) {
        if (webFragment != null) {
            webFragment.setProgress(value);
        }
    }

    @Override
    public void showProgress(String message) {
        if (webFragment != null) {
            webFragment.showProgress();
        }
    }

    @Override
    public void hideProgress(String message) {
        if (webFragment != null) {
            webFragment.hideProgress();
        }
    }

    @Override
    public int getTitleBarHeight() {
        if (titleLayout != null) {
            return titleLayout.getHeight();
        }
        return 0;
    }

    /**
     * References are dropped before finishing, so any later call that reads webView sees null.
     */
    @Override
    public boolean close() {
        clearWebReferences();
        finish();
        return true;
    }

    public void clearWebReferences() {
        webInfo = null;
        webView = null;
    }

    /**
     * true removes the title bar and the fragment's bottom line; false shows both again.
     */
    @Override
    public void onSetTransparentTitle(boolean hide) {
        if (titleLayout != null) {
            titleLayout.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
        if (webFragment != null) {
            webFragment.setBottomLineHidden(hide);
        } else {
            MonitorReporter.reportError(TAG, "onSetTransparentTitle fragment is null");
        }
    }

    /**
     * Without force, a title is set only while the view is still empty, so the first title sticks.
     */
    @Override
    public void setNavTitle(String title, boolean force) {
        if (titleView != null) {
            if (force) {
                titleView.setText(title);
            } else if (TextUtils.isEmpty(titleView.getText())) {
                titleView.setText(title);
            }
        }
    }

    /**
     * With force, the white resource colour is applied and color is ignored; without it, -1 leaves
     * the colour unchanged.
     */
    @Override
    public void setNavTitleColor(int color, boolean force) {
        if (titleView != null) {
            if (force) {
                titleView.setTextColor(getResources().getColor(R.color.alipay_h5_white));
            } else if (color != -1) {
                titleView.setTextColor(color);
            }
        }
    }

    /**
     * "always" and "auto" hide the title bar and "none" shows it; any other value, including null,
     * changes nothing.
     */
    public final void initStatusBar(String appStatusBar) {
        AlipayLog.debug(TAG, "initStatusBar " + appStatusBar);
        if (TextUtils.equals("always", appStatusBar) || TextUtils.equals("auto", appStatusBar)) {
            onSetTransparentTitle(true);
        } else if (TextUtils.equals("none", appStatusBar)) {
            onSetTransparentTitle(false);
        }
    }

    /**
     * Uses the web view's hash code, falling back to the fragment's page-context view when webView
     * is null; EventBus listeners are looked up by this id.
     */
    public String getWebViewInstanceId() {
        if (null != webView) {
            return String.valueOf(webView.hashCode());
        } else if (null != webFragment && null != webFragment.getPageContext()
            && null != webFragment.getPageContext().webView) {
            return String.valueOf(webFragment.getPageContext().webView.hashCode());
        } else {
            return null;
        }
    }

    /**
     * When the page listens for "back", the event goes to it first. A callback with success true
     * means the page handled it. A false result, or sendEvent itself returning false, falls back
     * to handleBackPressed.
     */
    @Override
    public void onBackPressed() {
        AlipayLog.debug(TAG, "onBackPressed: ");
        if (!EventBus.getInstance(context).hasEventListener(getWebViewInstanceId(), "back")) {
            handleBackPressed();
            return;
        }
        final AtomicBoolean callbackCalled = new AtomicBoolean(false);
        boolean result = EventBus.getInstance(context).sendEvent(webView, "back", null, new JsBridgeCallback() {
            @Override
            public void onResult(boolean success, JSONObject paramJSONObject) {
                AlipayLog.debug(TAG, "onBackPressed: onWebCallback " + success);
                callbackCalled.set(true);
                if (success) {
                    return;
                }
                handleBackPressed();
            }
        });
        if (!result) {
            handleBackPressed();
        }
    }

    public JSPluginCallback getWebContext() {
        return bridge;
    }

    /**
     * Subclasses override this and getFragmentClassName; the fragment class must be a
     * StandardContainerFragment, because showWebViewFragment casts to it.
     */
    public int getLayoutId() {
        return R.layout.alipay_activity_standard_web;
    }

    public String getFragmentClassName() {
        return StandardContainerFragment.class.getName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        AlipayLog.debug(TAG, "WebActivity onCreate start: ");
        // params must be read before isUrlMissing, which reads params.url.
        params = WebParams.fromBundle(getIntent().getExtras());
        setContentView(getLayoutId());
        // With no URL, setup stops once the layout is set, and onResume then finishes the
        // activity.
        if(isUrlMissing()){
            return;
        }

        if (params.disableScreenshot) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // The string is parsed as degrees, e.g. "90" rotates the content view a quarter turn; a
        // value that does not parse is reported and ignored.
        if (!TextUtils.isEmpty(params.screenRotateAngle)) {
            try {
                final View view = getWindow().getDecorView().findViewById(android.R.id.content);
                view.setRotation(Float.parseFloat(params.screenRotateAngle));
            } catch (Exception e) {
                MonitorReporter.reportError(TAG, "screenRotateAngle is invalid:"+ params.screenRotateAngle);
            }
        }

        bridge = new WebLoader(this, this, params);
        titleLayout = (ViewGroup) findViewById(R.id.title_layout);
        titleView = (TextView) findViewById(R.id.h5_ll_lv_nav_title);
        // originalUrl, not url, decides whether a page is built; when it is empty, webInfo and
        // webView stay null.
        if (!TextUtils.isEmpty(params.originalUrl)) {
            webInfo = bridge.createWebInfo();
            // The fragment is created only when the loader calls onLoaded, not during onCreate.
            bridge.setLoadCallback(new LoadCallback() {
                @Override
                public void onLoaded() {
                    showWebViewFragment();
                }
            });
            // After the title views are found and the load callback has made the fragment.
            initStatusBar(params.appStatusBar);
            webView = webInfo.webView;
        } else {
            MonitorReporter.reportError(TAG, "onCreate: originalUrl is null");
        }

        View backBtn = findViewById(R.id.h5_lv_nav_back_loading);
        if (backBtn != null) {
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    onBackPressed();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        if (useStatusBar) {
            AlipayLog.debug(TAG, "setStatusBar...");
            setStatusBar();
        }

        // On Android 15 and later, the root view is made to fit system windows; a missing
        // root_activity view is caught and logged.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            try {
                View rootView = findViewById(R.id.root_activity);
                rootView.setFitsSystemWindows(true);
            } catch (Exception e) {
                AlipayLog.warn(TAG, "setStatusBar error in android 15+");
            }
        }
        AlipayLog.debug(TAG, "WebActivity onCreate end");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AlipayLog.debug(TAG, "Container activity onDestroy.");
        // bridge stays null when onCreate returned before creating it.
        if (null != bridge) {
            bridge.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        sendLifecycleEvent("pause");
    }

    @Override
    public void onResume() {
        super.onResume();
        sendLifecycleEvent("resume");
        if (isUrlMissing()) {
            MonitorReporter.reportError(TAG, "onResume: url is null finish()...");
            finish();
        }
    }

    /**
     * Builds a message like {"name":"SDK_TO_APP","instanceId":context,"context":{"event":"pause"}}
     * and sends it as an sdkToCheckoutMessage with no callback. If a JSON step fails, the error is
     * logged and the partly filled message is still sent.
     */
    public final void sendLifecycleEvent(String action) {
        JSONObject evtContext = new JSONObject();
        JSONObject msg = new JSONObject();
        try {
            evtContext.put("event", action);
            msg.put("name", "SDK_TO_APP");
            msg.put("instanceId", context);
            msg.put("context", evtContext);
        } catch (Exception e) {
            AlipayLog.debug(TAG, e.getMessage());
        }
        EventBus.getInstance(context).sendEvent(webView, "sdkToCheckoutMessage", msg.toString(), null);
    }

    public final void handleBackPressed() {
        // A back request arriving after the activity stopped running has no effect.
        if (!ActivityUtil.isRunning(this)) {
            MonitorReporter.reportError(TAG, "handleBackPressed: activity not running! ");
            return;
        }
        // WebView 只要能goBack，就优先消化back事件
        if (null != webView && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * Sends "back" only when the page listens for it; the callback only logs, so this path never
     * navigates history or finishes the activity.
     */
    public void handleBackWithWeb() {
        if (EventBus.getInstance(context).hasEventListener(getWebViewInstanceId(), "back")) {
            EventBus.getInstance(context).sendEvent(webView, "back", null, new JsBridgeCallback() {

                @Override
                public void onResult(boolean paramBoolean, JSONObject paramJSONObject) {
                    AlipayLog.debug(TAG, "onBackPressed: onWebCallback " + paramBoolean);

                }
            });
        }
    }

    /**
     * On Android 15 and later, the colour goes through StatusBarUtil and dark status bar icons are
     * requested through the insets controller, with the older flag as fallback. Earlier versions
     * set the light-status-bar flag and a white status bar colour directly.
     */
    public void setStatusBar() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            try {
                StatusBarUtil.setColor(this, Color.WHITE);
                final WindowInsetsController insetsController = getWindow().getInsetsController();
                if (insetsController != null) {
                    insetsController.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
                } else {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            } catch (Exception e) {
                AlipayLog.warn(TAG, "setStatusBar error in android 15+");
            }
        } else {
            getWindow().getDecorView();
            getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(Color.WHITE);
        }
    }

    public final void showWebViewFragment() {
        AlipayLog.debug(TAG, "showWebViewFragment");
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            FragmentTransaction trans = fm.beginTransaction();

            // Created from getFragmentClassName and given webInfo, with originalUrl as its
            // container id. commitAllowingStateLoss lets the replace go through even after the
            // activity's state has been saved.
            webFragment = (StandardContainerFragment) Fragment.instantiate(getApplicationContext(), getFragmentClassName());

            webFragment.setPageContext(webInfo);
            webFragment.setContainerId(params.originalUrl);
            trans.replace(R.id.tab_page_container, webFragment, "pa_container_view").commitAllowingStateLoss();
        }
    }

    /**
     * activityClass is Class.toString of the runtime class, e.g. "class
     * com.alipay.plus.webview.render.page.FullScreenActivity" for that subclass.
     */
    @Override public JSONObject getContainerInfo(String paramString) {
        JSONObject context = new JSONObject();
        try {
            context.put("webViewInstanceId", getWebViewInstanceId());
            context.put("activityClass", this.getClass().toString());
        } catch (JSONException e) {
            // should never happen.
            e.printStackTrace();
        }
        return context;
    }

    public WebParams getWebParams() {
        return params;
    }

    /**
     * Only params.url is checked, and null or empty both count as missing; params must already be
     * set, so this is valid only from onCreate on.
     */
    public boolean isUrlMissing() {
        if (TextUtils.isEmpty(params.url)) {
            return true;
        }
        return false;
    }
}
