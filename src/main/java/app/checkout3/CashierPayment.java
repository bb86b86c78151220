/*
 * Cashier payment checkout on the shared Checkout base. preload hands the cashier scene name to
 * CheckoutBase.preload and logs any exception, and the factory's create checks for the main thread
 * and a non-null config before setting the scene and constructing.
 */
package app.checkout3;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import app.pay.util.ThreadUtil;
import com.alipay.plus.webview.kit.log.AlipayLog;

import org.json.JSONObject;

final public class CashierPayment extends Checkout {

    public CashierPayment(Activity activity, CashierConfig configuration) {
        super(activity, configuration);
    }

    public static void preload(Context context, JSONObject config) {
        try {
            CheckoutBase.preload(context, com.alipay.ams.component.enums.ProductSceneType.CASHIER_PAYMENT.name(), config);
        } catch (Exception e) {
            AlipayLog.info("AMSCheckout_", "preload error: " + e.getMessage());
        }
    }

    public static void preloadDefault(Context context) {
        preload(context, new JSONObject());
    }

    public static class Builder extends CheckoutBase.CheckoutFactory<CashierConfig, CashierPayment> {

        public Builder(Activity activity, CashierConfig configuration) {
            super(activity, configuration);
        }

        @Override
        public CashierPayment create() {
            // Checked before the null test, so an off-main-thread call throws even when config is
            // null.
            if (!ThreadUtil.isMainThread()) {
                throw new RuntimeException("This method `build` must be called on the main thread.");
            }

            if (config == null) {
                Log.e("AMSCheckout_", "AMSCashierPayment.Builder: configuration is null ");
                return null;
            }

            // The literal scene overwrites whatever scene the caller's config held before the
            // checkout receives it.
            config.setProductScene("CASHIER_PAYMENT");
            return new CashierPayment(activity, config);
        }
    }

}
