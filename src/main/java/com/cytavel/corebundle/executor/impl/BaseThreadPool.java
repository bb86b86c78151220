/*
 * Runs submitted tasks on a ThreadPoolExecutor that this object builds over its own unbounded
 * LinkedBlockingQueue. Subclasses choose the sizes, and optionally a thread factory, through the
 * protected constructors. Commands are submitted and removed as Task and plain work as Runnable,
 * and both go to the same executor.
 */
package com.cytavel.corebundle.executor.impl;

import executor.ThreadPool;

import net.ellazo.Task;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BaseThreadPool implements ThreadPool {
    private ThreadPoolExecutor executor;
    // Owned by this pool instance
    private final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();

    protected BaseThreadPool(
        int corePoolSize,
        int maxPoolSize,
        int keepAliveSeconds,
        TimeUnit timeUnit
    ) {
        // Once corePoolSize threads exist, further tasks wait in workQueue instead of being
        // rejected, because the queue has no capacity limit.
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
    public void submitCommand(Task task) {
        executor.execute(task);
    }

    @Override
    public void remove(Runnable r) {
        // Acts on this pool's queue, so this removes a waiting task submitted through this pool.
        executor.remove(r);
    }

    @Override
    public void submit(Runnable r) {
        executor.execute(r);
    }

    @Override
    public void removeCommand(Task task) {
        // Only a task still waiting in the queue is removed; a task that is already running keeps
        // running.
        executor.remove(task);
    }
}
