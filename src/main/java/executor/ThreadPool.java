package executor;

import net.ellazo.Task2;

/**
 * The pool a command runs on, and its helper tasks.
 */
public interface ThreadPool {

    void submitCommand(Task2 task);

    void removeCommand(Task2 task);

    void submit(Runnable r);

    void remove(Runnable r);
}
