/*
 * Launches external targets for a payment flow, namely Custom Tabs pages, deep-link scheme URLs,
 * app links and plain web URLs, and reports outcomes through EventTracker and MonitorReporter.
 * openRedirect is the main path: it tracks the request and runs openPaymentUrl, which tries the
 * scheme URL, then the app link, then the normal URL. If nothing opened, it reruns that chain once
 * without a package restriction. Apart from Custom Tabs, launches go through startActivityIntent,
 * which signals failure only by throwing, so fallback happens in each caller's catch block. The
 * chosen Custom Tabs package is cached in the static customTabsPackage.
 */
package app.pay.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.alipay.ams.component.container2.ContainerService;
import com.alipay.ams.component.tracker.EventTracker;
import com.alipay.plus.webview.kit.log.AlipayLog;

import app.analytics.ServiceRegistry;
import appcontext.AppContext;
import app.webview.JSBridge;
import browser.config.PageConfig;
import monitoring.MonitorReporter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BrowserUtils {
    private static final String TAG = "BrowserUtils";
    private static final String CHROME_PACKAGE_NAME = "com.android.chrome";
    /**
     * Cached pick of findCustomTabsPackage. A null result is not kept as an answer, so the search
     * reruns on each call until a package is found.
     */
    public static String customTabsPackage;
    public static boolean openSafeBrowser(Activity ctx, String url) {
        return openSafeBrowserWithTag(ctx, url, "singleton");
    }
    /**
     * Returns false only for an empty url. Chrome is tried first without checking that it is
     * installed. If that throws, the result of launching with findCustomTabsPackage's pick is
     * returned, and that pick is null when no browser supports Custom Tabs.
     */
    public static boolean openSafeBrowserWithTag(Activity ctx, String url, String scene) {
        if (TextUtils.isEmpty(url)) {
            AlipayLog.error(TAG, "pin-  openSafeBrowser url is null ! ");
            return false;
        }
        Uri uri = Uri.parse(url);
        try {
            CustomTabsLauncher.launchCustomTab(ctx, CHROME_PACKAGE_NAME, uri);
            return true;
        }catch (Exception e){
            AlipayLog.error(TAG, "pin-  openSafeBrowser chrome error :  " + e.getMessage() );
        }
        return CustomTabsLauncher.launchCustomTab(ctx, findCustomTabsPackage(ctx, scene) ,uri);
    }
    /**
     * Order of choice: no candidates gives null; otherwise Chrome if it is a candidate; else the
     * system default browser, when it is a candidate and no handler has a URL-specific filter for
     * the probe URL; else the first candidate. Example: candidates A and B, default B and no
     * specialized handler gives B; without a resolved default it gives A.
     */
    public static String findCustomTabsPackage(Context context, String scene) {
        if (customTabsPackage != null) {
            return customTabsPackage;
        }
        PackageManager pm = context.getPackageManager();
        //获取最优先的包名
        Intent activityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.example.com"));
        // The probe VIEW intent for a generic https URL finds the preferred handler, and the same
        // intent is reused for the full handler list and the specialized-handler check.
        ResolveInfo defaultResolveInfo = pm.resolveActivity(activityIntent, 0);
        String defaultPackageName = null;
        if (defaultResolveInfo != null) {
            defaultPackageName = defaultResolveInfo.activityInfo.packageName;
        }
        //获取所有支持Chrome CustomTabs的浏览器
        List<ResolveInfo> resolvedActivityList = pm.queryIntentActivities(activityIntent, 0);
        List<String> packagesSupportingCustomTabs = new ArrayList<>();
        // A VIEW handler is a candidate only if its package also resolves a service for the Custom
        // Tabs service action, and candidates keep query order.
        for (ResolveInfo info : resolvedActivityList) {
            Intent serviceIntent = new Intent();
            serviceIntent.setAction("android.support.customtabs.action.CustomTabsService");
            serviceIntent.setPackage(info.activityInfo.packageName);
            if (pm.resolveService(serviceIntent, 0) != null) {
                packagesSupportingCustomTabs.add(info.activityInfo.packageName);
            }
        }

        // Now packagesSupportingCustomTabs contains all apps that can handle both VIEW intents and service calls.
        if (packagesSupportingCustomTabs.isEmpty()) {
            customTabsPackage = null;
        } else if (packagesSupportingCustomTabs.contains(CHROME_PACKAGE_NAME)){
            customTabsPackage = CHROME_PACKAGE_NAME;
        } else if (!TextUtils.isEmpty(defaultPackageName) && !hasSpecializedHandler(context, activityIntent, scene) && packagesSupportingCustomTabs.contains(defaultPackageName)) {
            // Reached only when Chrome is not a candidate.
            customTabsPackage = defaultPackageName;
        } else {
            customTabsPackage = packagesSupportingCustomTabs.get(0);
        }
        AlipayLog.info(TAG,"pin-set packageName: " + customTabsPackage);
        return customTabsPackage;
    }



    /**
     * Returns true at the first handler whose resolved filter declares at least one data authority
     * and at least one data path, that is, a handler registered for particular URLs rather than a
     * whole scheme. GET_RESOLVED_FILTER makes resolveInfo.filter available. No handlers gives
     * false, and so does a RuntimeException, which is reported under scene.
     */
    public static boolean hasSpecializedHandler(Context context, Intent intent, String scene) {
        try {
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> handlers = pm.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
            if (handlers.size() == 0) {
                return false;
            }
            for (ResolveInfo resolveInfo : handlers) {
                IntentFilter filter = resolveInfo.filter;
                if (filter == null) continue;
                if (filter.countDataAuthorities() == 0 || filter.countDataPaths() == 0)
                    continue;
                if (resolveInfo.activityInfo == null)
                    continue;
                return true;
            }
        } catch (RuntimeException e) {
            MonitorReporter.reportExceptionForApp(scene, "hasSpecializedHandlerIntents", e);
        }
        return false;
    }

    public static boolean openSchemeUrlDefault(Context context, String appIdentifier, String schemeUrl, boolean isNewTask){
        return openSchemeUrl(context, appIdentifier, schemeUrl, isNewTask, "singleton");
    }

    /**
     * Returns false for an empty URL or when the launch throws, such as when no activity, or none
     * in package appIdentifier, handles it. The exception is reported under scene.
     */
    public static boolean openSchemeUrl(Context context, String appIdentifier, String schemeUrl, boolean isNewTask, String scene) {
        try {
            if (TextUtils.isEmpty(schemeUrl)) {
                AlipayLog.warn(TAG, "pin-openPaymentMethod schemeUrl is null");
                return false;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(schemeUrl));
            if (isNewTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if (!TextUtils.isEmpty(appIdentifier)) {
                intent.setPackage(appIdentifier);
            }
            boolean ret = startActivityIntent(context, intent);
            AlipayLog.info(TAG, "pin-openPaymentMethod: with  schemeUrl: " + schemeUrl);
            return ret;
        } catch (Exception e) {
            MonitorReporter.reportExceptionForApp(scene, "openPaymentMethod", e);
        }
        return false;
    }

    public static boolean isSameUrl(String url1, String url2){
        if(TextUtils.isEmpty(url1) || TextUtils.isEmpty(url2)){
            return false;
        }
        // 截取url的根url,然后逐个对比
        Uri uri1 = Uri.parse(url1.replaceFirst("/+$", ""));
        Uri uri2 = Uri.parse(url2.replaceFirst("/+$", ""));
        boolean isSameHost = uri1.getHost() != null && uri1.getHost().equals(uri2.getHost());
        boolean isSamePath = TextUtils.equals(uri1.getPath(), uri2.getPath());
        return isSameHost && isSamePath;
    }

    public static OpenResult openRedirectDefault(Context context, RedirectInfo info){
        return openRedirect(context, info, "singleton");
    }

    /**
     * info must be non-null, as it is read before any check. A request with no URL is tracked as
     * an error and gets the Unknown result. Otherwise the chain runs with info.appIdentifier and,
     * if that does not succeed, once more with no package so that any handler may take the URL.
     * The returned result is never null.
     */
    public static OpenResult openRedirect(Context context, RedirectInfo info, String scene){
        EventTracker.create(scene, "a3753.b101271.c388189.d515011")
                .put("redirectInfo", info.toJson())
                .put("fromFastSdk", info.fromFastSdk)
                .send();

        if(info.hasNoUrl()){
            EventTracker.create(scene, "a3753.b101271.c388189.d513050")
                    .setEventName("sdk_error_call_url_failed")
                    .put("redirectInfo", info.toJson())
                    .put("errorMessage", "error param")
                    .put("fromFastSdk", info.fromFastSdk)
                    .send();
            return OpenResult.unknownResult();
        }

        OpenResult openResult = openPaymentUrl(context, info.appIdentifier, info.schemeUrl, info.applinkUrl, info.normalUrl, info.browserType, info.isNewTask, scene);

        // 打开失败时不指定AppIdentifier重试
        if (openResult == null || !OpenResult.isSuccessful(openResult)) {
            // The retry reruns all three steps, so when all fail with the package set, all are
            // tried again without it.
            openResult = openPaymentUrl(context, null, info.schemeUrl, info.applinkUrl , info.normalUrl, info.browserType, info.isNewTask, scene);
        }

        if(openResult != null){
            if(openResult.isSuccess()){
                // 唤起成功
                EventTracker.create(scene, "a3753.b101271.c388189.d512355")
                        .put("openType", openResult.getOpenType())
                        .put("redirectInfo", info.toJson())
                        .put("fromFastSdk", info.fromFastSdk)
                        .send();
            }else{
                // 唤起失败
                EventTracker.create(scene, "a3753.b101271.c388189.d513050")
                        .setEventName("sdk_error_call_url_failed")
                        .put("redirectInfo", info.toJson())
                        .put("errorMessage", "openPaymentMethod failed")
                        .put("fromFastSdk", info.fromFastSdk)
                        .send();
            }
        }else{
            // 唤起失败
            EventTracker.create(scene, "a3753.b101271.c388189.d513050")
                    .setEventName("sdk_error_call_url_failed")
                    .put("errorMessage", "openPaymentMethod failed")
                    .put("fromFastSdk", info.fromFastSdk)
                    .send();
            return OpenResult.unknownResult();
        }
        return openResult;
    }

    /**
     * Opens inside the app only when browserType is exactly "WEBVIEW"; any other value, null
     * included, uses an ACTION_VIEW intent. Either branch returns the NormalUrl result once
     * dispatch does not throw. An empty URL gives Unknown, and so does an exception, which is
     * reported under scene.
     */
    public static OpenResult openNormalUrl(Context context, String normalUrl, String browserType, boolean isNewTask, String scene) {
        try {
            if(TextUtils.isEmpty(normalUrl)){
                AlipayLog.warn(TAG, "openPaymentMethod: normalUrl is null");
                return OpenResult.unknownResult();
            }
            if("WEBVIEW".equals(browserType)){
                // 使用内置浏览器打开
                ServiceRegistry registry = ServiceRegistry.getInstance(scene);
                // Without a service registry for the scene, the JSBridge instance opens the page
                // using AppContext.getContext() rather than the given context.
                if(registry != null){
                    registry.getService(ContainerService.serviceName, ContainerService.class).dispatchMessage(new PageConfig(normalUrl));
                }else{
                    JSBridge.getInstance().openPage(AppContext.getContext(), new PageConfig(normalUrl));
                }
                return OpenResult.normalUrlResult();
            }else{
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(normalUrl));
                if (isNewTask) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                startActivityIntent(context, intent);
                AlipayLog.warn(TAG, "openPaymentMethod: with  normalUrl");
                return OpenResult.normalUrlResult();
            }

        } catch (Exception e1) {
            //兜底报错
            MonitorReporter.reportExceptionForApp(scene, "BrowserUtils.openDefaultBrowser#1", e1);
            AlipayLog.warn(TAG, "openDefaultBrowser: exception " + e1.getMessage());
        }
        return OpenResult.unknownResult();
    }

    /**
     * A start from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK, so the flag is
     * added in that case. Always returns true; a failed launch shows only as an exception.
     */
    public static boolean startActivityIntent(Context context, Intent intent) throws Exception{
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    /**
     * Callers here pass a non-empty applinkUrl. If the launch throws, the error is reported and a
     * non-empty normalUrl is opened through openNormalUrl; otherwise Unknown is returned.
     */
    public static OpenResult openApplinkUrl(Context context, String appIdentifier, String applinkUrl, String normalUrl, String browserType, boolean isNewTask, String scene){
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(applinkUrl));
            if (!TextUtils.isEmpty(appIdentifier)) {
                intent.setPackage(appIdentifier);
            }
            if (isNewTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            startActivityIntent(context, intent);
            AlipayLog.warn(TAG, "openPaymentMethod: with  applinkUrl");
            return OpenResult.appLinkResult();
        } catch (Exception e) {
            MonitorReporter.reportExceptionForApp(scene, "BrowserUtils.openWalletAppWithApplink", e);
            if(!TextUtils.isEmpty(normalUrl)){
                return openNormalUrl(context, normalUrl, browserType, isNewTask, scene);
            }
        }
        return OpenResult.unknownResult();
    }

    public static OpenResult openPaymentMethodDefault(Context context, String appIdentifier, String schemeUrl, String applinkUrl, String normalUrl, boolean isNewTask){
        return openPaymentMethodInternal(context, appIdentifier, schemeUrl, applinkUrl, normalUrl, isNewTask, false, "singleton");
    }

    public static OpenResult openPaymentMethodWithFlag(Context context, String appIdentifier, String schemeUrl, String applinkUrl, String normalUrl, boolean isNewTask, boolean fromFastSdk){
        return openPaymentMethodInternal(context, appIdentifier, schemeUrl, applinkUrl, normalUrl, isNewTask, fromFastSdk, "singleton");
    }

    /**
     * browserType stays null here, so a normal URL always opens through an external intent and
     * never in the in-app container.
     */
    public static OpenResult openPaymentMethodInternal(Context context, String appIdentifier, String schemeUrl, String applinkUrl, String normalUrl, boolean isNewTask, boolean fromFastSdk, String scene) {
        RedirectInfo redirectInfo = new RedirectInfo(normalUrl, schemeUrl, applinkUrl, appIdentifier, isNewTask);
        redirectInfo.fromFastSdk = fromFastSdk;
        return openRedirect(context, redirectInfo, scene);
    }

    /**
     * Stops at the first launch that does not throw: the scheme URL, then the app link if present,
     * else the normal URL. The openType names the winning step. For example, AppLink means the
     * scheme launch threw and the app link launch did not.
     */
    public static OpenResult  openPaymentUrl(Context context, String appIdentifier, String schemeUrl, String applinkUrl, String normalUrl, String browserType, boolean isNewTask, String scene){
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(schemeUrl));
            if (!TextUtils.isEmpty(appIdentifier)) {
                intent.setPackage(appIdentifier);
            }
            if (isNewTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            startActivityIntent(context, intent);
            AlipayLog.warn(TAG, "openPaymentMethod: with  schemeUrl");
            return OpenResult.schemeUrlResult();
        }catch (Exception e1) {
            // Only a non-empty schemeUrl gets its failure reported, so an absent one moves on to
            // the next step without a report.
            if(!TextUtils.isEmpty(schemeUrl)){
                MonitorReporter.reportExceptionForApp(scene, "BrowserUtils._openPaymentMethod",  e1);
                AlipayLog.warn(TAG, "openPaymentMethod: exception "  + e1.getMessage());
            }
            if(!TextUtils.isEmpty(applinkUrl)){
                return openApplinkUrl(context, appIdentifier, applinkUrl, normalUrl, browserType, isNewTask, scene);
            }
            return openNormalUrl(context, normalUrl, browserType, isNewTask, scene);
        }
    }

    /**
     * Uses a plain VIEW intent with no package restriction. Failures are reported without a scene
     * and give false.
     */
    public static boolean startExternalBrowser(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            AlipayLog.warn(TAG, "startExternalBrowser: url is null ");
            return false;
        }
        try {
            Intent intentUrl = new Intent();
            intentUrl.setAction(Intent.ACTION_VIEW);
            intentUrl.setData(Uri.parse(url));
            startActivityIntent(context, intentUrl);
            return true;
        } catch (Exception e) {
            MonitorReporter.reportException("BrowserUtils.startExternalBrowser", e);
            return false;
        }
    }

    /**
     * Launch request; params is its JSON form, used in tracking events and by toString.
     */
    public static class RedirectInfo{
        public String normalUrl;
        public String schemeUrl;
        public String applinkUrl;
        public String appIdentifier;
        public String browserType;
        public boolean isNewTask = false;
        public boolean fromFastSdk;
        public JSONObject params;

        /**
         * Keeps the given object itself as params. Missing keys become empty strings through
         * optString, and a missing isNewTask becomes false. params must be non-null.
         */
        public RedirectInfo(JSONObject params){
            this.params = params;
            this.normalUrl = params.optString("normalUrl");
            this.browserType = params.optString("browserType");
            this.schemeUrl = params.optString("schemeUrl");
            this.applinkUrl = params.optString("applinkUrl");
            this.appIdentifier = params.optString("appIdentifier");
            this.isNewTask = params.optBoolean("isNewTask");
        }

        /**
         * params gets only the non-empty URLs and appIdentifier, plus isNewTask. browserType stays
         * null and fromFastSdk is not recorded. A JSONException leaves params with the keys put so
         * far.
         */
        public RedirectInfo(String normalUrl, String schemeUrl, String applinkUrl, String appIdentifier, boolean isNewTask){
            this.normalUrl = normalUrl;
            this.schemeUrl = schemeUrl;
            this.applinkUrl = applinkUrl;
            this.appIdentifier = appIdentifier;
            this.isNewTask = isNewTask;
            this.params = new JSONObject();
            try {
                if(!TextUtils.isEmpty(applinkUrl)){
                    params.put("applinkUrl", applinkUrl);
                }
                if(!TextUtils.isEmpty(normalUrl)){
                    params.put("normalUrl", normalUrl);
                }
                if(!TextUtils.isEmpty(schemeUrl)){
                    params.put("schemeUrl", schemeUrl);
                }
                if(!TextUtils.isEmpty(appIdentifier)){
                    params.put("appIdentifier", appIdentifier);
                }
                params.put("isNewTask", isNewTask);
            } catch (JSONException ignored) {}
        }

        public JSONObject toJson(){
            return this.params;
        }

        /**
         * appIdentifier alone does not count as a URL.
         */
        public boolean hasNoUrl(){
            return TextUtils.isEmpty(normalUrl) && TextUtils.isEmpty(schemeUrl) && TextUtils.isEmpty(applinkUrl);
        }

        @Override
        public String toString() {
            return this.params.toString();
        }
    }

    /**
     * openType is "Unknown" for a failure, else "SchemeUrl", "AppLink" or "NormalUrl", naming the
     * step that opened the URL.
     */
    public static class OpenResult{
        public boolean success;
        public String openType;

        public OpenResult(boolean success, String openType) {
            this.success = success;
            this.openType = openType;
        }

        public static OpenResult unknownResult(){
            return new OpenResult(false, "Unknown");
        }

        /**
         * result must be non-null; openRedirect checks for null first.
         */
        public static boolean isSuccessful(OpenResult result){
            return result.isSuccess() ? true : false;
        }

        public static OpenResult appLinkResult(){
            return new OpenResult(true, "AppLink");
        }

        public static OpenResult normalUrlResult(){
            return new OpenResult(true, "NormalUrl");
        }

        public static OpenResult schemeUrlResult(){
            return new OpenResult(true, "SchemeUrl");
        }

        public String getOpenType() {
            return openType;
        }

        public boolean isSuccess() {
            return success;
        }
    }
}
