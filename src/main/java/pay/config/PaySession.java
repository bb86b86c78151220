/*
 * Holds one nullable session token in a static field, so getter and setter calls through INSTANCE
 * share a single process-wide value that stays null until first set.
 */
package pay.config;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PaySession {

    @NotNull
    public static final PaySession INSTANCE = new PaySession();

    @Nullable
    private static String sessionToken;

    private PaySession() {
    }

    @Nullable
    public final String getSessionToken() {
        return sessionToken;
    }

    public final void setSessionToken(@Nullable String value) {
        sessionToken = value;
    }
}
