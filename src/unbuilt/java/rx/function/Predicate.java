package rx.function;

import io.reactivex.annotations.NonNull;

/**
 * A functional interface that has a test method.
 * @param <T> the value type
 */
public interface Predicate<T> {

    /**
     * Tests the value and returns true or false.
     * @param t the value to test
     * @return true to indicate the condition holds for t
     * @throws Exception on error
     */
    boolean test(@NonNull T t) throws Exception;
}
