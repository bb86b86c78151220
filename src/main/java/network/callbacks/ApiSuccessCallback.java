/*
 * Callback that receives the payload of a successful API response.
 */
package network.callbacks;

import com.cytavel.networking.http.core.callback.BaseCallback;

public interface ApiSuccessCallback<T> extends BaseCallback {
    void onApiSuccess(T data);
}
