/*
 * Keeps a connection alive by sending a heartbeat packet on a repeating alarm and counting a
 * missing reply as a failure. Each send writes the adapter's packet under a wake lock; if the
 * write succeeds, it schedules a 10 s timeout check. A heartbeat reply arriving through onResponse
 * marks every pending check acknowledged. Failed writes and unacknowledged checks go to the state
 * machine, whose changes come back through onStateChanged: a new interval restarts the alarm, and
 * the failed state notifies the listener and stops. start must run first so the executors exist
 * and running is true.
 */
package com.talrelia.cknetworking.tcp.heartbeat;

import android.content.Context;

import androidx.annotation.NonNull;

import com.talrelia.cknetworking.daemon.DaemonWorker;
import com.talrelia.cknetworking.protocol.BaseProtocol;
import com.talrelia.cknetworking.protocol.HeartbeatProtocol;
import com.talrelia.cknetworking.tcp.channel.ChannelDataHandler;
import com.talrelia.cknetworking.tcp.channel.ResponseCallback;
import com.talrelia.cknetworking.utils.Preconditions;
import com.talrelia.cknetworking.utils.WakeLockHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import log.AppLog;
import state.HeartbeatState;
import state.HeartbeatStateMachine;

/**
 * 心跳管理
 */
public class HeartbeatManager implements HeartbeatStateMachine.StateListener, ResponseCallback {
    private static final String TAG = "HeartbeatManager";

    private final Context context;
    private final ChannelDataHandler channel;
    private HeartbeatStateMachine stateMachine;

    private ExecutorService singleExecutor;
    private ScheduledExecutorService scheduler;

    private DaemonWorker alarm;

    /**
     * 心跳发送间隔时间，单位毫秒
     */
    private volatile long heartbeatInterval = 60_000;

    /**
     * 心跳是否已启动
     */
    private volatile boolean running = false;

    private HeartbeatAdapter adapter;
    private HeartbeatFailureListener listener;
    /**
     * Holds the timeout checks that have not fired yet. onResponse acknowledges all of them at
     * once, so one reply covers every outstanding send. Iteration, add and remove all lock the
     * list itself.
     */
    private final List<HeartbeatTimeoutTask> pendingTimeouts = Collections.synchronizedList(new ArrayList<>());

