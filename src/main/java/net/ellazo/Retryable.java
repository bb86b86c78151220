/*
 * Single query that decides whether an operation should be tried again.
 */
package net.ellazo;

public interface Retryable {

    boolean shouldRetry();
}
