/*
 * Auto-debit pay component. Its Builder requires the main thread, returns null for a null
 * configuration and otherwise stamps the auto-debit-pay scene onto that configuration.
 * registerHandlers then registers an AutoDebitPayProcessor in the inherited manager under that
 * scene.
 */
package app.checkout3;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import config.AppConfig;
import app.pay.util.ThreadUtil;
import pay.autodebit.AutoDebitPayProcessor;

final public class AutoDebitPay extends PaymentComponent {

    public static final String TAG = "AMSAutoDebitPay";

    public AutoDebitPay(Activity activity, AppConfig configuration) {
        super(activity, configuration);
    }

    @Override
    public void registerHandlers(Context context, AppConfig config) {
        AutoDebitPayProcessor invokeServiceProcessor = new AutoDebitPayProcessor();
        // The processor is keyed by the scene the Builder set, with an empty string as the second
        // key, as in AutoDebit.
        manager.registerProcessor(config.getProductScene(), "", invokeServiceProcessor);
    }

    public static class Builder {

        public AppConfig configuration;
        public Activity activity;

        public Builder(Activity activity, AppConfig configuration) {
            this.configuration = configuration;
            this.activity = activity;
        }

        public AutoDebitPay build() {
            // The thread check runs first, so calling off the main thread throws even when
            // configuration is null.
            if (!ThreadUtil.isMainThread()) {
                throw new RuntimeException("This method `build` must be called on the main thread.");
            }

            if (configuration == null) {
                Log.e(TAG, "AMSAutoDebitPay.Builder: configuration is null ");
                return null;
            }

            configuration.setProductScene(com.alipay.ams.component.enums.ProductSceneType.AUTO_DEBIT_PAY.toString());
            return new AutoDebitPay(activity, configuration);
        }
    }

}
