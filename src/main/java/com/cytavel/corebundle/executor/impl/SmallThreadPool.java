/*
 * Pool with twice the processor count as core threads (8 with 4 processors) and twice that as the
 * maximum (16), using the executor's default thread factory.
 */
package com.cytavel.corebundle.executor.impl;

import java.util.concurrent.TimeUnit;

public class SmallThreadPool extends BaseThreadPool {
    private static final int corePoolSize = Runtime.getRuntime()
        .availableProcessors() * 2;

    private static final int maxPoolSize = corePoolSize * 2;
    private static final int keepAliveSeconds = 120;
    private static final TimeUnit timeUnit = TimeUnit.SECONDS;

    public SmallThreadPool() {
        super(corePoolSize, maxPoolSize, keepAliveSeconds, timeUnit);
    }
}
