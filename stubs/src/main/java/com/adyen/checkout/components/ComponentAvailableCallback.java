// Stand-in for Adyen Checkout Android (com.adyen.checkout 4.9.1, not served by Maven Central).
// The answer to a component's availability check.
package com.adyen.checkout.components;

import com.adyen.checkout.components.model.paymentmethods.PaymentMethod;

public interface ComponentAvailableCallback<T> {
    void onAvailabilityResult(boolean isAvailable, PaymentMethod paymentMethod, T config);
}
