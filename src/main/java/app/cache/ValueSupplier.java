/*
 * Declares a no-argument producer that returns a value of type T.
 */
package app.cache;

public interface ValueSupplier<T> {
  T get();
}
