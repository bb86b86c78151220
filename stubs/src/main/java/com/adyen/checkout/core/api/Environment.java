// Stand-in for Adyen Checkout Android (com.adyen.checkout 4.9.1, not served by Maven Central).
// The app names two environments: LIVE (the library's live environment, in Europe) and TEST.
package com.adyen.checkout.core.api;

public final class Environment {
    public static final Environment LIVE = new Environment("live");
    public static final Environment TEST = new Environment("test");

    private final String name;

    private Environment(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
