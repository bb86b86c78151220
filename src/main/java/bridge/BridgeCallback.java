package bridge;

/**
 * Called with the data of a page event the callback was registered for.
 */
public interface BridgeCallback {
    void invoke(String data);
}
