/*
 * Declares a builder whose build() returns an M, with B bounded to its own builder type.
 */
package app.builder;

public interface Builder<M, B extends Builder<M, B>> {

    M build();

}
