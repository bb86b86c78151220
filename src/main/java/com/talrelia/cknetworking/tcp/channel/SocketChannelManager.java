/*
 * Drives a TCP channel through three stages: connect, then device registration, then heartbeat. It
 * reconnects the channel when the socket fails, registration or heartbeat fails, the network
 * changes, or data is queued on a closed socket. SocketConnection reports its state names back
 * through onSocketError. A connected socket starts the data dispatcher for receiving and starts
 * registration, and only onRegisterSuccess resumes sending, starts the heartbeat and marks the
 * channel running. Reconnects run on a lazily started HandlerThread and are spaced by a shared
 * ReconnectBackoff. State changes reach close listeners through a background dispatcher, and
 * setHostConfig must be called before openChannel or opening does nothing.
 */
package com.talrelia.cknetworking.tcp.channel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.talrelia.cknetworking.data.HostAddress;
import com.talrelia.cknetworking.daemon.DaemonWorker;
import com.talrelia.cknetworking.protocol.BaseProtocol;
import com.talrelia.cknetworking.tcp.heartbeat.HeartbeatManager;
import com.talrelia.cknetworking.tcp.register.ChannelRegister;
import com.talrelia.cknetworking.tcp.register.DefaultRegisterAdapter;
import com.talrelia.cknetworking.tcp.heartbeat.DefaultHeartbeatAdapter;
import com.talrelia.cknetworking.utils.BackgroundDispatcher;
import com.talrelia.cknetworking.utils.NetworkUtils;
import com.talrelia.cknetworking.utils.Preconditions;
import com.talrelia.cknetworking.utils.WakeLockHelper;
import log.AppLog;

/**
 * Main class for channel operations. a transaction occurs through following steps:
 * first, make connection to ip. then after connected, register device to server, at end of successful register, heart beat send to server.
 * the heart beat stop until register success;
 */
