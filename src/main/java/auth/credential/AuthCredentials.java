/*
 * Supplies a non-null token and ticket pair for authentication.
 */
package auth.credential;

import org.jetbrains.annotations.NotNull;

public interface AuthCredentials {
    @NotNull
    String getToken();

    @NotNull
    String getTicket();
}
