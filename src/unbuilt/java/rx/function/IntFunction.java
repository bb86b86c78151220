package rx.function;

import io.reactivex.annotations.NonNull;

/**
 * A functional interface (callback) that computes a value based on an int value
 *
 * @param <R> the result type
 */
public interface IntFunction<R> {

    /**
     * Calculate a value based on an int input value
     * @param i the int value
     * @return the result value
     * @throws Exception if the implementation wishes to throw any type of exception
     */
    @NonNull
    R apply(int i) throws Exception;
}
