package net.ellazo;

/**
 * Base task interface
 */
public interface Task2 extends Runnable {

    /**
     * Executes the task.
     */
    void execute();

    /**
     * Cancels the task.
     */
    void cancel();


}
