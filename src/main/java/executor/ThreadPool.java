package executor;

import net.ellazo.Task;

/**
 * The pool a command runs on, and its helper tasks.
 */
public interface ThreadPool {

    void submitCommand(Task task);

    void removeCommand(Task task);

    void submit(Runnable r);

    void remove(Runnable r);
}