public class SocketChannelManager implements ChannelDataHandler, ChannelErrorListener,
        ChannelRegister.ChannelRegisterListener ,HeartbeatManager.HeartbeatFailureListener{
    private static final String TAG = "SocketChannelManager";
    private final Context context;
    /**
     * Iteration over this list holds the list's own lock, as a synchronized list requires.
     */
    private final List<ChannelCloseListener> listeners = Collections.synchronizedList(new ArrayList<ChannelCloseListener>());
    /**
     * Starts in channel_manager_close, one of the two states in which scheduleReconnect does
     * nothing; openChannel moves it to channel_start.
     */
    private String channelState = "channel_manager_close";
    // request and response dispatching over the connection
    private ChannelDataHandleProxy dispatcher;
    // work thread that runs the reconnect tasks
    private Handler handler;
    // connect socket to server, read and write.
    private SocketConnection connection;
    // retry task, to check connection status, to retry on connection error
    private Runnable reconnectTask;
    // device registration, started once the socket is connected
    private ChannelRegister registerManager;
    // heartbeat, started after a successful registration
    private HeartbeatManager heartbeatManager;
    /**
     * Read only by openChannel, so a new value takes effect on the next open or restart.
     */
    private HostAddress hostConfig;
    /**
     * Keeps unregisterReceiver from being called for a receiver that was never registered or is
     * already removed.
     */
    private boolean receiverRegistered = false;
    /**
     * Volatile so isChannelOpen sees changes made by openChannel and closeChannel on other
     * threads.
     */
    private volatile boolean channelOpen = false;
    /**
     * Shared by every reconnect path: each reconnect attempt records a failure, while network
     * changes, enqueueData on a closed socket and successful registration reset it.
     */
    private ReconnectBackoff backoff = new ReconnectBackoff();
    /**
     * Calls close listeners off the caller's thread; an exception thrown by a listener is logged
     * and goes no further.
     */
    private BackgroundDispatcher<String, ChannelCloseListener> listenerNotifier = new BackgroundDispatcher<String, ChannelCloseListener>("socket_channel") {
        @Override
        protected void process(ChannelCloseListener ingre, String data) {
            try {
                ingre.onChannelClose(data);
            } catch (Exception e) {
                AppLog.logDebugWithTagAndThrowable(TAG, "error on channel state change!", e);
            }
        }
    };
    /**
     * Runs daemonTask on screen-on between openChannel and closeChannel.
     */
    private DaemonWorker daemonManager;

    /**
     * Every collaborator is built once and reused across close and reopen. The register and
     * heartbeat managers get this manager as both data handler and listener, so their results come
     * back through onRegisterSuccess, onRegisterFailed and onFailed.
     */
    public SocketChannelManager(@NonNull Context context) {
        this.context = Preconditions.requireNonNullWithMessage(context, "context can not be null!");
        dispatcher = new ChannelDataHandleProxy();

        connection = new SocketConnection();

        registerManager = new ChannelRegister(context, this, new DefaultRegisterAdapter());
        registerManager.setListener(this);

        heartbeatManager = new HeartbeatManager(context, this, new DefaultHeartbeatAdapter());
        heartbeatManager.setListener(this);

        daemonManager = new DaemonWorker(context, "socket_channel");
    }

    /**
     * A new looper thread is created each time, because closeChannel quits the looper and clears
     * handler.
     */
    private void startHandlerThread() {
        HandlerThread worker = new HandlerThread("socket_channel");
        worker.start();
        this.handler = new Handler(worker.getLooper());
    }

    private void registerDaemonTasks() {
        AppLog.logDebugWithTag(TAG, "registerDaemonTasks");
        daemonManager.onScreenOn(daemonTask);
    }

    /**
     * Set on each receiver registration so the first broadcast is skipped; CONNECTIVITY_ACTION is
     * sticky, so that first delivery reports the network at registration time rather than a
     * change.
     */
    private boolean firstConnectivityChange = true;

    private void registerNetworkReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.setPriority(999);
        // Only senders holding the given permission can reach the receiver; with a null scheduler
        // handler, onReceive runs on the main thread.
        context.registerReceiver(networkReceiver, filter, "com.cytavel.permission.INNER_RECEIVER", null);
        receiverRegistered = true;
        firstConnectivityChange = true;
    }

    // suspends the channel and schedules a reconnect; a delay of -1 takes the backoff delay
    private void scheduleReconnect(long delay) {
        // A closed or shut-down channel never reconnects; only openChannel leaves these states.
        if ("channel_close".equals(channelState) || "channel_manager_close".equals(channelState)) {
            return;
        }
        if (this.handler == null) {
            startHandlerThread();
        }

        // Receiving resumes when the socket connects again and sending only when registration
        // succeeds again, so queued requests wait rather than go to an unregistered socket.
        dispatcher.pauseSend();
        dispatcher.pauseReceive();
        changeState("channel_suspended");

        // Replacing the pending task keeps at most one reconnect scheduled, so a later call with
        // delay 0 overrides an earlier long backoff delay.
        if (reconnectTask != null) {
            handler.removeCallbacks(reconnectTask);
        }
        if (delay == -1) {
            delay = backoff.getBackoffDelay();
        }
        if (NetworkUtils.isNetworkConnected(context)) {
            AppLog.logDebugWithTag(TAG, "channel retry connect socket, retry time:" + delay);
            reconnectTask = new Runnable() {
                @Override
                public void run() {
                    // A connect already in progress is left alone and this task is not reposted;
                    // that attempt's own result event decides what happens next.
                    if (connection.isConnecting()) {
                        return;
                    }
                    if (NetworkUtils.isNetworkConnected(context)) {
                        AppLog.logDebugWithTag(TAG, "channel retry connect socket reconnect");
                        // reconnect tears down a connected socket and connects again on this
                        // handler thread. A failure is recorded whatever the outcome, so the next
                        // backoff delay builds up until onRegisterSuccess resets it.
                        connection.reconnect();
                        backoff.recordFailure();
                    } else {
                        AppLog.logDebugWithTag(TAG, "channel retry connect socket disconnect");
                        connection.disconnect();
                    }
                    reconnectTask = null;
                }
            };
            handler.postDelayed(reconnectTask, delay);
        } else {
            // Without a network the socket is disconnected at once and no retry is scheduled; the
            // next connectivity broadcast with an active network calls scheduleReconnect(0).
            reconnectTask = new Runnable() {
                @Override
                public void run() {
                    AppLog.logDebugWithTag(TAG, "channel retry connect socket disconnect");
                    connection.disconnect();
                }
            };
            handler.post(reconnectTask);
        }
    }

    private void unregisterNetworkReceiver(Context context) {
        if (receiverRegistered) {
            context.unregisterReceiver(networkReceiver);
            receiverRegistered = false;
        }
    }

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        // Lets one change through per outage. After a broadcast with an active network is handled,
        // this stays false until a broadcast with no active network arrives. For example: wifi
        // drops (null, flag true), wifi returns (reconnect, flag false), and a further broadcast
        // while still connected is ignored.
        private boolean canHandleChange = true;

        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                if (firstConnectivityChange) {
                    firstConnectivityChange = false;
                } else {
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo iNetInfo = connectivityManager.getActiveNetworkInfo();
                    if (iNetInfo != null) {
                        if (canHandleChange) {
                            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                            AppLog.logDebugWithTag(TAG, "network change: " + NetworkUtils.getNetworkName(context) + "  " + wifiManager.getConnectionInfo().getSSID());
                            // A new network starts the backoff over.
                            backoff.reset();
                            // 触发重连策略,不能直接连接
                            try {
                                // Delay 0 reconnects as soon as the handler thread runs the task;
                                // the catch keeps any exception from leaving onReceive.
                                scheduleReconnect(0);
                            } catch (Exception ignored) {
                            }
                            canHandleChange = false;
                        }
                    } else {
                        canHandleChange = true;
                    }
                }
            }
        }
    };

    private Runnable daemonTask = new Runnable() {
        @Override
        public void run() {
            // Sends a heartbeat only after registration has completed, so a suspended or
            // connecting channel is left alone.
            if ("channel_running".equals(channelState)) {
                heartbeatManager.sendHeartbeatNow();
                AppLog.logDebugWithTag(TAG, "send heart daemon");
            }
        }
    };

    private void unregisterDaemonTasks() {
        AppLog.logDebugWithTag(TAG, "unregisterDaemonTasks");
        daemonManager.stop();
    }

    private void changeState(String newState) {
        channelState = newState;
        AppLog.logDebugWithTag(TAG, "channel change state" + newState);
        // Listeners get the new state asynchronously, so when one runs, channelState may already
        // have moved on.
        synchronized (listeners) {
            for (ChannelCloseListener listener : listeners) {
                listenerNotifier.dispatch(listener, newState);
            }
        }
    }

    private synchronized void closeChannel() {
        AppLog.logDebugWithTag(TAG, "channel close begin");
        // Does nothing unless open, so calling it twice or before openChannel is harmless.
        if (!channelOpen) {
            return;
        }
        // Registration, heartbeat and dispatcher stop before the socket goes down, so none of them
        // keeps working on a closing socket.
        registerManager.stop();
        heartbeatManager.stop();
        dispatcher.stop();

        unregisterDaemonTasks();
        unregisterNetworkReceiver(context);

        // Removing this manager first means the closing and close events raised by disconnect
        // never reach onSocketError.
        connection.removeListener(this);
        connection.disconnect();

        // From here any scheduleReconnect that still runs returns early.
        changeState("channel_close");

        // Frees any wake lock taken while connecting, since no connected or error event will
        // arrive to release it.
        WakeLockHelper.getInstance().releaseAll();

        this.channelOpen = false;

        if (handler != null) {
            // Quitting the looper drops pending reconnect tasks; the next open or reconnect starts
            // a fresh thread.
            handler.getLooper().quit();
            handler = null;
        }

        AppLog.logDebugWithTag(TAG, "channel close end");
    }

    /**
     * @return true if running and register succeed.
     */
    public boolean isConnected() {
        // Both checks are needed because a socket close does not change channelState, so
        // channel_running can outlive the socket.
        return "channel_running".equals(channelState)
                && "socket_connected".equals(connection.getState());
    }

    /**
     * start channel, set up connection to server, and device registration will complete after the connection is established
     * this is a no-op call if we've already started
     */
    public synchronized void openChannel() {
        AppLog.logDebugWithTag(TAG, "channel open begin");
        // Repeated calls are ignored while open; restartChannel closes first to force a new
        // connection.
        if (channelOpen) {
            return;
        }

        // Without a host the channel stays closed and channelOpen remains false.
        if (hostConfig == null) {
            AppLog.logDebugWithTag(TAG, "host address is null");
            return;
        }

        // Leaving the closed states first lets scheduleReconnect act on a connect error raised
        // during this call.
        changeState("channel_start");

        connection.setHost(hostConfig.getIp())
                .setPort(hostConfig.getPort());
        // Duplicates are ignored, so reopening does not register this manager twice.
        connection.addListener(this);

        registerNetworkReceiver(context);
        registerDaemonTasks();

        if (NetworkUtils.isNetworkConnected(context)) {
            AppLog.logDebugWithTag(TAG, "channel open connect");
            // connect blocks this caller, while this manager's lock is held, for up to the connect
            // timeout; the outcome arrives through onSocketError.
            connection.connect();
        } else {
            AppLog.logDebugWithTag(TAG, "channel open suspended");
            // With no network the channel waits for a connectivity broadcast instead of retrying.
            changeState("channel_suspended");
        }

        // The handler may already exist, because an early connect error can reach
        // scheduleReconnect first.
        if (this.handler == null) {
            startHandlerThread();
        }
        backoff.reset();

        this.channelOpen = true;
    }

    public void removeListener(ChannelCloseListener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * full refresh channel, close and reconnect.
     */
    public void restartChannel() {
        AppLog.logDebugWithTag(TAG, "channel restart");
        // closeChannel does nothing when not open, so this also opens a closed channel.
        closeChannel();
        openChannel();
    }

    @Override
    public void onSocketError(String error) {
        // The argument is a connection state name rather than only an error; the closing state
        // matches no branch and is ignored.
        if ("socket_connecting".equals(error)) {
            // make sure wake lock keeps locking until connection established
            AppLog.logDebugWithTag(TAG, "on connection connecting");
            WakeLockHelper.getInstance().acquire(context);

        } else if ("socket_connected".equals(error)) {
            AppLog.logDebugWithTag(TAG, "on connection connected");
            WakeLockHelper.getInstance().release();

            // Receiving resumes now so registration replies can be read; sending stays paused
            // until onRegisterSuccess.
            dispatcher.start(connection);
            dispatcher.resumeReceive();

            registerDevice();

        } else if ("socket_connect_err".equals(error)) {
            AppLog.logDebugWithTag(TAG, "on connection error");
            WakeLockHelper.getInstance().release();

            // The backoff delay spaces out repeated connect failures.
            scheduleReconnect(-1);

        } else if ("socket_connect_close".equals(error)) {
            AppLog.logDebugWithTag(TAG, "on connection close");
            // This branch neither schedules a reconnect nor changes channelState.
            dispatcher.pauseSend();
            dispatcher.pauseReceive();

            registerManager.stop();
            heartbeatManager.stop();

            WakeLockHelper.getInstance().release();
        }
    }

    @Override
    public void enqueueData(BaseProtocol request) {
        // A request on a closed or failed socket starts a reconnect with a fresh backoff, while a
        // connecting or closing socket is left alone. The request is queued either way and goes
        // out once sending resumes after registration.
        if (connection.isClosed() && NetworkUtils.isNetworkConnected(context)) {
            AppLog.logDebugWithTag(TAG, "add request and retry connect");
            backoff.reset();
            scheduleReconnect(-1);
        }
        dispatcher.enqueueData(request);
    }

    public void addListenerAndNotify(ChannelCloseListener listener, boolean notify) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
        if (notify) {
            // Sends the current state to this listener alone, so a late subscriber learns where
            // the channel stands.
            listenerNotifier.dispatch(listener, getChannelState());
        }
    }

    /**
     * shutdown channel
     */
    public synchronized void shutdown() {
        // Listeners are cleared first, so neither the channel_close nor the channel_manager_close
        // change reaches anyone.
        listeners.clear();
        dispatcher.reset();
        // This also removes this manager from the connection; openChannel adds it back.
        connection.clearListeners();
        closeChannel();
        // Like channel_close, this state stops scheduleReconnect; openChannel can still reopen
        // because channelOpen is now false.
        changeState("channel_manager_close");
    }

    private void registerDevice() {
        registerManager.start(-1);
    }

    public String getChannelState() {
        return channelState;
    }

    public boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkConnected(context);
    }

    public boolean isChannelOpen() {
        return channelOpen;
    }

    @Override
    public void onRegisterSuccess() {
        // Sending waits for registration, so queued requests reach a registered session.
        dispatcher.resumeSend();

        heartbeatManager.start();

        changeState("channel_running");

        // Starts the backoff over for the next failure.
        backoff.reset();
        AppLog.logDebugWithTag(TAG, "on register success");
    }

    @Override
    public void onFailed() {
        AppLog.logDebugWithTag(TAG, "on heartbeat failed");
        // A failed heartbeat is treated as a dead link and reconnects after the backoff delay.
        scheduleReconnect(-1);
    }

    public void removeConnectionListener(ChannelErrorListener listener) {
        connection.removeListener(listener);
    }

    public void setHostConfig(HostAddress hostConfig) {
        this.hostConfig = hostConfig;
    }

    @Override
    public void onRegisterFailed() {
        // Reconnects without delay, though the reconnect task still records a failure in the
        // backoff.
        scheduleReconnect(0);
    }

    @Override
    public boolean removeData(BaseProtocol request) {
        return dispatcher.removeData(request);
    }

    @Override
    public boolean writeData(BaseProtocol request) throws Exception {
        return dispatcher.writeData(request);
    }

    @Override
    public void removeListeners(String id) {
        dispatcher.removeListeners(id);
    }

    @Override
    public void unregisterListener(ResponseCallback callback) {
        dispatcher.unregisterListener(callback);
    }

    @Override
    public void registerListener(String id, ResponseCallback callback) {
        dispatcher.registerListener(id, callback);
    }

    public void addListener(ChannelCloseListener listener) {
        addListenerAndNotify(listener, false);
    }

    public void addConnectionListener(ChannelErrorListener listener) {
        connection.addListener(listener);
    }

    public void addConnectionListenerWithNotify(ChannelErrorListener listener, boolean notify) {
        connection.addListenerAndNotify(listener, notify);
    }

    public ChannelRegister getRegisterManager() {
        return registerManager;
    }

}
