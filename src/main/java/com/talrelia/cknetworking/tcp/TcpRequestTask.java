/*
 * Sends one login protocol over the shared channel and turns the outcome into a Callback2 call:
 * success when a matching response arrives, failure on timeout once retries are used up, or
 * cancel. execute registers the task as response, error and close listener, queues the request and
 * arms a timeout watchdog. Each timeout or connect error resends the request until maxRetries is
 * reached. Whichever of succeed, fail or cancel runs first wins through markFinished, and finish
 * then detaches the listeners, drops the queued request and cancels the watchdogs.
 */
package com.talrelia.cknetworking.tcp;

import androidx.annotation.NonNull;

import com.talrelia.cknetworking.executor.TaskScheduler;
import com.talrelia.cknetworking.protocol.BaseProtocol;
import com.talrelia.cknetworking.protocol.ConnectProtocol;
import com.talrelia.cknetworking.protocol.LoginProtocol;
import com.talrelia.cknetworking.protocol.ProtocolFactory;
import com.talrelia.cknetworking.tcp.channel.ChannelCloseListener;
import com.talrelia.cknetworking.tcp.channel.ChannelErrorListener;
import com.talrelia.cknetworking.tcp.channel.ResponseCallback;
import com.talrelia.cknetworking.tcp.channel.SocketChannelManager;
import log.AppLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * TCP请求任务具体实现
 */
public class TcpRequestTask implements TcpRequest, ResponseCallback, ChannelErrorListener, ChannelCloseListener {
    private static final String TAG = "TcpRequestTask";
    public static final int ERROR_TIMEOUT = -1;
    public static final int ERROR_CONNECTION_LOST = -2;
    public static final int ERROR_NETWORK_DOWN = -3;

    private final SocketChannelManager channel;
    private final LoginProtocol request;

    private long timeoutMillis;
    private int maxRetries;
    /**
     * Set by execute; cancel tolerates null because it may run before execute.
     */
    private TcpRequest.Callback2 callback;
    /**
     * Once finished is set, fail, succeed, cancel and resend do nothing.
     */
    private volatile boolean finished = false;
    private volatile boolean cancelled = false;
    /**
     * Number of resends already made; retry compares it against maxRetries.
     */
    private volatile int retries = 0;
    /**
     * Holds one future per send; copy-on-write lets cancelWatchdogs iterate while a scheduler
     * thread adds a new one.
     */
    private List<ScheduledFuture> watchdogFutures = new CopyOnWriteArrayList<>();

    public TcpRequestTask(@NonNull SocketChannelManager channel,
                          @NonNull String appKey,
                          @NonNull String token,
                          long timeoutMillis,
                          int maxRetries) {
        this.channel = channel;
        this.timeoutMillis = timeoutMillis;
        this.maxRetries = maxRetries;
        this.request = ProtocolFactory.createDefaultLoginProtocol(appKey, token);
    }

    private void scheduleWatchdog() {
        AppLog.logDebugWithTag(TAG, "add watch dog seq: " + request.getLength());
        ScheduledFuture timeoutFuture = TaskScheduler.getInstance()
                .getScheduler()
                .schedule(new Runnable() {
                    @Override
                    public void run() {
                        onTimeout();
                    }
                }, timeoutMillis, TimeUnit.MILLISECONDS);
        watchdogFutures.add(timeoutFuture);
        // Covers the task finishing between scheduling and adding: cancelWatchdogs may already
        // have run and missed this future.
        if (finished) {
            timeoutFuture.cancel(true);
        }
    }

    private void fail(int errorCode) {
        if (!markFinished()) {
            return;
        }
        AppLog.logDebugWithTag(TAG, "failed seq: " + request.getLength());
        callback.onFailure(errorCode, errorMessage(errorCode));
        finish();
    }

    private void finish() {
        AppLog.logDebugWithTag(TAG, "finish seq: " + request.getLength());
        // Drops the request from the send queue so an unsent copy is not written after the outcome
        // is known.
        channel.removeData(request);
        channel.unregisterListener(this);
        channel.removeConnectionListener(this);
        channel.removeListener(this);
        cancelWatchdogs();
    }

