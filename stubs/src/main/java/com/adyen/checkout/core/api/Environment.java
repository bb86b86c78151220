// Stand-in for Adyen Checkout Android (com.adyen.checkout 4.9.1, not served by Maven Central).
// The app names two environments, under the library's renamed fields: h (live) and b (test).
package com.adyen.checkout.core.api;

public final class Environment {
    public static final Environment h = new Environment("live");
    public static final Environment b = new Environment("test");

    private final String name;

    private Environment(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