    /**
     * Runs on each alarm tick and for sendHeartbeatNow, and returns at once after stop has cleared
     * running.
     */
    private class HeartbeatSendTask implements Runnable {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            try {
                AppLog.logDebugWithTag(TAG, "heart beat send data");
                // The wake lock is held only around the write and released in finally, so a write
                // that throws cannot leave it acquired.
                WakeLockHelper.getInstance().acquire(context);
                boolean isSuccess;
                try {
                    isSuccess = channel.writeData(adapter.getHeartbeatPacket());
                } finally {
                    WakeLockHelper.getInstance().release();
                }
                if (isSuccess) {
                    HeartbeatTimeoutTask task = new HeartbeatTimeoutTask();
                    synchronized (pendingTimeouts) {
                        pendingTimeouts.add(task);
                    }
                    // If no heartbeat reply arrives within 10 000 ms, the task reports a failure.
                    // For example, with a send at 0 ms and a reply at 3 000 ms, the task at 10 000
                    // ms only removes itself from the list.
                    scheduler.schedule(task, 10000L, TimeUnit.MILLISECONDS);
                    AppLog.logDebugWithTag(TAG, "heart beat send data success");
                } else {
                    stateMachine.onHeartbeatFailed();
                    AppLog.logDebugWithTag(TAG, "heart beat send data failed");
                }
            } catch (Exception e) {
                // An exception from the adapter, the write or the scheduling counts as one
                // failure, the same as a false write result.
                stateMachine.onHeartbeatFailed();
                AppLog.logDebugWithTag(TAG, "heart beat send data failed");
            }
        }
    }

    private class HeartbeatTimeoutTask implements Runnable {
        volatile boolean acknowledged = false;

        @Override
        public void run() {

            if (!acknowledged) {
                stateMachine.onHeartbeatFailed();
                AppLog.logDebugWithTag(TAG, "heart beat timeout");
            }
            synchronized (pendingTimeouts) {
                pendingTimeouts.remove(this);
            }
        }
    }

    public HeartbeatManager(@NonNull Context context, @NonNull ChannelDataHandler channel, @NonNull HeartbeatAdapter adapter) {
        this.context = Preconditions.requireNonNullWithMessage(context, "context can not be null!");
        this.channel = Preconditions.requireNonNullWithMessage(channel, "channel can not be null!");
        this.adapter = Preconditions.requireNonNullWithMessage(adapter, "heartbeat adapter can not be null!");
        stateMachine = new HeartbeatStateMachine();
        stateMachine.setListener(this);
        // Registers this manager with the channel so heartbeat replies reach onResponse; stop does
        // not unregister it, so it stays registered across restarts.
        this.channel.registerListener("0000", this);
        alarm = new DaemonWorker(context, "heartbeat");
    }


    private void notifyFailureAndStop() {
        if (listener != null) {
            listener.onFailed();
        }
        stop();
    }

    /**
     * Stops any existing alarm before starting a new repeating one, so an interval change replaces
     * the schedule instead of adding a second one.
     */
    private void scheduleHeartbeat() {
        cancelAlarm();
        alarm.startRepeating(new HeartbeatSendTask(), heartbeatInterval);
        AppLog.logDebugWithTag(TAG, "heart beat start alarm");
    }

    @Override
    public void onResponse(BaseProtocol response) {
        if (response instanceof HeartbeatProtocol) {
            AppLog.logDebugWithTag(TAG, "heart beat receive data");
            stateMachine.onHeartbeatSucceeded();
            synchronized (pendingTimeouts) {
                for (HeartbeatTimeoutTask task : pendingTimeouts) {
                    task.acknowledged = true;
                }
            }
        }
    }

    @Override
    public void onStateChanged(HeartbeatState oldState, HeartbeatState newState) {
        // Sending is scheduled only here. Every non-failed state recomputes the interval from the
        // adapter and restarts the alarm, while the failed state ends heartbeating.
        if (HeartbeatStateMachine.STATE_FAILED.equals(newState)) {
            notifyFailureAndStop();
        } else {
            if (adapter != null) {
                heartbeatInterval = adapter.getHeartbeatInterval(newState);
                AppLog.logDebugWithTag(TAG, "heart beat change time: " + heartbeatInterval);
                scheduleHeartbeat();
            }
        }
    }

    public synchronized void start() {
        if (running) {
            return;
        }
        AppLog.logDebugWithTag(TAG, "heart beat start begin");
        // New executors are made on each start because stop shuts them down; the scheduler runs
        // the timeout checks.
        singleExecutor = Executors.newSingleThreadExecutor();
        scheduler = Executors.newScheduledThreadPool(3);
        running = true;
        // start schedules no send itself; sending begins only once onStateChanged is called with a
        // non-failed state.
        stateMachine.setState(HeartbeatStateMachine.STATE_NORMAL);
        AppLog.logDebugWithTag(TAG, "heart beat start end");
    }

    public synchronized void stop() {
        if (!running) {
            return;
        }
        AppLog.logDebugWithTag(TAG, "heart beat stop begin");
        cancelAlarm();
        if (singleExecutor != null) {
            singleExecutor.shutdown();
            singleExecutor = null;
        }
        if (scheduler != null) {
            // shutdownNow discards timeout checks that are still queued instead of running them.
            scheduler.shutdownNow();
            scheduler = null;
        }
        alarm.stop();
        pendingTimeouts.clear();
        running = false;
        AppLog.logDebugWithTag(TAG, "heart beat stop end");
    }

    private void cancelAlarm() {
        alarm.stop();
    }

    /**
     * Sends one heartbeat outside the alarm schedule on the single-thread executor. Any submission
     * error, including a null executor before start, is dropped.
     */
    public void sendHeartbeatNow() {
        try {
            singleExecutor.execute(new HeartbeatSendTask());
        } catch (Exception ex) {
            // ignore
        }
    }

    public void setListener(HeartbeatFailureListener listener) {
        this.listener = listener;
    }


    public interface HeartbeatFailureListener {
        void onFailed();
    }

}
