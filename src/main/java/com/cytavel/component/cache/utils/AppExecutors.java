/*
 * Bundles three executors for disk, network and main-thread work. The public constructor takes
 * both background executors from HelloIOThreadExecutor.Companion.getInstance() and builds a
 * main-thread executor, while the package-private one accepts any three.
 */
package com.cytavel.component.cache.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.cytavel.thread.pool.HelloIOThreadExecutor;

import java.util.concurrent.Executor;

public class AppExecutors {

    private final Executor diskIO;

    private final Executor networkIO;

    private final Executor mainThread;

    private static final int THREAD_COUNT = 3;

    AppExecutors(Executor diskIO, Executor networkIO, Executor mainThread) {
        this.diskIO = diskIO;
        this.networkIO = networkIO;
        this.mainThread = mainThread;
    }

    public AppExecutors() {
        this(HelloIOThreadExecutor.Companion.getInstance(), HelloIOThreadExecutor.Companion.getInstance(), new MainThreadExecutor());
    }

    public Executor getDiskIO() {
        return diskIO;
    }

    public Executor getMainThread() {
        return mainThread;
    }

    public Executor getNetworkIO() {
        return networkIO;
    }

    /**
     * Posts each runnable to the main looper's queue, so it runs later on the main thread, even
     * when execute is itself called from the main thread.
     */
    private static class MainThreadExecutor implements Executor {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(@NonNull Runnable runnable) {
            handler.post(runnable);
        }
    }
}
