/*
 * Runs process calls in order on one dedicated background thread per dispatcher. The constructor
 * starts a HandlerThread, dispatch posts each pair of arguments to its looper, and quit ends that
 * looper.
 */
package com.talrelia.cknetworking.utils;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * background dispatcher
 */
public abstract class BackgroundDispatcher<T, S> {
    private Handler handler;

    protected abstract void process(S se, T data);

    public BackgroundDispatcher(String threadName) {
        HandlerThread handlerThread = new HandlerThread(threadName);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public void dispatch(final S se, final T data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                process(se, data);
            }
        });
    }

    public void quit() {
        handler.getLooper().quit();
    }
}
