// Stand-in for Adyen Checkout Android (com.adyen.checkout 4.9.1, not served by Maven Central).
// The card form's configuration, built by its Builder: setEnvironment, setHolderNameRequired,
// setShowStorePaymentField (show the store-card switch) and build.
package com.adyen.checkout.card;

import android.content.Context;

import com.adyen.checkout.core.api.Environment;

public class CardConfiguration {
    private final String clientKey;
    private final Environment environment;
    private final boolean holderNameRequired;
    private final boolean showStorePaymentField;

    CardConfiguration(Builder builder) {
        this.clientKey = builder.clientKey;
        this.environment = builder.environment;
        this.holderNameRequired = builder.holderNameRequired;
        this.showStorePaymentField = builder.showStorePaymentField;
    }

    public String getClientKey() {
        return clientKey;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public boolean isHolderNameRequired() {
        return holderNameRequired;
    }

    public boolean isShowStorePaymentField() {
        return showStorePaymentField;
    }

    public static class Builder {
        private final String clientKey;
        private Environment environment = Environment.TEST;
        private boolean holderNameRequired;
        private boolean showStorePaymentField = true;

        public Builder(Context context, String clientKey) {
            this.clientKey = clientKey;
        }

        public Builder setEnvironment(Environment environment) {
            this.environment = environment;
            return this;
        }

        public Builder setHolderNameRequired(boolean holderNameRequired) {
            this.holderNameRequired = holderNameRequired;
            return this;
        }

        public Builder setShowStorePaymentField(boolean showStorePaymentField) {
            this.showStorePaymentField = showStorePaymentField;
            return this;
        }

        public CardConfiguration build() {
            return new CardConfiguration(this);
        }
    }
}
