/*
 * Declares a no-argument producer that returns a value of the supplied type.
 */
package app.cache;

public interface Supplier<SuppliedType> {
    SuppliedType get();
}
