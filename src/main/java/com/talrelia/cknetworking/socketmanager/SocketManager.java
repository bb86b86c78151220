/*
 * Process-wide singleton that holds the TCP channel, the default NetClient and the settings they
 * need, and starts, restarts or stops the channel on new background threads. init must run first:
 * it builds the SocketChannelManager and the notify proxy and wires them into the NetClient, and
 * later init calls are ignored. A server address and complete ConnectionInfo must be in place
 * before startAsync, or the start fails its checks and stopService runs. setCredentials installs
 * the Cipher used for TCP and stopService removes it, so NetClient.request switches between TCP
 * and HTTP accordingly.
 */
package com.talrelia.cknetworking.socketmanager;

import android.content.Context;

import com.talrelia.cknetworking.data.ConnectionInfo;
import com.talrelia.cknetworking.data.HostAddress;
import com.talrelia.cknetworking.executor.TaskScheduler;
import com.talrelia.cknetworking.tcp.TcpRequestFactory;
import com.talrelia.cknetworking.tcp.channel.SocketChannelManager;

import app.crypto.CipherFactory;
import app.crypto.DefaultCipherFactory;
import log.AppLog;
import okhttp3.OkHttpClient;

public final class SocketManager {
    private static final String TAG = "CKNetworking";

    private static final SocketManager INSTANCE = new SocketManager();
    /**
     * Volatile because start, stop and restart run on fresh threads; null until init, so init must
     * come before any of them.
     */
    private volatile SocketChannelManager tcpChannel;
    /**
     * Set when init completes and never cleared, so init runs at most once per process.
     */
    private boolean started = false;

    /**
     * Read by NetClient.request to decide whether TCP may be used; init overwrites it, and the
     * four-argument init passes false.
     */
    private boolean enabled = true;
    private HostAddress serverAddress;
    private NetClient netClient;
    private NotifyDispatchProxy notifyProxy;
    /**
     * Stored by setEncryption and passed to the HTTP client only inside init, so setEncryption
     * must be called before init to have an effect.
     */
    private boolean encrypt = false;
    private String url = "";
    /**
     * Builds the NetClient's Cipher from clientId and decryptKey in setCredentials.
     */
    private CipherFactory codec = new DefaultCipherFactory();

    private void startService() {
        AppLog.logDebugWithTag(TAG, "start socket service");
        // Any IllegalStateException from the checks or the channel calls tears everything down
        // through stopService.
        try {
            checkConnectionConfig();
            tcpChannel.setHostConfig(serverAddress);
            // The "0003" listeners are cleared before the proxy is registered, so a start after an
            // earlier start or restart does not add the proxy on top of the old one.
            tcpChannel.removeListeners("0003");
            tcpChannel.registerListener("0003", notifyProxy);
            tcpChannel.openChannel();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            stopService();
        }
    }

    /**
     * 验证 ip 地址和 socket 通信所需的连接信息是否已设置。
     * 未正确设置时将在验证阶段抛出异常。
     *
     * @throws IllegalStateException 如果参数校验未通过，则输出IllegalStateException异常
     */
    private void checkConnectionConfig() throws IllegalStateException {
        // An address counts as missing when it was never set or when HostAddress reports it
        // invalid.
        if (serverAddress == null || serverAddress.isInvalid()) {
            throw new IllegalStateException("set ip address first before use tcp service!");
        }

        if (!ConnectionInfo.getInstance().isComplete()) {
            throw new IllegalStateException("connection info is not ready!");
        }
    }

    /**
     * After this, NetClient.request uses HTTP until setCredentials installs a new encryptor,
     * because the encryptor is cleared here.
     */
    private void stopService() {
        TaskScheduler.getInstance().shutdown();
        AppLog.logDebugWithTag(TAG, "stop socket service");
        tcpChannel.removeListeners("0003");
        ConnectionInfo.getInstance().resetTokens();
        getNetClient().setEncryptor(null);
        tcpChannel.shutdown();
    }

    /**
     * Same checks and listener setup as startService, but asks the channel to restart instead of
     * open.
     */
    private void restartService() {
        AppLog.logDebugWithTag(TAG, "restart socket service");
        try {
            checkConnectionConfig();
            tcpChannel.setHostConfig(serverAddress);
            tcpChannel.removeListeners("0003");
            tcpChannel.registerListener("0003", notifyProxy);
            tcpChannel.restartChannel();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            stopService();
        }
    }

