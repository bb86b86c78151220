package executor;

/**
 * Runs a task on a particular thread (the commands' main-thread poster).
 */
public interface Poster {

    void post(Runnable r);

    void postDelayed(Runnable r, long delayMillis);
}
