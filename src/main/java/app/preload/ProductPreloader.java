/*
 * Warms up SDK parts for a named product. preload initialises the app context and ConfigLoader,
 * then starts web preloading on the main thread. initSecurity sets log parameters at once but
 * waits for ConfigLoader's onLoad before setting up security. recordScene and hasScene share the
 * productScenes map. preload, preloadCheckout and the onLoad handler catch exceptions and report
 * them to MonitorReporter rather than throwing.
 */
package app.preload;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import app.monitor.LogLiteManager;
import app.pay.util.VersionUtil;
import app.preload2.WebPreloadService;

import config.AppConfig;

import appcontext.AppContext;

import checkout.CheckoutPreloader;

import com.alipay.ams.component.framework.foundation.service.security.SecurityPreloadConfig;
import com.alipay.ams.component.framework.foundation.service.security.SecurityServiceInternal;
import app.analytics.RemoteConfigService;
import com.alipay.ams.component.framework.security.SecurityServiceConfig;
import com.alipay.ams.component.tracker.EventTracker;
import com.alipay.plus.webview.kit.log.AlipayLog;

import config.CallbackChecker;
import config.ConfigLoader;
import config.RemoteConfigOptions;


import java.util.concurrent.ConcurrentHashMap;

import monitoring.MonitorReporter;

import model.SecurityInitParam;

import task.TaskUtils;

public class ProductPreloader {

    /**
     * recordScene only ever stores true, so hasScene looks at the keys alone.
     */
    public static final ConcurrentHashMap<String, Boolean> productScenes = new ConcurrentHashMap<>();

    public static void preload(Context context, AppConfig appConfig, String product) {
        try {
            AppContext.init(context.getApplicationContext());
            // Fills in the version only when none is set yet, so a value set earlier is kept.
            if (TextUtils.isEmpty(VersionUtil.sdkVersion)) {
                VersionUtil.sdkVersion = "1.48.0";
            }
            // ConfigLoader is set up before web preloading starts. The listener that initSecurity
            // adds runs only when this loader fires onLoad.
            ConfigLoader.getInstance().init(context, product, CallbackChecker.getRemoteConfigOption(appConfig),
                    RemoteConfigOptions.of(appConfig));

            // Comparing the main looper with the current thread's looper tells whether this call
            // is already on the main thread. If it is not, startPreload is handed to
            // TaskUtils.postToMainThread.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                WebPreloadService.startPreload(product, appConfig);
            } else {
                TaskUtils.postToMainThread(() -> WebPreloadService.startPreload(product, appConfig));
            }
        } catch (Exception e) {
            // This uses the same preload_checkout_error tag as preloadCheckout, so both failure
            // paths are reported under one name.
            MonitorReporter.reportExceptionForApp(product, "preload_checkout_error", e);
        }
    }

    public static void recordScene(String product) {
        // The scene is stored before the event is sent, so hasScene already returns true even if
        // tracking throws.
        productScenes.put(product, true);
        EventTracker.create("a3753.b101271.c388193.d538630")
                .put("productScene", product)
                .send();
    }

    public static void preloadCheckout(Context context, AppConfig appConfig, String product) {
        try {
            CheckoutPreloader.preload(context, appConfig, product);
        } catch (Exception e) {
            MonitorReporter.reportExceptionForApp(product, "preload_checkout_error", e);
        }
    }

    public static void preloadSingleton(Context context, String scene, String gwUrl, AppConfig appConfig) {
        // This path always sets up security under the fixed product name singleton.
        String product = "singleton";
        initSecurity(context, scene, gwUrl, appConfig, product);

    }

    /**
     * The log params are set at once, but the security init itself waits until ConfigLoader fires
     * onLoad.
     */
    public static void initSecurity(Context context, String scene, String gwUrl, AppConfig appConfig, String product) {
        // setup log setting
        LogLiteManager.getInstance().putCommonParam("sdkVersion", "1.48.0");
        // Both values are fixed strings that match the 1.48.0 used in preload and in the config
        // check below.
        LogLiteManager.getInstance().putCommonParam("sdkVersionName", "1.48.0.20251202");
        ConfigLoader.getInstance().addListener(new ConfigLoader.OnLoadListener() {
            @Override
            public void onLoad() {
                try {
                    SecurityPreloadConfig.ProductConfig productConfig = SecurityPreloadConfig.getCheckoutAppPreloadConfig(new RemoteConfigService(ConfigLoader.getInstance()), scene, "1.48.0");
                    // A missing product config does not block setup; only a config whose isEnable
                    // returns false for 1.48.0 skips it.
                    if (productConfig != null && !productConfig.isEnable("1.48.0")) {
                        AlipayLog.info("ProductPreloader", "ignore security init");
                        return;
                    }
                    SecurityInitParam securityInitParam = SecurityServiceConfig.getInitParamByProductScene(product, context, scene, gwUrl);
                    // A SecurityServiceInternal instance is chosen by its instance id, so a null
                    // parameter or an empty id stops setup without any report.
                    if (securityInitParam == null || TextUtils.isEmpty(securityInitParam.getInstanceId())) {
                        return;
                    }

                    SecurityServiceInternal.getInstance(securityInitParam.getInstanceId()).initSync(true, context, securityInitParam, product, appConfig);
                } catch (Exception e) {
                    // Failures inside the callback are reported here and not thrown back into
                    // ConfigLoader.
                    MonitorReporter.reportExceptionForApp(product, "init security SDK#exception", e);
                }

            }
        });
    }

    public static boolean hasScene(String product) {
        // Returns true once recordScene has stored this product.
        return productScenes.containsKey(product);
    }
}
