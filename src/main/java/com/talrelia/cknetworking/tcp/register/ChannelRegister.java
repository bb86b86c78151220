/*
 * Registers the client with the server by sending a register packet and resending it on a timer
 * until a reply arrives or the adapter's retry limit is reached. start takes a wake lock, creates
 * a one-thread scheduler and a one-thread executor, listens for replies and submits the first
 * send. Each send schedules a retry check, and each check submits another send while the count is
 * below the limit. A reply or running out of retries ends in stop, which shuts both executors,
 * unregisters the listener and releases the wake lock taken by start.
 */
package com.talrelia.cknetworking.tcp.register;

import android.content.Context;

import androidx.annotation.NonNull;

import com.talrelia.cknetworking.protocol.BaseProtocol;
import com.talrelia.cknetworking.protocol.UidProtocol;
import com.talrelia.cknetworking.tcp.channel.ChannelDataHandler;
import com.talrelia.cknetworking.tcp.channel.ResponseCallback;
import com.talrelia.cknetworking.utils.Preconditions;
import com.talrelia.cknetworking.utils.WakeLockHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import log.AppLog;

public class ChannelRegister implements ResponseCallback {
    private static final String TAG = "ChannelRegister";
    private final Context context;
    private final ChannelDataHandler channel;
    private RegisterAdapter adapter;
    private ChannelRegisterListener listener;

    // 注册状态
    private volatile boolean registering = false;
    private volatile boolean registered = false;

    private ScheduledThreadPoolExecutor scheduler;
    private ExecutorService executor;
    /**
     * Delay in ms before the first retry check, taken from start; a negative value means the
     * adapter's retry interval is used. It is reset to -1 after first use, so later checks use the
     * adapter interval.
     */
    private volatile long retryDelay = -1;
    /**
     * Counts the register packets sent since start; it is compared against the adapter's maximum
     * before each send.
     */
    private volatile AtomicInteger retryCount = new AtomicInteger(0);

    private final Runnable sendRegisterTask = new Runnable() {
        @Override
        public void run() {
            if (!registering) {
                return;
            }
            // Counted before the write, so a send that throws still uses up one attempt.
            retryCount.incrementAndGet();
            // 发送注册数据
            try {
                channel.writeData(adapter.createRegisterPacket());
            } catch (Exception e) {
                // ignore
            }
            // Locking on the register keeps this scheduling from racing stop, which shuts down the
            // scheduler and sets it to null.
            synchronized (ChannelRegister.this) {
                if (scheduler != null && !scheduler.isShutdown()) {
                    long r = retryDelay;
                    // For example, start(2000) makes the first check wait 2 000 ms and each later
                    // one the adapter interval, while start(-1) uses the adapter interval from the
                    // first check.
                    if (r < 0) {
                        scheduler.schedule(retryRegisterTask, adapter.getRetryInterval(), TimeUnit.MILLISECONDS);
                    } else {
                        scheduler.schedule(retryRegisterTask, r, TimeUnit.MILLISECONDS);

                    }
                    retryDelay = -1;
                }
            }
        }
    };

    private Runnable retryRegisterTask = new Runnable() {
        @Override
        public void run() {
            retryRegister();
        }
    };

    public ChannelRegister(@NonNull Context context, @NonNull ChannelDataHandler channel, @NonNull RegisterAdapter adapter) {
        this.context = Preconditions.requireNonNullWithMessage(context, "context can not be null!");
        this.channel = Preconditions.requireNonNullWithMessage(channel, "channel can not be null!");
        this.adapter = Preconditions.requireNonNullWithMessage(adapter, "register adapter can not be null!");
    }


    /**
     * 注册通道监听者
     *
     */
    private void registerChannelListener() {
        channel.registerListener("0005", this);
    }

    private void notifyRegisterSuccess() {
        AppLog.logDebugWithTag(TAG, "register channel success");
        if (listener != null) {
            listener.onRegisterSuccess();
        }
    }

    private void notifyRegisterFailed() {
        AppLog.logDebugWithTag(TAG, "register channel failed");
        if (listener != null) {
            listener.onRegisterFailed();
        }
    }

    private void createExecutors() {
        // 单线程执行器，只会执行一个注册任务
        scheduler = new ScheduledThreadPoolExecutor(1);
        // Delayed retry checks still queued at shutdown are dropped instead of run.
        scheduler.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
        executor = Executors.newSingleThreadExecutor();
    }

    private void retryRegister() {
        if (!registered) {
            // Sends only while fewer than the maximum have gone out. With a limit of 1, start
            // sends once; the next check finds 1 not below 1, reports failure and stops.
            if (retryCount.intValue() < adapter.getMaxRetryCount()) {
                synchronized (this) {
                    if (executor != null && !executor.isShutdown()) {
                        AppLog.logDebugWithTag(TAG, "send register submit retry count: " + retryCount);
                        executor.submit(sendRegisterTask);
                    }
                }
            } else {
                AppLog.logDebugWithTag(TAG, "send register not retry, over max");
                notifyRegisterFailed();
                stop();
            }
        }
    }


    /**
     *
     * 服务器端回复注册包
     *
     */
    @Override
    public void onResponse(BaseProtocol response) {
        // registered is set first, so any retry check that starts afterwards returns without
        // sending or reporting failure.
        if (response instanceof UidProtocol) {
            AppLog.logDebugWithTag(TAG, "send register receiver data");
            registered = true;
            notifyRegisterSuccess();
            stop();
        }
    }

    public synchronized void start(long pingInterval) {
        // A second start while registering is ignored, which keeps the wake lock acquisition
        // paired with a single stop.
        if (registering) {
            AppLog.logDebugWithTag(TAG, "register channel in process");
            return;
        }
        retryDelay = pingInterval;
        retryCount.set(0);
        WakeLockHelper.getInstance().acquire(context);
       createExecutors();
        registerChannelListener();
        registered = false;
        registering = true;
        // Called directly so the first packet is submitted at once, while the count is still 0.
        retryRegister(); // 启动重试注册任务
        AppLog.logDebugWithTag(TAG, "register channel start");
    }

    public synchronized void stop() {
        if (!registering) {
            AppLog.logDebugWithTag(TAG, "register channel not start");
            return;
        }
        if (scheduler != null) {
            // The pending retry check is removed before shutdown, so no resend or failure report
            // follows a stop.
            scheduler.remove(retryRegisterTask);
            scheduler.shutdown();
            scheduler = null;
        }
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
        channel.unregisterListener(this);
        WakeLockHelper.getInstance().release();
        registering = false;
        AppLog.logDebugWithTag(TAG, "register channel stop");
    }


    public void setListener(ChannelRegisterListener listener) {
        this.listener = listener;
    }


    public interface ChannelRegisterListener {
        void onRegisterFailed();

        void onRegisterSuccess();
    }

}
