/*
 * BaseCallback subtype signalling a missing login or an invalid token.
 */
package network.callbacks;

import com.cytavel.networking.http.core.callback.BaseCallback;

public interface LoginCallback extends BaseCallback {
    void notLoginOrTokenInvalid();
}
