package rx.function;

import io.reactivex.annotations.NonNull;

/**
 * A functional interface that has a test method taking two arguments.
 *
 * @param <T1> the first value type
 * @param <T2> the second value type
 */
public interface BiPredicate<T1, T2> {

    /**
     * Test the two parameters and return a boolean result.
     *
     * @param t1 the first parameter
     * @param t2 the second parameter
     * @return the test result
     * @throws Exception allowed to be thrown if the predicate can't decide
     */
    boolean test(@NonNull T1 t1, @NonNull T2 t2) throws Exception;
}
