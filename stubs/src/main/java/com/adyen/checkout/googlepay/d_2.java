// Stand-in for Adyen Checkout Android (com.adyen.checkout 4.9.1, not served by Maven Central).
// GooglePayConfiguration under the renamed name the app calls (d_2), built by its Builder (b_2):
// a(amount), j(environment), O(Google Pay environment), b() builds.
package com.adyen.checkout.googlepay;

import android.content.Context;

import com.adyen.checkout.components.model.payments.Amount;
import com.adyen.checkout.core.api.Environment;

public final class d_2 {
    private final String clientKey;
    private final Amount amount;
    private final Environment environment;
    private final int googlePayEnvironment;

    private d_2(b_2 builder) {
        this.clientKey = builder.clientKey;
        this.amount = builder.amount;
        this.environment = builder.environment;
        this.googlePayEnvironment = builder.googlePayEnvironment;
    }

    public int getGooglePayEnvironment() {
        return googlePayEnvironment;
    }

    public static final class b_2 {
        private final String clientKey;
        private Amount amount;
        private Environment environment = Environment.TEST;
        private int googlePayEnvironment;

        public b_2(Context context, String clientKey) {
            this.clientKey = clientKey;
        }

        public b_2 a(Amount amount) {
            this.amount = amount;
            return this;
        }

        public b_2 j(Environment environment) {
            this.environment = environment;
            return this;
        }

        public b_2 O(int googlePayEnvironment) {
            this.googlePayEnvironment = googlePayEnvironment;
            return this;
        }

        public d_2 b() {
            return new d_2(this);
        }
    }
}
