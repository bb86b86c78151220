package net.ellazo;

/**
 * Error Listener
 */
public interface ErrorListener {

    /**
     * Reports an error code and message.
     */
    void onError(int code, String errorMsg);
}
