/*
 * Reports how a load ended: plain success, or failure with an error code and a message.
 */
package app.callback;

import org.jetbrains.annotations.NotNull;

public interface LoadCallback {
    void onSuccess();

    void onFailure(int errorCode, @NotNull String message);
}
