// Stand-in for Adyen Checkout Android (com.adyen.checkout 4.9.1, not served by Maven Central).
// GooglePayComponent: its PROVIDER answers availability (isAvailable) and makes the component
// (get); startGooglePayScreen(activity, requestCode) opens the Google Pay sheet.
// Google Pay is not on this device (see the wallet stand-in), so availability answers no
// configuration; the sheet, when opened, goes through the wallet stand-in's PaymentsClient.
package com.adyen.checkout.googlepay;

import android.app.Activity;
import android.app.Application;

import com.adyen.checkout.components.ComponentAvailableCallback;
import com.adyen.checkout.components.model.paymentmethods.PaymentMethod;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.Wallet;

public final class GooglePayComponent {
    public static final Provider PROVIDER = new Provider();

    private final PaymentMethod paymentMethod;
    private final GooglePayConfiguration configuration;

    private GooglePayComponent(PaymentMethod paymentMethod, GooglePayConfiguration configuration) {
        this.paymentMethod = paymentMethod;
        this.configuration = configuration;
    }

    public void startGooglePayScreen(Activity activity, int requestCode) {
        Wallet.WalletOptions options = new Wallet.WalletOptions.Builder()
                .setEnvironment(configuration.getGooglePayEnvironment()).build();
        AutoResolveHelper.resolveTask(
                Wallet.getPaymentsClient(activity, options).loadPaymentData(PaymentDataRequest.fromJson("{}")),
                activity, requestCode);
    }

    public static final class Provider {
        public void isAvailable(Application application, PaymentMethod paymentMethod, GooglePayConfiguration configuration,
                                ComponentAvailableCallback<GooglePayConfiguration> callback) {
            callback.onAvailabilityResult(false, paymentMethod, null);
        }

        public GooglePayComponent get(Activity activity, PaymentMethod paymentMethod, GooglePayConfiguration configuration) {
            return new GooglePayComponent(paymentMethod, configuration);
        }
    }
}
