/*
 * Maps a payment platform code to a new PaymentPlatform, or null. Most codes construct a concrete
 * platform class directly, so each call returns a fresh object. One code instead asks the router
 * for a PlatformProvider registered under that same code.
 */
package pay.config;

import com.cytavel.overseas.allpay.platform.adyengoogle.AdyenGooglePayPlugin;
import com.cytavel.overseas.allpay.platform.alipay.AlipaySdkPlatform;
import com.cytavel.overseas.allpay.platform.alipay.AlipayUrlLauncher;
import com.cytavel.overseas.allpay.platform.googlepay.GooglePayPlatform;
import com.cytavel.overseas.allpay.platform.paypal.PaypalPlatform;
import com.cytavel.router.HBRouter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import provider.PlatformProvider;

/**
 * Creates the payment platform for a platform code, or null if the code is unknown.
 */
public final class PlatformFactory {

    @NotNull
    public static final PlatformFactory INSTANCE = new PlatformFactory();

    @Nullable
    public final PaymentPlatform createPlatform(@Nullable String paymentPlatform) {
        // Switching on a null String would throw, so null maps to null first.
        if (paymentPlatform == null) {
            return null;
        }
        switch (paymentPlatform) {
            case "ALIPAY_APM_API":
                return new AlipayUrlLauncher();
            case "ALIPAY_APM_SDK":
                return new AlipaySdkPlatform();
            case "WECHAT_PAY": {
                // An unregistered provider yields null, the same as an unknown code.
                PlatformProvider provider = HBRouter.getNamedService(PlatformProvider.class, paymentPlatform);
                return provider == null ? null : provider.getPlatform();
            }
            case "PAYPAL":
                return new PaypalPlatform();
            case "GOOGLE_PAY":
                return new GooglePayPlatform();
            case "ADYEN_GOOGLE_PAY":
                return new AdyenGooglePayPlugin();
            // Matching is exact and case-sensitive: "paypal" returns null.
            default:
                return null;
        }
    }

    private PlatformFactory() {
    }
}
