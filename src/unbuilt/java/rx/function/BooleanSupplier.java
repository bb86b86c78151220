package rx.function;

/**
 * A functional interface that returns a boolean value
 */
public interface BooleanSupplier {

    /**
     * Returns the asBoolean value
     * @return the boolean value
     * @throws Exception if the implementation wishes to throw an checked exception
     */
    boolean getAsBoolean() throws Exception;
}
