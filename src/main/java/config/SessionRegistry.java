package config;

import session.SessionConfig;

/**
 * The payment session of the flow that started last.
 */
public class SessionRegistry {
    private static volatile SessionConfig current;

    public static void register(SessionConfig sessionConfig) {
        current = sessionConfig;
    }

    public static SessionConfig current() {
        return current;
    }
}
