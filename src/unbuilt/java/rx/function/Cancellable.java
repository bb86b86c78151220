package rx.function;

/**
 * A functional interface (callback) with a single cancel action.
 */
public interface Cancellable {
    /**
     * Performs the cancellation.
     * @throws Exception on error
     */
    void cancel() throws Exception;
}
