/*
 * Sets up the auto-debit payment component. The static preload warms logging, analytics and
 * product preloads from a JSON options object before any component exists. The Builder creates the
 * component on the main thread after stamping the auto-debit scene onto the caller's
 * configuration. registerHandlers then registers an AutoDebitProcessor in the inherited manager
 * under that scene, with an empty second key.
 */
package app.checkout3;

import com.alipay.ams.component.container2.ContainerService;
import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.alipay.plus.webview.kit.log.AlipayLog;

import app.analytics.AnalyticsService;
import config.CallbackChecker;
import config.AppConfig;
import app.pay.util.ThreadUtil;
import app.preload.ProductPreloader;
import pay.autodebit.AutoDebitProcessor;

import org.json.JSONObject;

final public class AutoDebit extends PaymentComponent {

    public static final String TAG = "AMSAutoDebit";

    public AutoDebit(Activity activity, AppConfig configuration) {
        super(activity, configuration);
    }

    /**
     * Builds a fresh AppConfig from the JSON options rather than taking one from the caller. A
     * null options object becomes an empty one, so the opt calls give false and empty strings. Any
     * exception is logged and swallowed, so preload never throws to its caller.
     */
    public static void preload(Context context, JSONObject config) {
        try {
            if (null == config) {
                config = new JSONObject();
            }

            String action = com.alipay.ams.component.enums.ProductSceneType.AUTO_DEBIT.name();
            AppConfig configuration = new AppConfig();
            configuration.setProductScene(action);
            configuration.setOption("disableOkHttp", config.optBoolean("disableOkHttp"));
            configuration.setOption("h5Env", config.optString("h5Env"));
            configuration.setShowDebugLog(config.optBoolean("showDebugLog"));
            ContainerService.initLogging(context, configuration.getLogSettings());
            AnalyticsService.initialize(context, CallbackChecker.isOnline(configuration), "1.48.0");

            // The security region is read only for the singleton preload below.
            String region = config.optString("securityRegion");
            ProductPreloader.preloadCheckout(context, configuration, "default");
            ProductPreloader.preload(context, configuration, "default");
            ProductPreloader.preloadSingleton(context, action, region, configuration);
            ProductPreloader.recordScene(action);
        } catch (Exception e) {
            AlipayLog.info(TAG, "preload error: " + e.getMessage());
        }
    }

    public static void preloadDefault(Context context) {
        preload(context, new JSONObject());
    }

    @Override
    public void registerHandlers(Context context, AppConfig config) {

        AutoDebitProcessor invokeServiceProcessor = new AutoDebitProcessor();
        manager.registerProcessor(config.getProductScene(), "", invokeServiceProcessor);
    }

    public static class Builder {

        public AppConfig configuration;
        public Activity activity;

        public Builder(Activity activity, AppConfig configuration) {
            this.configuration = configuration;
            this.activity = activity;
        }

        public AutoDebit build() {
            // The thread check comes before the null check, so an off-main-thread call throws even
            // with a null configuration.
            if (!ThreadUtil.isMainThread()) {
                throw new RuntimeException("This method `build` must be called on the main thread.");
            }

            if (configuration == null) {
                Log.e(TAG, "AMSAutoDebitPay.Builder: configuration is null ");
                return null;
            }

            // This overwrites the product scene on the caller's own configuration object before it
            // is handed to the component.
            configuration.setProductScene(com.alipay.ams.component.enums.ProductSceneType.AUTO_DEBIT.toString());
            return new AutoDebit(activity, configuration);
        }
    }

}
