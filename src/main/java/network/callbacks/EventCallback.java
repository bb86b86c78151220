/*
 * BaseCallback subtype with one parameterless method that signals an event.
 */
package network.callbacks;

import com.cytavel.networking.http.core.callback.BaseCallback;

public interface EventCallback extends BaseCallback {

    void onEvent();

}
