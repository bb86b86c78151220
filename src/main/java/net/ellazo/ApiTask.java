/*
 * Task kind whose Callback2 merges the retry, error and cancel contracts.
 */
package net.ellazo;

public interface ApiTask extends Task {

    interface Callback2 extends Retryable, ErrorListener, CancelListener {
    }

}
