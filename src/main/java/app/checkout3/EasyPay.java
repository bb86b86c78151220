/*
 * Creates the EASY_PAY payment component and preloads its resources. preloadWithOptions fills a
 * fresh AppConfig from four options, starts logging and analytics, then warms the product
 * preloader. The builder stamps the scene on the config. The base constructor then calls
 * registerHandlers, which maps payment method types to processors on the manager before that
 * manager is initialised, and Uri calls go to that same manager.
 */
package app.checkout3;

import com.alipay.ams.component.container2.ContainerService;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.alipay.ams.component.enums.ProductSceneType;
import com.alipay.plus.webview.kit.log.AlipayLog;

import config.CallbackChecker;
import app.analytics.AnalyticsService;
import app.cashier.AlipayCnPaymentProcessor;
import app.cashier.EasyPayInAppProcessor;
import app.cashier.EasyPayProcessor;
import app.pay.util.ThreadUtil;
import app.preload.ProductPreloader;
import config.AppConfig;

import org.json.JSONObject;

@SuppressWarnings("unused")
public final class EasyPay extends PaymentComponent {

    /**
     * Preloads EasyPay with default options.
     */
    public static void preload(Context applicationContext) {
        // An empty object makes each option take its opt default: false for the booleans and an
        // empty string for the two strings.
        preloadWithOptions(applicationContext, new JSONObject());
    }

    /**
     * Preloads EasyPay, reading the options disableOkHttp, h5Env, showDebugLog and remoteConfigUrl.
     * Errors are logged and not thrown.
     *
     * @param applicationContext Application
     * @param options            preload options, may be null
     */
    public static void preloadWithOptions(Context applicationContext, JSONObject options) {
        try {
            // A null options object is replaced so the opt reads below cannot throw.
            if (options == null) {
                options = new JSONObject();
            }
            AppConfig config = new AppConfig();
            config.setProductScene(ProductSceneType.EASY_PAY.name());
            config.putOption("disableOkHttp", options.optBoolean("disableOkHttp"));
            config.putOption("h5Env", options.optString("h5Env"));
            config.setShowDebugLog(options.optBoolean("showDebugLog"));
            config.putOption("remoteConfigUrl", options.optString("remoteConfigUrl"));
            ContainerService.initLogging(applicationContext, config.getDebugConfig());
            AnalyticsService.initialize(applicationContext, CallbackChecker.isOnline(config), SdkVersion.VERSION);
            // Both preload calls use the "default" key; any exception from here or the steps above
            // is caught below and only logged.
            ProductPreloader.preloadCheckout(applicationContext, config, "default");
            ProductPreloader.preload(applicationContext, config, "default");
            ProductPreloader.recordScene(ProductSceneType.EASY_PAY.name());
        } catch (Exception e) {
            AlipayLog.info(EASY_PAY_TAG, "preload error: " + e.getMessage());
        }
    }

    /**
     * Builder used for creating EasyPay instance.
     */
    public static class EasyPayBuilder {
        public EasyPayConfig config;
        public Activity activity;
        public EasyPayBuilder(Activity activity, EasyPayConfig config) {
            this.config = config;
            this.activity = activity;
        }

        public EasyPay build() {
            // Confirm the current calling thread is the main thread, otherwise throw an exception
            if(!ThreadUtil.isMainThread()) {
                throw new RuntimeException("This method `build` must be called on the main thread.");
            }

            if (config == null) {
                Log.e(EASY_PAY_TAG, "AMSEasyPay.Builder: configuration is null ");
                return null;
            }
            // Written onto the caller's own config before construction, because the base
            // constructor reads getProductScene() when registering processors.
            config.setProductScene(ProductSceneType.EASY_PAY.toString());
            return new EasyPay(activity, config);
        }
    }

    public static final String EASY_PAY_TAG = "AMSEasyPay";

    private EasyPay(Activity activity, EasyPayConfig config) {
        super(activity, config);
        // Assigned only after the base constructor returns, so getConfig() yields null while
        // registerHandlers runs; code reached from there must use its config parameter.
        this.config3 = config;
    }

    public AppConfig config3;

    @Override
    public AppConfig getConfig() {
        return this.config3;
    }

    @Override
    public void registerHandlers(Context applicationContext, AppConfig config) {
        // Each processor is keyed by the product scene plus a payment method type: the empty
        // string, ALIPAY_CN or BANKTRANSFER_QUICKPAY. The ALIPAY_CN one receives the manager,
        // which the base constructor has already assigned.
        config.putOption("displayType", com.alipay.ams.component.enums.DisplayType.POPUP.toString());
        manager.registerProcessor(config.getProductScene(), "", new EasyPayProcessor());
        manager.registerProcessor(config.getProductScene(), "ALIPAY_CN", new AlipayCnPaymentProcessor(this.manager));
        manager.registerProcessor(config.getProductScene(), "BANKTRANSFER_QUICKPAY", new EasyPayInAppProcessor());
    }

    /**
     * Returns the manager's handleUri answer; handleUri below hands the Uri to the manager's
     * dispatchUri.
     */
    public boolean isSupportedUri(Uri uri) {
        return this.manager.handleUri(uri);
    }

    public void handleUri(Uri uri) {
        this.manager.dispatchUri(uri);
    }
}
