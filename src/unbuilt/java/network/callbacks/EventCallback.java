package network.callbacks;

/**
 * Extends BaseCallback, the type ApiObserver accepts as its forwarding callback.
 */
public interface EventCallback extends BaseCallback {

    void onEvent();

}
