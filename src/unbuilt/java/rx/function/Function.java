package rx.function;

import io.reactivex.annotations.NonNull;

/**
 * A functional interface (callback) that computes a value based on a given value.
 *
 * @param <T> the first value type
 * @param <R> the result type
 */
public interface Function<T, R> {

    /**
     * Calculate a value based on the input values.
     *
     * @param t the value
     * @return the result value
     * @throws Exception on error
     */
    R apply(@NonNull T t) throws Exception;
}
