package net.ellazo;

/**
 * Listener notified when a task is canceled.
 */

public interface CancelListener {
    void onCanceled();
}
