/*
 * Posts runnables, either at once or after a delay in milliseconds, to the Android main thread's
 * message queue through a Handler bound to the main Looper.
 */
package com.cytavel.corebundle.executor.impl;

import android.os.Handler;
import android.os.Looper;

import executor.Poster;

public class MainThreadPoster implements Poster {
    private Handler handler = new Handler(Looper.getMainLooper());

    public MainThreadPoster() {
    }

    @Override
    public void post(Runnable r) {
        handler.post(r);
    }

    @Override
    public void postDelayed(Runnable r, long delayMillis) {
        handler.postDelayed(r, delayMillis);
    }
}
