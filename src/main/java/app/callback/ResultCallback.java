package app.callback;

/**
 * Called once with the result of an asynchronous step.
 */
public interface ResultCallback<T> {
    void callback(T value);
}
