/*
 * Builds TcpRequestTask instances bound to one shared SocketChannelManager, filling in a timeout
 * and retry count from factory-wide defaults of ten seconds and no retries. The setters change
 * those defaults only for requests created afterward, because each task receives its values at
 * construction.
 */
package com.talrelia.cknetworking.tcp;

import com.talrelia.cknetworking.tcp.channel.SocketChannelManager;

/**
 * TCP请求任务工厂
 */
public class TcpRequestFactory {
    private static final int DEFAULT_TIMEOUT_MILLIS = 10 * 1000;
    private static final int DEFAULT_RETRY_COUNT = 0;

    private long timeoutMillis = DEFAULT_TIMEOUT_MILLIS;
    private int retryCount = DEFAULT_RETRY_COUNT;
    private final SocketChannelManager channel;

    public TcpRequestFactory(SocketChannelManager channel) {
        this.channel = channel;
    }

    public TcpRequest newRequest(String appKey, String token, long timeout, int retry) {
        // A zero timeout or retry argument means the factory's current default is used, so passing
        // retry 0 cannot override a nonzero default; newRequestWithRetries can.
        long usedTimeout = (timeout == 0) ? timeoutMillis : timeout;
        int usedRetryCount = (retry == 0) ? retryCount : retry;
        return new TcpRequestTask(channel, appKey, token, usedTimeout, usedRetryCount);
    }

    public TcpRequest newDefaultRequest(String appKey, String token) {
        return new TcpRequestTask(channel, appKey, token, timeoutMillis, retryCount);
    }

    public TcpRequest newRequestWithRetries(String appKey, String token, int retries) {
        return new TcpRequestTask(channel, appKey, token, timeoutMillis, retries);
    }

    public TcpRequest newRequestWithTimeout(String appKey, String token, long timeout) {
        return new TcpRequestTask(channel, appKey, token, timeout, retryCount);
    }

    public SocketChannelManager getChannel() {
        return channel;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setTimeout(long timeout) {
        this.timeoutMillis = timeout;
    }
}
