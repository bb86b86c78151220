/*
 * A Checkout variant for the VAULTING scene that inherits all of Checkout's session handling.
 * Instances come only from VaultingBuilder, because the constructor is private. The builder
 * returns null for a null config and otherwise sets the scene.
 */
package app.checkout3;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.alipay.ams.component.enums.ProductSceneType;

import org.json.JSONObject;

@SuppressWarnings("unused")
public final class Vaulting extends Checkout {

    /**
     * Builder used for creating AMSVaulting instance.
     */
    public static class VaultingBuilder extends CheckoutBase.CheckoutFactory<VaultingConfig, Vaulting> {

        public VaultingBuilder(Activity activity, VaultingConfig config) {
            super(activity, config);
        }

        @Override
        public Vaulting create() {
            if (config == null) {
                Log.e(LOG_TAG2, "AMSVaulting.Builder: configuration is null ");
                return null;
            }
            // The scene is the literal "VAULTING", while the preload methods pass
            // ProductSceneType.VAULTING.name().
            config.setProductScene("VAULTING");
            return new Vaulting(activity, config);
        }
    }

    /**
     * Preloads Vaulting with an empty configuration.
     */
    public static void preload(Context applicationContext) {
        // Both preload methods go through Checkout.preloadCheckout, which catches and logs any
        // exception.
        Checkout.preloadCheckout(applicationContext, ProductSceneType.VAULTING.name(), new JSONObject());
    }

    /**
     * Preloads Vaulting with the given configuration. Errors are logged and not thrown.
     */
    public static void preloadWithOptions(Context applicationContext, JSONObject configuration) {
        Checkout.preloadCheckout(applicationContext, ProductSceneType.VAULTING.name(), configuration);
    }

    private Vaulting(Activity activity, VaultingConfig config) {
        super(activity, config);
    }
}
