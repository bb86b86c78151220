/*
 * Wraps a blocking TCP client socket in a string state machine and pushes each state change to
 * listeners through a background dispatcher. connect moves from close or error to connecting, then
 * to connected or error. disconnect moves from connected through closing to close, and an I/O
 * failure while connected moves to error. write sends a length prefix and then the body, read
 * passes raw bytes through, and checkBodyLength lets the caller reject an oversized frame length.
 * connect, disconnect, reconnect and write share the instance lock; read does not.
 */
package com.talrelia.cknetworking.tcp.channel;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.SocketFactory;

import com.talrelia.cknetworking.utils.BackgroundDispatcher;
import com.talrelia.cknetworking.utils.PacketUtils;
import log.AppLog;

public final class SocketConnection implements ChannelSocket {
    private static final String TAG = "SocketConnection";
    private static final String SOCKET_CONNECTING = "socket_connecting";
    private static final String SOCKET_CONNECTED = "socket_connected";
    private static final String SOCKET_CONNECT_CLOSE = "socket_connect_close";
    private static final String SOCKET_CONNECT_ERROR = "socket_connect_err";
    /**
     * Set by disconnect while the socket is being torn down, so I/O failures during teardown are
     * not reported.
     */
    private static final String SOCKET_CONNECTING_CLOSE = "socket_connect_closeing";
    private final List<ChannelErrorListener> listeners = Collections.synchronizedList(new ArrayList<ChannelErrorListener>());
    /**
     * Timeout in milliseconds passed to Socket.connect.
     */
    private static final int CONNECT_TIMEOUT_MS = 5000;

    private String host;
    private int port;
    /**
     * Stays non-null after a failed connect or a failed close; the next connect closes it before
     * creating a new one.
     */
    private Socket socket;

    /**
     * Starts closed, so the first connect is allowed and disconnect does nothing until connected.
     */
    private String state = SOCKET_CONNECT_CLOSE;

    /**
     * Delivers events off the calling thread; a listener's exception is logged and never reaches
     * the connection.
     */
    private BackgroundDispatcher<String, ChannelErrorListener> notifier = new BackgroundDispatcher<String, ChannelErrorListener>("socket_connection") {
        @Override
        protected void process(ChannelErrorListener ingre, String event) {
            try {
                ingre.onSocketError(event);
            } catch (Exception e) {
                AppLog.logDebugWithTagAndThrowable(TAG, "error on socket connection state change", e);
            }
        }
    };

    /**
     * change socket state and notify all listeners
     */
    private void changeState(String newState) {
        state = newState;
        AppLog.logDebugWithTag(TAG, "change connection state: " + newState);
        // Iterating a synchronized list requires holding its lock.
        synchronized (listeners) {
            for (ChannelErrorListener listener : listeners) {
                notifier.dispatch(listener, newState);
            }
        }
    }

    /**
     * broadcast an error to channel error listeners unless the connection is closing, closed or connecting
     */
    private void notifyError() {
        // don't signal the channel error if we're just closing
        if (SOCKET_CONNECTING_CLOSE.equals(state)
                || SOCKET_CONNECT_CLOSE.equals(state)
                || SOCKET_CONNECTING.equals(state)) {
            return;
        }
        // The error state itself is not filtered, so a second failure while in error broadcasts
        // the event again.
        changeState(SOCKET_CONNECT_ERROR);
    }

    /**
     * write and read catch this IllegalStateException like an I/O failure, so it also goes
     * through notifyError.
     */
    private void checkConnected() throws IllegalStateException {
        // Checking the state as well rejects a socket left over from a failed connect or one being
        // torn down.
        if (socket == null || !isConnectedState()) {
            throw new IllegalStateException("socket is not connected!");
        }
    }

    @Override
    public synchronized void write(byte[] data) throws Exception {
        AppLog.logDebugWithTag(TAG, "write begin");
        try {
            checkConnected();
            // Example: a 5-byte body goes out as the encoded length bytes, then the 5 bytes, then
            // one flush; the method lock keeps frames from concurrent writers from interleaving.
            byte[] lengthData = PacketUtils.encodeLength(data.length);
            socket.getOutputStream().write(lengthData);
            socket.getOutputStream().write(data);
            socket.getOutputStream().flush();
            AppLog.logDebugWithTag(TAG, "write end true");
        } catch (IOException e) {
            AppLog.logInfoWithTag(TAG, "write error " + e.getLocalizedMessage());
            notifyError();
            // Rethrown after the broadcast so the caller also sees the failure.
            throw e;
        } catch (Exception e) {
            AppLog.logInfoWithTag(TAG, "write error " + e.getLocalizedMessage());
            notifyError();
            throw e;
        }
    }

