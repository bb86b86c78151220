/*
 * Callback for an API failure that receives a numeric code and a possibly null message.
 */
package network.callbacks;

import com.cytavel.networking.http.core.callback.BaseCallback;

import org.jetbrains.annotations.Nullable;

public interface FailureCallback extends BaseCallback {
    void onApiFailed(int code, @Nullable String msg);
}
