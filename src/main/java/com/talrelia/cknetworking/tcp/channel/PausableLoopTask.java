/*
 * Runs doWork repeatedly on one thread until cancel, blocking on an internal lock while paused.
 * pause only sets a flag checked before each pass, so a doWork already running finishes first;
 * resume and cancel both notify the lock to wake a waiting thread.
 */
package com.talrelia.cknetworking.tcp.channel;

import androidx.annotation.CallSuper;

public abstract class PausableLoopTask implements Runnable {
    private volatile boolean stopped = false;
    private volatile boolean paused = false;
    private final Object lock = new Object();

    @CallSuper
    public void pause() {
        paused = true;
    }

    @CallSuper
    public void resume() {
        // Resuming a loop that is not paused sends no notify.
        if (!paused) {
            return;
        }
        paused = false;
        synchronized (lock) {
            try {
                lock.notifyAll();
            } catch (Exception ex) {
                // ignore
            }
        }
    }

    @CallSuper
    public void cancel() {
        stopped = true;
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    @Override
    public void run() {
        while (!stopped) {
            synchronized (lock) {
                // Checked under the lock, so a cancel that already notified is not missed.
                if (paused && !stopped) {
                    try {
                        lock.wait();
                    } catch (Exception ex) {
                        // ignore
                    }
                }
            }
            if (!stopped) {
                doWork();
            }
        }
    }

    protected abstract void doWork();
}
