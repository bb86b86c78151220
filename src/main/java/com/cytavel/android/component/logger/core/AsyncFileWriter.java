/*
 * Appends text lines to one file per instance on a background thread. The constructor submits a
 * WriteTask to the shared executor. write() queues a line and wakes the task. The task drains the
 * queue under the instance lock, writes each line with a line break, flushes it, and waits
 * whenever the queue is empty. It keeps its thread until an exception or an interrupt ends the
 * loop, then closes the file.
 */
package com.cytavel.android.component.logger.core;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 异步文件写入
 */
public final class AsyncFileWriter {

    public static final String LOG_TAG = "LoggerFile";
    private static final int CORE_POOL_SIZE = 1;
    // Sets the amount of time an idle thread will wait for a task before terminating
    private static final int KEEP_ALIVE_SECONDS = 120;
    /**
     * Names threads "LoggerFile Task #1", "LoggerFile Task #2" and so on; the counter is atomic,
     * so concurrent thread creation never repeats a number.
     */
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, LOG_TAG + " Task #" + threadNumber.getAndIncrement());
        }
    };
    private static final int MAX_POOL_SIZE = Integer.MAX_VALUE;
    // Sets the Time Unit to seconds
    private static final TimeUnit KEEP_ALIVE_UNIT = TimeUnit.SECONDS;
    // A queue of Runnables
    private static final BlockingQueue<Runnable> taskQueue = new SynchronousQueue<Runnable>();
    /**
     * With a hand-off queue each task gets its own thread when none is idle. Each WriteTask loops
     * until it fails or is interrupted, so every writer keeps its own thread meanwhile.
     */
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(
            CORE_POOL_SIZE,
            MAX_POOL_SIZE,
            KEEP_ALIVE_SECONDS,
            KEEP_ALIVE_UNIT,
            taskQueue,
            threadFactory
    );

    /**
     * Lines waiting to be written; any thread fills it through write(), and only this instance's
     * WriteTask drains it.
     */
    private final ConcurrentLinkedQueue<String> pendingLines = new ConcurrentLinkedQueue<String>();
    /**
     * Guards the task's empty-queue check and its wait() together, so that write() can wake it
     * reliably.
     */
    private final byte[] lock = new byte[0];
    private String filePath;
    /**
     * Only decides whether failures are reported to logcat; they are swallowed either way.
     */
    private boolean debugEnabled;

    public AsyncFileWriter(String filePath, boolean debugEnabled) {
        this.filePath = filePath;
        this.debugEnabled = debugEnabled;

        // Writing starts at once; lines passed to write() before the task has opened the file stay
        // queued until it does.
        executor.submit(new WriteTask());
    }

    public void write(String msg) {
        // The line is queued before the lock is taken. The task polls and waits while holding the
        // same lock, so this notify cannot fall between an empty poll and wait(), and a queued
        // line is not left waiting for a later write.
        pendingLines.add(msg);
        synchronized (lock) {
            try {
                lock.notifyAll();
            } catch (Exception e) {
                if (debugEnabled) {
                    Log.e(LOG_TAG, "WriteTask exception occurred", e);
                }
            }
        }
    }

    private class WriteTask implements Runnable {
        @Override
        public void run() {
            // With no path the task ends without opening a file.
            if (TextUtils.isEmpty(filePath)) {
                return;
            }

            File logfile = new File(filePath);
            BufferedWriter writer = null;
            OutputStreamWriter streamWriter = null;
            try {
                // Missing parent directories are created first, so that createNewFile can succeed.
                if (!logfile.getParentFile().exists()) {
                    logfile.getParentFile().mkdirs();
                }

                // this will create a new file if one doesn't exist,
                // if it does exist, just keep appending
                //noinspection ResultOfMethodCallIgnored
                logfile.createNewFile();
                // If the file still does not exist after the create attempt, the task ends
                // quietly.
                if (!logfile.exists()) {
                    return;
                }

                // Opened in append mode, so earlier content in the file is kept.
                streamWriter = new OutputStreamWriter(new FileOutputStream(logfile, true));

                writer = new BufferedWriter(streamWriter);

                // Thread.interrupted() clears the interrupt flag. An interrupt during wait()
                // throws InterruptedException instead, which lands in the catch below and ends the
                // task.
                while (!Thread.interrupted()) {
                    synchronized (lock) {
                        String msg = pendingLines.poll();
                        if (msg != null) {
                            writer.write(msg);
                            writer.newLine();
                            // Flushing after every line makes each entry visible in the file
                            // immediately, at the cost of one write per line.
                            writer.flush();
                        } else {
                            lock.wait();
                        }
                    }
                }
            } catch (Exception e) {
                if (debugEnabled) {
                    Log.e(LOG_TAG, "WriteTask exception occurred", e);
                }
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (Exception e) {
                        if (debugEnabled) {
                            Log.e(LOG_TAG, "WriteTask exception occurred", e);
                        }
                    }
                }

                if (streamWriter != null) {
                    try {
                        streamWriter.close();
                    } catch (Exception e) {
                        if (debugEnabled) {
                            Log.e(LOG_TAG, "WriteTask exception occurred", e);
                        }
                    }
                }
            }
        }
    }

}
