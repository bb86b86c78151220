package com.talrelia.cknetworking.utils;

/**
 * Preconditions.
 */
public final class Preconditions {

    private Preconditions() {
    }

    /**
     * check the given reference is not null
     *
     * @param reference the reference to check.
     * @param <T>       T
     * @return T
     */
    public static <T> T requireNonNull(T reference) {
        // Returns the argument, so the check can sit inside an assignment, as the constructors do.
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    /**
     * check the given reference is not null
     *
     * @param reference the reference to check
     * @param msg       the message for error.
     * @param <T>       T
     * @return T
     */
    public static <T> T requireNonNullWithMessage(T reference, String msg) {
        // Same check, with msg as the exception message.
        if (reference == null) {
            throw new NullPointerException(msg);
        }
        return reference;
    }
}
