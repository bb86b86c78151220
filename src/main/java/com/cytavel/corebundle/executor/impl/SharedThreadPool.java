/*
 * Process-wide pool that builds its threads with PoolThreadFactory, takes its sizes from the CPU
 * count and is reached through a lazily created instance.
 */
package com.cytavel.corebundle.executor.impl;

import com.cytavel.thread.pool.PoolThreadFactory;

import java.util.concurrent.TimeUnit;

public class SharedThreadPool extends BaseThreadPool {
    /**
     * With 4 processors this gives 10 core threads, and maxPoolSize becomes 10 * 4 + 2 = 42.
     */
    private static final int corePoolSize = Runtime.getRuntime()
        .availableProcessors() * 2 + 2;

    private static final int maxPoolSize = corePoolSize * 4 + 2;
    private static final int keepAliveSeconds = 120;
    private static final TimeUnit timeUnit = TimeUnit.SECONDS;

    private static volatile SharedThreadPool instance;

    public static SharedThreadPool getInstance() {
        // Double-checked locking: the volatile field lets the second check see an instance
        // published by another thread, so getInstance builds only one.
        if (instance == null) {
            synchronized (SharedThreadPool.class) {
                if (instance == null) {
                    instance = new SharedThreadPool();
                }
            }
        }
        return instance;
    }

    public SharedThreadPool() {
        super(
            corePoolSize,
            maxPoolSize,
            keepAliveSeconds,
            timeUnit
            , new PoolThreadFactory()
        );
    }
}