    /**
     * Only the first of fail, succeed and cancel gets true. The lock is not held while the
     * callback runs or the listeners are detached.
     */
    private synchronized boolean markFinished() {
        if (finished) {
            return false;
        }
        finished = true;
        return true;
    }

    private void sendRequest() {
        channel.enqueueData(request);
        scheduleWatchdog();
    }

    private void cancelWatchdogs() {
        for (ScheduledFuture watchdogFuture : watchdogFutures) {
            if (!watchdogFuture.isDone() && !watchdogFuture.isCancelled()) {
                watchdogFuture.cancel(true);
            }
        }
    }

    private String errorMessage(int errorCode) {
        switch (errorCode) {
            case ERROR_TIMEOUT:
                return "timeout";
            case ERROR_CONNECTION_LOST:
            case ERROR_NETWORK_DOWN:
                return "network failed!";
            default:
                return "unknow error";
        }
    }

    private boolean retry() {
        // With maxRetries 2, the first two timeouts resend and raise retries to 1 and 2; the third
        // returns false and the caller fails with ERROR_TIMEOUT, so up to three sends occur.
        if (retries < maxRetries) {
            resendRequest();
            retries++;
            AppLog.logDebugWithTag(TAG, "retry to send request: " + retries + " seq: " + request.getLength());
            return true;
        }
        return false;
    }

    private void resendRequest() {
        if (finished) {
            return;
        }
        AppLog.logDebugWithTag(TAG, "post request seq: " + request.getLength());
        sendRequest();
    }

    private void succeed(boolean success, String msg) {
        if (!markFinished()) {
            return;
        }
        AppLog.logDebugWithTag(TAG, "success seq: " + request.getLength());
        callback.onSuccess(success, msg);
        finish();
    }

    private void onTimeout() {
        if (finished) {
            return;
        }
        if (!retry()) {
            AppLog.logDebugWithTag(TAG, "timeout seq: " + request.getLength());
            fail(ERROR_TIMEOUT);
        }
    }

    @Override
    public void onResponse(BaseProtocol protocol) {
        if (protocol instanceof ConnectProtocol) {
            ConnectProtocol responseProtocol = (ConnectProtocol) protocol;
            // A response matches only if its service code and getLength value equal the request's;
            // SequenceGenerator sets that value only while it is -1, so resends keep the same
            // number.
            if (responseProtocol.getServiceCode().equals(request.getServiceCode())
                    && responseProtocol.getLength() == request.getLength()) {
                AppLog.logDebugWithTag(TAG, "data receive seq: " + request.getLength());
                if (!finished) {
                    // A result code of 0 becomes success true; any other code still goes to
                    // onSuccess, with false.
                    succeed(responseProtocol.getResultCode() == 0, responseProtocol.getPayload());
                }
            }
        }
    }

    @Override
    public void onChannelClose(String reason) {
        // Other close reasons are ignored here, and the watchdog still decides the outcome.
        if ("channel_manager_close".equals(reason)) {
            cancel();
        }
    }

    @Override
    public void execute(Callback2 callback) {
        this.callback = callback;
        // When the network is down, the callback gets a failure directly, without registering
        // listeners, sending or setting finished.
        if (!channel.isNetworkAvailable()) {
            AppLog.logDebugWithTag(TAG, "network is not work!");
            callback.onFailure(ERROR_NETWORK_DOWN, errorMessage(ERROR_NETWORK_DOWN));
            return;
        }
        // Listeners are attached before sendRequest so a fast response is not missed.
        channel.registerListener("0002", this);
        channel.addConnectionListener(this);
        channel.addListener(this);
        sendRequest();
    }

    @Override
    public void cancel() {
        if (!markFinished()) {
            return;
        }
        AppLog.logDebugWithTag(TAG, "cancel seq: " + request.getLength());
        cancelled = true;
        if (callback != null) {
            callback.onCancel();
        }
        finish();
    }

    @Override
    public void onSocketError(String errorMessage) {
        if ("socket_connect_err".equals(errorMessage)) {
            AppLog.logDebugWithTag(TAG, "connection error");
            // Existing watchdogs are cancelled first so they do not also fire; the connect error
            // is then handled like a timeout, either retrying or failing.
            cancelWatchdogs();
            onTimeout();
        }
    }
}
