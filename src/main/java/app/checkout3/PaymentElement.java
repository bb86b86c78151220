/*
 * Creates the ELEMENT_PAYMENT component, a PaymentComponent that shows as a popup and registers
 * one processor under the empty payment method type. Its builder enforces the main thread, returns
 * null for a null config, and writes the product scene into that config before construction.
 * Preloading is handed to Checkout.preloadCheckout under the same scene name; that method logs
 * errors instead of throwing them.
 */
package app.checkout3;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.alipay.ams.component.enums.DisplayType;
import com.alipay.ams.component.enums.ProductSceneType;

import app.element.processor.PaymentElementProcessor;
import app.pay.util.ThreadUtil;
import config.AppConfig;

import org.json.JSONObject;

@SuppressWarnings("unused")
public final class PaymentElement extends PaymentComponent {
    /**
     * Builder used for creating PaymentElement instance.
     */
    public static class PaymentElementBuilder {
        public AppConfig config;
        public Activity activity;
        public PaymentElementBuilder(Activity activity, AppConfig config) {
            this.config = config;
            this.activity = activity;
        }

        public PaymentElement build() {
            // Confirm the current call thread is the main thread, otherwise throw an exception
            if(!ThreadUtil.isMainThread()) {
                throw new RuntimeException("This method `build` must be called on the main thread.");
            }

            if (config == null) {
                Log.e(ELEMENT_TAG, "AMSEasyPay.Builder: configuration is null ");
                return null;
            }
            // Set on the caller's config before the constructor runs, because the base constructor
            // registers the processor under getProductScene().
            config.setProductScene(ProductSceneType.ELEMENT_PAYMENT.toString());
            return new PaymentElement(activity, config);
        }
    }

    public static final String ELEMENT_TAG = "AMSPaymentElement";

    private PaymentElement(Activity activity, AppConfig config) {
        super(activity, config);
    }

    @Override
    public void registerHandlers(Context applicationContext, AppConfig config) {
        // Runs during the base constructor, before the manager is initialised, so the displayType
        // option is already in the config that init receives.
        config.putOption("displayType", DisplayType.POPUP.toString());
        manager.registerProcessor(config.getProductScene(), "", new PaymentElementProcessor());
    }

    public static void preload(Context applicationContext) {
        // An empty options object is passed when the caller supplies none.
        preloadWithOptions(applicationContext, new JSONObject());
    }

    public static void preloadWithOptions(Context applicationContext, JSONObject options) {
        Checkout.preloadCheckout(applicationContext, ProductSceneType.ELEMENT_PAYMENT.name(), options);
    }
}
