// Stand-in for Adyen Checkout Android (com.adyen.checkout 4.9.1, not served by Maven Central).
// An error of a component; getErrorMessage() tells what went wrong.
package com.adyen.checkout.components;

public class ComponentError {
    private final String message;

    public ComponentError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
