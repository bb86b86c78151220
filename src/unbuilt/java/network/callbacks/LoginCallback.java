package network.callbacks;

public interface LoginCallback extends BaseCallback {
    /**
     * ApiObserver calls this when a response reports a token error.
     */
    void notLoginOrTokenInvalid();
}