    /**
     * Returns at once; each call starts its own new thread, and the context argument is not used.
     */
    public void startAsync(Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                startService();
            }
        }).start();
    }

    public void stopAsync(Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                stopService();
            }
        }).start();
    }

    public void setEncryption(boolean encrypt,String url) {
        this.encrypt = encrypt;
        this.url = url;
    }

    public static final class BroadcastKeys {
        public static final String PERMISSION_TCP_RECEIVER = "com.talrelia.cknetworking.permission.tcpreceiver";
        public static final String ACTION_TCP_NOTIFY = "com.talrelia.cksocketkit.socketmanager.action_tcp_notify";

        public static final String EXTRA_NOTIFY_CODE = "com.talrelia.cksocketkit.socketmanager.notifyCode";
        public static final String EXTRA_NOTIFY_BODY = "com.talrelia.cksocketkit.socketmanager.notifyBody";
        public static final String EXTRA_USER_ID = "com.talrelia.cksocketkit.socketmanager.userId";
        public static final String EXTRA_TIMESTAMP = "com.talrelia.cksocketkit.socketmanager.timestamp";

    }

    private SocketManager() {
    }

    /**
     * Lazily creates the shared NetClient with the default HTTP client on first use.
     */
    public NetClient getNetClient() {
        if (netClient == null) {
            netClient = new NetClient();
        }
        return netClient;
    }

    /**
     * @param enabled        功能开关
     * @param userId         用户标识
     * @param receiveRight   tcp接收数据安全权限
     */
    public void init(Context context, String systemCode, String sourceId, int clientVersion,
                     boolean enabled, String userId, String receiveRight) {
        // Later calls change nothing; use the individual setters to change settings after the
        // first init.
        if (started) return;
        setEnabled(enabled);
        // Only the application context is kept, so an Activity passed in is not retained.
        notifyProxy = new NotifyDispatchProxy(context.getApplicationContext(), receiveRight);
        ConnectionInfo.getInstance().setSystemCode(systemCode);
        ConnectionInfo.getInstance().setSourceId(sourceId);
        ConnectionInfo.getInstance().setClientVersion(clientVersion);
        tcpChannel = new SocketChannelManager(context.getApplicationContext());
        // The request factory wraps the same channel that start, stop and restart drive, so
        // NetClient sends over the connection this class manages.
        getNetClient().setTcpClient(new TcpRequestFactory(tcpChannel));
        getNetClient().setUserId(userId);
        getNetClient().setSystemCode(systemCode);
        getNetClient().initHttp(context, encrypt, url);
        started = true;
    }

    public void restartAsync(Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                restartService();
            }
        }).start();
    }


    /**
     * clientId becomes ConnectionInfo's access token and sessionId its user id; clientId and
     * decryptKey build the Cipher that lets NetClient.request use TCP.
     */
    public void setCredentials(String clientId, String sessionId, String decryptKey) {
        ConnectionInfo.getInstance().setAccessToken(clientId);
        ConnectionInfo.getInstance().setUserId(sessionId);
        getNetClient().setEncryptor(codec.create(clientId, decryptKey));
    }

    /**
     * 获取默认的通用 NetClient
     *
     * @return NetClient
     */
    public static NetClient getDefaultNetClient() {
        return SocketManager.getInstance().getNetClient();
    }

    public static SocketManager getInstance() {
        return INSTANCE;
    }

    /**
     * 开放 api，用于自定义 httpClient
     */
    public void setHttpClient(OkHttpClient httpClient) {
        // Replaces the whole NetClient, so the TCP client, user id, system code, token, encryptor,
        // hook and listeners set earlier are lost; calling this before init keeps init's wiring.
        netClient = new NetClient(httpClient);
    }

    /**
     * 开放 api，用于开启关闭日志
     */
    public void setLogEnabled(boolean enabled) {
        AppLog.setFileLoggingEnabled(enabled);
    }

    SocketChannelManager peekTcpChannel() {
        return tcpChannel;
    }

    public SocketChannelManager getTcpChannel() {
        return tcpChannel;
    }

    /**
     * Defaults are enabled false, userId null and receiveRight null, the last of which keeps
     * notify broadcasts inside this package.
     */
    public void init(Context context, String systemCode, String sourceId, int clientVersion) {
        init(context, systemCode, sourceId, clientVersion, false);
    }

    public void init(Context context, String systemCode, String sourceId, int clientVersion, boolean enabled) {
        init(context, systemCode, sourceId, clientVersion, enabled, null);
    }

    public void init(Context context, String systemCode, String sourceId, int clientVersion, boolean enabled, String userId) {
        init(context, systemCode, sourceId, clientVersion, enabled, userId, null);
    }

    public void setUserId(String clientId) {
        // Sets ConnectionInfo's client id, not the NetClient user id used to tag HTTP requests.
        ConnectionInfo.getInstance().setClientId(clientId);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isConfigChanged(String ip, int port) {
        HostAddress host = new HostAddress(ip, port);
        // Returns true when no address was set yet, since equals with null is false by its
        // contract.
        return !host.equals(serverAddress);
    }

    public void setToken(String token) {
        getNetClient().setToken(token);
    }

    /**
     * 设置功能开关
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 服务器的 ip 和端口
     */
    public void setServerAddress(String host, int port) {
        // Takes effect on the next start or restart, which copy it into the channel.
        serverAddress = new HostAddress(host, port);
    }
}
