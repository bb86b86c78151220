// Stand-in for Adyen Checkout Android (com.adyen.checkout 4.9.1, not served by Maven Central).
// The redirect component's configuration, made by its Builder's build.
package com.adyen.checkout.redirect;

import android.content.Context;

import com.adyen.checkout.core.api.Environment;

public class RedirectConfiguration {
    private final String clientKey;
    private final Environment environment;

    RedirectConfiguration(String clientKey, Environment environment) {
        this.clientKey = clientKey;
        this.environment = environment;
    }

    public String getClientKey() {
        return clientKey;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public static class Builder {
        private final String clientKey;
        private Environment environment = Environment.TEST;

        public Builder(Context context, String clientKey) {
            this.clientKey = clientKey;
        }

        public Builder setEnvironment(Environment environment) {
            this.environment = environment;
            return this;
        }

        public RedirectConfiguration build() {
            return new RedirectConfiguration(clientKey, environment);
        }
    }
}
