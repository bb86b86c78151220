package net.ellazo;

/**
 * Base task interface
 */
public interface Task extends Runnable {

    /**
     * Executes the task.
     */
    void execute();

    /**
     * Cancels the task.
     */
    void cancel();


}