    /**
     * Not synchronized, so a blocking read does not hold the lock that write, connect and
     * disconnect need. Returns -1 at end of stream without broadcasting an error.
     */
    @Override
    public int read(byte[] buffer, int offset, int count) throws Exception {
        AppLog.logDebugWithTag(TAG, "read data begin");
        try {
            checkConnected();
            // If disconnect closes the socket during a blocked read, the exception arrives while
            // the state is closing or close, so notifyError stays quiet.
            return socket.getInputStream().read(buffer, offset, count);
        } catch (IOException e) {
            AppLog.logInfoWithTag(TAG, "read data error " + e.getLocalizedMessage());
            notifyError();
            throw e;
        } catch (Exception e) {
            AppLog.logInfoWithTag(TAG, "read data error " + e.getLocalizedMessage());
            notifyError();
            throw e;
        }
    }

    @Override
    public synchronized void connect() {
        // Only the close and error states may connect, so overlapping calls do not open a second
        // socket.
        if (SOCKET_CONNECTING.equals(state) || SOCKET_CONNECTED.equals(state)) {
            return;
        }
        changeState(SOCKET_CONNECTING);
        try {
            AppLog.logDebugWithTag(TAG, "connect begin");
            //connect
            if (socket != null) {
                // The old socket is closed first and any failure to close it is ignored.
                try {
                    socket.close();
                } catch (IOException e) {
                }
            }
            socket = SocketFactory.getDefault().createSocket();
            // Blocks the caller, with the instance lock held, until connected or timed out; host
            // and port must already be set.
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
            AppLog.logDebugWithTag(TAG, "connect success");
        } catch (Exception e) {
            AppLog.logInfoWithTagAndThrowable(TAG, "connect error", e);
            // The error is set directly because notifyError would suppress it in the connecting
            // state.
            changeState(SOCKET_CONNECT_ERROR);
            return;
        }
        changeState(SOCKET_CONNECTED);
    }

    public void addListenerAndNotify(ChannelErrorListener listener, boolean notify) {
        if (listener == null) {
            return;
        }

        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
        if (notify) {
            notifier.dispatch(listener, getState());
        }
    }

    @Override
    public synchronized void disconnect() {
        // Only a connected socket is torn down; from error this does nothing and the stale socket
        // is closed by the next connect.
        if (!SOCKET_CONNECTED.equals(state)) {
            return;
        }
        changeState(SOCKET_CONNECTING_CLOSE);

        if (socket != null) {
            AppLog.logDebugWithTag(TAG, "disconnect begin");
            // Each step has its own try so that one failure does not skip the rest of the
            // teardown.
            try {
                socket.shutdownOutput();
            } catch (Exception e) {
            }
            try {
                socket.shutdownInput();
            } catch (Exception e) {
            }
            try {
                socket.getOutputStream().close();
            } catch (Exception e) {
            }
            try {
                socket.getInputStream().close();
            } catch (Exception e) {
            }

            try {
                socket.close();
                // The field keeps the socket if close throws.
                socket = null;
                AppLog.logDebugWithTag(TAG, "disconnect success");
            } catch (IOException e) {
                AppLog.logInfoWithTag(TAG, "disconnect error" + e.getLocalizedMessage());
            }
        }

        // Close is announced even when closing the socket failed.
        changeState(SOCKET_CONNECT_CLOSE);
    }

    private static final int MAX_BODY_LENGTH = 1024 * 1024 * 10; //10M

    /**
     * @param length body length
     * @return 是否允许接收,不小于10M 返回false
     */
    public boolean checkBodyLength(long length) {
        // Example: a length of exactly 10,485,760 is rejected, as is anything larger; a rejection
        // also broadcasts an error when the socket is connected.
        if (length >= MAX_BODY_LENGTH) {
            AppLog.logInfoWithTag(TAG, "Tcp body length is more than 10m!!");
            notifyError();
            return false;
        }
        return true;
    }

    public boolean isClosed() {
        // Connecting and closing count as not closed, so enqueueData does not start a reconnect
        // during them.
        return SocketConnection.SOCKET_CONNECT_CLOSE.equals(getState())
                || SocketConnection.SOCKET_CONNECT_ERROR.equals(getState());
    }

    public boolean isConnectedState() {
        return SOCKET_CONNECTED.equals(state);
    }

    public boolean isConnecting() {
        return SOCKET_CONNECTING.equals(state);
    }

    public synchronized void reconnect() {
        // From connected this tears the socket down and connects again; from error or close only
        // connect acts. Both calls re-enter the same lock.
        AppLog.logDebugWithTag(TAG, "connection reconnect");
        disconnect();
        connect();
    }

    public void removeListener(ChannelErrorListener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    public void addListener(ChannelErrorListener listener) {
        addListenerAndNotify(listener, false);
    }

    public void clearListeners() {
        listeners.clear();
    }

    public String getState() {
        return state;
    }

    public SocketConnection setHost(String host) {
        // The setters return this for chaining and only take effect on the next connect.
        this.host = host;
        return this;
    }

    public SocketConnection setPort(int port) {
        this.port = port;
        return this;
    }

}
