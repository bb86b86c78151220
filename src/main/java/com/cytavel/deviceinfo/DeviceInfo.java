/*
 * Process-wide singleton that caches app and device facts: version code and name, package name,
 * screen size, device id and user agent. init runs once to fill these eagerly and to register a
 * receiver for connectivity broadcasts. Device details and the user agent are collected in init
 * only after the privacy check passes, and the receiver re-collects device details on each
 * connectivity change under the same check. Every getter fills its field on first access while it
 * is still unset (negative or empty), reading from the same helpers.
 */
package com.cytavel.deviceinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import device.DeviceDetails;
import device.info.DeviceInfoStore;
import util.AppUtils;
import app.util.AppVersionUtils;
import app.util2.SystemUtils;

public class DeviceInfo {

    /**
     * Set only after every init step finishes, so an init that throws partway runs again on the
     * next call.
     */
    private static boolean sInitialized = false;
    private static DeviceInfo sInstance;

    private Context appContext;

    private String versionName;
    private String packageName;
    private String deviceId;
    private String reservedStringOne;
    private String reservedStringTwo;
    private String userAgent;

    /**
     * -1 means not read yet. The int getters refetch while the value is negative.
     */
    private int versionCode = -1;
    private int screenHeight = -1;
    private int screenWidth = -1;

    private DeviceInfo(Context context) {
        // Keeps the application context so the long-lived singleton does not hold on to an
        // Activity.
        appContext = context.getApplicationContext();
    }

    /**
     * The first caller's context builds the instance, and contexts passed later are ignored.
     */
    public static DeviceInfo getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DeviceInfo.class) {
                if (sInstance == null) {
                    sInstance = new DeviceInfo(context);
                }
            }
        }
        return sInstance;
    }

    private static String readPackageName(Context context){
        String pkg;
        try {
            pkg = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (Exception e) {
            // Failure yields "", which getPackageName treats as unset and retries on the next
            // call.
            pkg = "";
        }
        return pkg;
    }

    public static void init(Context context) {
        if (sInitialized) {
            return;
        }
        final IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver is registered only once, because the sInitialized guard stops repeat calls.
        context.registerReceiver(new ConnectivityReceiver(), intentFilter);
        DeviceInfo deviceInfo = DeviceInfo.getInstance(context);
        deviceInfo.versionCode = AppUtils.getVersionCode(context);
        deviceInfo.versionName = AppVersionUtils.getVersionName(context);
        deviceInfo.packageName = readPackageName(context);

        // Device details and the user agent are only read when this check passes
        if (SystemUtils.isPrivacyAgreed(context)) {
            collectDeviceDetails(context);
            DeviceInfoStore store = DeviceInfoStore.INSTANCE;
            String ua = store.getUserAgent(context);
            // With no stored user agent, init takes the WebView default and persists it so later
            // starts reuse it.
            if (TextUtils.isEmpty(ua)) {
                ua = WebSettings.getDefaultUserAgent(context);
                store.saveUserAgent(context, ua);
            }
            // An already set userAgent is kept, not overwritten by the stored value.
            if (deviceInfo.userAgent == null) {
                deviceInfo.userAgent = ua;
            }
        }
        sInitialized = true;
    }

    /**
     * Any exception is printed and swallowed. Fields assigned before the failure keep their new
     * values, in the order width, id, height.
     */
    private static void collectDeviceDetails(Context context) {
        try {
            DeviceInfo deviceInfo = DeviceInfo.getInstance(context);
            DeviceDetails deviceDetails = DeviceDetails.INSTANCE;
            deviceInfo.screenWidth = deviceDetails.getScreenWidth(context);
            deviceInfo.deviceId = deviceDetails.getDeviceId();
            deviceInfo.screenHeight = deviceDetails.getScreenHeight(context);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getScreenHeight() {
        if (screenHeight < 0) {
            screenHeight = DeviceDetails.INSTANCE.getScreenHeight(appContext);
        }
        return screenHeight;
    }

    public int getScreenWidth() {
        if (screenWidth < 0) {
            screenWidth = DeviceDetails.INSTANCE.getScreenWidth(appContext);
        }
        return screenWidth;
    }

    public String getDeviceId() {
        if (TextUtils.isEmpty(deviceId)) {

            deviceId = DeviceDetails.INSTANCE.getDeviceId();
        }
        return deviceId;
    }

    public String getPackageName() {
        if (TextUtils.isEmpty(packageName)) {
            packageName = readPackageName(appContext);
        }
        return packageName;
    }

    public String getUserAgent() {
        if (TextUtils.isEmpty(userAgent)) {
            // Unlike init, this fallback does not persist the value to DeviceInfoStore.
            userAgent = WebSettings.getDefaultUserAgent(appContext);
        }
        return userAgent;
    }

    public int getVersionCode() {
        if (versionCode < 0) {
            versionCode = AppUtils.getVersionCode(appContext);
        }
        return versionCode;
    }

    public String getVersionName() {
        if (TextUtils.isEmpty(versionName)) {
            versionName = AppVersionUtils.getVersionName(appContext);
        }
        return versionName;
    }

    /**
     * Rewrites the stored user agent only when it differs from the current WebView default. The
     * cached userAgent field is left unchanged.
     */
    public void syncUserAgent() {
        String defaultUserAgent = WebSettings.getDefaultUserAgent(appContext);
        DeviceInfoStore store = DeviceInfoStore.INSTANCE;
        if (!TextUtils.equals(defaultUserAgent, store.getUserAgent(appContext))) {
            store.saveUserAgent(appContext, defaultUserAgent);
        }
    }

    // Re-reads the device details whenever connectivity changes, once the privacy terms are agreed
    private static class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The analytics hook runs for every broadcast, before the action and privacy checks.
            PushAutoTrackHelper.onBroadcastReceiver(this,context,intent);
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)
                    && SystemUtils.isPrivacyAgreed(context)) {
                refreshDeviceDetails(context);
            }
        }
    }

    /**
     * Package-level entry point that repeats the same collection init performs.
     */
    static void refreshDeviceDetails(Context contet) {
        collectDeviceDetails(contet);
    }
}
