/*
 * Computes a reconnect delay in milliseconds from the count of failures since the last reset: no
 * failures wait 0, one waits 2000, and each further failure adds 5000, capped at 30000.
 */
package com.talrelia.cknetworking.tcp.channel;

import java.util.concurrent.atomic.AtomicInteger;

public class ReconnectBackoff {
    private volatile AtomicInteger failureCount = new AtomicInteger(0);

    public ReconnectBackoff() {
    }

    public long getBackoffDelay() {
        if (failureCount.get() == 0) {
            return 0;
        }
        if (failureCount.get() == 1) {
            return 2 * 1000;
        }
        // Three failures give 2000 + 5000 * 2 = 12000; seven would give 32000, which is capped to
        // 30000.
        long delay = 2 * 1000 + 5 * 1000L * (failureCount.get() - 1);
        if (delay > (30 * 1000)) {
            return 30 * 1000;
        } else {
            return delay;
        }
    }

    public void recordFailure() {
        failureCount.incrementAndGet();
    }

    public void reset() {
        failureCount.set(0);
    }
}
