/*
 * Holds one process-wide session id and a per-session sequence counter. getSessionId creates the
 * id lazily, and when more than 40 minutes of elapsed realtime pass between calls it issues a new
 * id and resets the counter, so nextSequence restarts from 1.
 */
package com.cytavel.hiubt.impl;

import android.os.SystemClock;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class SessionTracker {

    public static final SessionTracker INSTANCE = new SessionTracker();

    /**
     * 40分钟失效
     */
    private static final long SESSION_TIMEOUT_MS = 1000 * 60 * 40;

    private volatile String sessionId;
    private AtomicLong sequence = new AtomicLong();
    private volatile long lastActiveTime;

    public String nextSequence() {
        return Long.toString(sequence.incrementAndGet());
    }

    public String getSessionId() {
        if (sessionId == null) {
            synchronized (SessionTracker.class) {
                if (sessionId == null) {
                    sessionId = createSessionId();
                }
            }
        }
        long now = System.currentTimeMillis();
        // A lastActiveTime of 0 means there was no earlier call; the check repeats under the lock
        // so concurrent callers renew the session only once.
        if (lastActiveTime != 0 && SystemClock.elapsedRealtime() - lastActiveTime > SESSION_TIMEOUT_MS) {
            synchronized (SessionTracker.class) {
                if (SystemClock.elapsedRealtime() - lastActiveTime > SESSION_TIMEOUT_MS) {
                    // 上次活跃时间超过40分钟了，刷新sessionId
                    sessionId = createSessionId();
                    sequence.set(0);
                    lastActiveTime = SystemClock.elapsedRealtime();
                }
            }
        }
        // Each call refreshes the activity time, so only a gap between calls ends a session.
        lastActiveTime = SystemClock.elapsedRealtime();
        return sessionId;
    }

    public String newUuid() {
        return UUID.randomUUID().toString();
    }

    private static String createSessionId() {
        return UUID.randomUUID().toString();
    }
}
