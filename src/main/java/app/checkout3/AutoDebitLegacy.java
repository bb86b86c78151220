/*
 * Legacy auto-debit checkout on the shared Checkout base. preload hands the auto-debit scene name
 * to CheckoutBase.preload and logs errors instead of rethrowing them, and the factory's create
 * sets the scene on the config before constructing.
 */
package app.checkout3;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.alipay.plus.webview.kit.log.AlipayLog;

import org.json.JSONObject;

final public class AutoDebitLegacy extends Checkout {

    public static final String TAG = "AMSAutoDebitLegacy_";

    public AutoDebitLegacy(Activity activity, AutoDebitLegacyConfig configuration) {
        super(activity, configuration);
    }

    public static void preload(Context context, JSONObject config) {
        try {
            CheckoutBase.preload(context, com.alipay.ams.component.enums.ProductSceneType.AUTO_DEBIT.name(), config);
        } catch (Exception e) {
            AlipayLog.info(TAG, "preload error: " + e.getMessage());
        }
    }

    public static void preloadDefault(Context context) {
        preload(context, new JSONObject());
    }

    public static class Builder extends CheckoutBase.CheckoutFactory<AutoDebitLegacyConfig, AutoDebitLegacy> {

        public Builder(android.app.Activity activity, AutoDebitLegacyConfig configuration) {
            super(activity, configuration);
        }

        @Override
        public AutoDebitLegacy create() {
            // Unlike CashierPayment's factory, create makes no main-thread check; a null config
            // only logs and yields null.
            if (config == null) {
                Log.e(TAG, "AMSCheckout.Builder: configuration is null ");
                return null;
            }

            // The scene is written as a literal into the caller's config, which the new checkout
            // then receives.
            config.setProductScene("AUTO_DEBIT");
            return new AutoDebitLegacy(activity, config);
        }
    }

}
