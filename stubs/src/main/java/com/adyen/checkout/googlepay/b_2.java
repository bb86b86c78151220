// Stand-in for Adyen Checkout Android (com.adyen.checkout 4.9.1, not served by Maven Central).
// GooglePayComponent under the renamed name the app calls (b_2): its provider l answers
// availability (j) and makes the component (k); I(activity, requestCode) opens the Google Pay sheet.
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

public final class b_2 {
    public static final Provider l = new Provider();

    private final PaymentMethod paymentMethod;
    private final d_2 configuration;

    private b_2(PaymentMethod paymentMethod, d_2 configuration) {
        this.paymentMethod = paymentMethod;
        this.configuration = configuration;
    }

    public void I(Activity activity, int requestCode) {
        Wallet.WalletOptions options = new Wallet.WalletOptions.Builder()
                .setEnvironment(configuration.getGooglePayEnvironment()).build();
        AutoResolveHelper.resolveTask(
                Wallet.getPaymentsClient(activity, options).loadPaymentData(PaymentDataRequest.fromJson("{}")),
                activity, requestCode);
    }

    public static final class Provider {
        public void j(Application application, PaymentMethod paymentMethod, d_2 configuration,
                      ComponentAvailableCallback<d_2> callback) {
            callback.onAvailabilityResult(false, paymentMethod, null);
        }

        public b_2 k(Activity activity, PaymentMethod paymentMethod, d_2 configuration) {
            return new b_2(paymentMethod, configuration);
        }
    }
}
