// Stand-in for Adyen Checkout Android (com.adyen.checkout 4.9.1, not served by Maven Central).
// GooglePayConfiguration, built by its Builder: setAmount, setEnvironment,
// setGooglePayEnvironment (the wallet's environment), build.
package com.adyen.checkout.googlepay;

import android.content.Context;

import com.adyen.checkout.components.model.payments.Amount;
import com.adyen.checkout.core.api.Environment;

public final class GooglePayConfiguration {
    private final String clientKey;
    private final Amount amount;
    private final Environment environment;
    private final int googlePayEnvironment;

    private GooglePayConfiguration(Builder builder) {
        this.clientKey = builder.clientKey;
        this.amount = builder.amount;
        this.environment = builder.environment;
        this.googlePayEnvironment = builder.googlePayEnvironment;
    }

    public int getGooglePayEnvironment() {
        return googlePayEnvironment;
    }

    public static final class Builder {
        private final String clientKey;
        private Amount amount;
        private Environment environment = Environment.TEST;
        private int googlePayEnvironment;

        public Builder(Context context, String clientKey) {
            this.clientKey = clientKey;
        }

        public Builder setAmount(Amount amount) {
            this.amount = amount;
            return this;
        }

        public Builder setEnvironment(Environment environment) {
            this.environment = environment;
            return this;
        }

        public Builder setGooglePayEnvironment(int googlePayEnvironment) {
            this.googlePayEnvironment = googlePayEnvironment;
            return this;
        }

        public GooglePayConfiguration build() {
            return new GooglePayConfiguration(this);
        }
    }
}
