package com.cytavel.corebundle.executor.impl;

import executor.ThreadPool;

import net.ellazo.Task2;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BaseThreadPool implements ThreadPool {
    private ThreadPoolExecutor executor;
    // Shared by every pool instance
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();

    protected BaseThreadPool(
        int corePoolSize,
        int maxPoolSize,
        int keepAliveSeconds,
        TimeUnit timeUnit
    ) {
        // The queue is unbounded, so the executor never grows past corePoolSize. Extra tasks wait
        // in the queue, and maxPoolSize has no effect.
        executor = new ThreadPoolExecutor(
            corePoolSize,
            maxPoolSize,
            keepAliveSeconds,
            timeUnit,
            workQueue
        );
    }

    protected BaseThreadPool(
        int corePoolSize,
        int maxPoolSize,
        int keepAliveSeconds,
        TimeUnit timeUnit,
        ThreadFactory threadFactory) {
        executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveSeconds, timeUnit, workQueue, threadFactory);
    }

    @Override
    public void submitCommand(Task2 task) {
        executor.submit(task);
    }

    @Override
    public void remove(Runnable r) {
        // Acts on the shared queue, so this removes a waiting task no matter which pool it was
        // submitted through.
        executor.remove(r);
    }

    @Override
    public void submit(Runnable r) {
        executor.submit(r);
    }

    @Override
    public void removeCommand(Task2 task) {
        executor.remove(task);
    }
}
