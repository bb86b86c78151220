/*
 * Sends API requests either over HTTP through the wrapped ApiHttpClient or over a TCP channel
 * built from a TcpRequestFactory, and delivers every outcome through MainThreadCallback so callers
 * see results on the main thread. request picks the transport; the sendTcp variants funnel into
 * sendTcpFull and the HTTP variants into doHttpRequest. Token, user id and system code are set
 * through setters, which SocketManager calls in init, setToken and setCredentials, and they are
 * stamped onto each request or header at send time. HTTP outcomes are also reported with timing to
 * registered NetClientListener objects; TCP outcomes are not.
 */
package com.talrelia.cknetworking.socketmanager;

import android.content.Context;
import android.text.TextUtils;

import com.talrelia.cknetworking.api.BaseApiRequest;
import com.talrelia.cknetworking.api.BaseApiResponse;
import com.talrelia.cknetworking.tcp.TcpRequest;
import com.talrelia.cknetworking.tcp.TcpRequestFactory;
import com.talrelia.cknetworking.utils.JsonUtils;
import com.talrelia.cknetworking.utils.Preconditions;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.crypto.Cipher;
import httpclient.ApiHttpClient;
import log.AppLog;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * NetClient 连接类
 */
public class NetClient implements SocketApiClient {

    private static final String TAG = "NetClient";

    /**
     * Passed as the first argument of every TcpRequest created in sendTcpFull, independent of the
     * session Cipher.
     */
    private static final String DEFAULT_KEY = "123456";

    /**
     * Null until setTcpClient; while null, sendTcpFull fails with -10000 and request falls back to
     * HTTP.
     */
    private TcpRequestFactory tcpClient;
    /**
     * Encrypts outgoing TCP payloads and decrypts responses flagged as encrypted;
     * SocketManager.setCredentials installs one and stopService clears it, and while it is null
     * TCP sends fail with -10001.
     */
    private Cipher encryptor;
    private ApiHttpClient httpClient;

    /**
     * When non-empty, written into each HTTP request through set__sysTag; TCP requests do not get
     * it.
     */
    private String userId = null;

    /**
     * When non-null, sent as the systemCode header on every HTTP request.
     */
    private String systemCode = null;

    /**
     * When non-empty, copied by applyToken into each outgoing request's version field, for both
     * HTTP and TCP.
     */
    private String token;
    /**
     * MainThreadCallback reads the hook of the default NetClient only, so a hook set on another
     * instance is not called.
     */
    private ResultHook resultHook;

    /**
     * Callbacks run on whatever thread ApiHttpClient delivers its Callback on, before the caller's
     * result is posted to the main thread, and receive the milliseconds elapsed since the request
     * was posted.
     */
    public interface NetClientListener {
        void onResponse(final Response resp, String action, String notifyCode, String retMsg, long delayTime);

        void onFailure(final String action, long delayTime, final Throwable e);
    }

    /**
     * Concurrent queue so listeners can be added or removed while a response thread iterates it;
     * adding the same listener twice makes it notified twice, and removeListener deletes one
     * occurrence.
     */
    ConcurrentLinkedQueue<NetClientListener> listeners = new ConcurrentLinkedQueue<>();

    /**
     * Serializes the whole request to JSON and encrypts that string; sendTcpFull checks the
     * encryptor for null before it reaches here.
     */
    private <T> String encrypt(T request) {
        Preconditions.requireNonNullWithMessage(encryptor, "encryptor can not be null when encrypt is 'true'!");
        String param = JsonUtils.toJson(request);
        return encryptor.encrypt(param);
    }

    /**
     * A null or empty token leaves the request's version untouched, so a value already on a reused
     * request stays.
     */
    private <T extends BaseApiRequest> void applyToken(T request) {
        if (!TextUtils.isEmpty(token)) {
            request.setVersion(token);
        }
    }

    /**
     * Http请求
     *
     * @param url 请求地址
     */
    private <T extends BaseApiResponse> void doHttpRequest(final String url, final BaseApiRequest<T> request,
                                                           final ResponseCallback<T> callback, final boolean encrypt) {

        applyToken(request);

        if (!TextUtils.isEmpty(userId))
            request.set__sysTag(userId);
        // This plain JSON string is exactly the body handed to postAsync and the one logged.
        String param = JsonUtils.toJson(request);
        AppLog.logDebugWithTag(TAG, "url: " + url + " request: " + param + " encrypt: " + encrypt);

        // Wall-clock start used for the delay passed to listeners and logs.
        final long startTime = System.currentTimeMillis();
        Map<String, String> headers = new HashMap<>();
        if (systemCode != null) {
            headers.put("systemCode", systemCode);
        }
        // Both branches below report to listeners on the callback thread first, then hand the
        // caller's callback to MainThreadCallback.
        httpClient.postAsync(url, param, headers, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                long delayTime = System.currentTimeMillis() - startTime;
                AppLog.logDebugWithTag(TAG, "action: " + request.getAction() + " error: " + e.getLocalizedMessage() + " spend_time: " + delayTime);
                for (NetClientListener listener : listeners) {
                    listener.onFailure(request.getAction(), delayTime, e);
                }
                // Network-level failures reach the caller as code -1 with the exception message.
                new MainThreadCallback<T>(callback)
                        .onError(-1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // Reading the body as a string consumes and closes it, so it is read once and
                    // reused for parsing and logging.
                    String respJson = response.body().string();
                    // Parsed against the request's declared response type; a null result is
                    // treated as an error, not a success.
                    T result = JsonUtils.fromJson(respJson, request.getResponseType());
                    long delayTime = System.currentTimeMillis() - startTime;
                    // Listeners get onFailure with a NullPointerException holding the raw body,
                    // while the caller gets code -1 with the action name followed by the raw body.
                    if (result == null) {
                        AppLog.logDebugWithTag(TAG, "action: " + request.getAction() + " error: " + "服务器返回" + respJson + " spend_time: " + delayTime);

                        for (NetClientListener listener : listeners) {
                            listener.onFailure(request.getAction(), delayTime, new NullPointerException(request.getAction() + "服务器返回" + respJson));
                        }

                        new MainThreadCallback<T>(callback)
                                .onError(-1, request.getAction() + "服务器返回" + respJson);
                    } else {
                        AppLog.logDebugWithTag(TAG, "action: " + request.getAction() + " spend_time: " + delayTime + "  " + respJson);
                        for (NetClientListener listener : listeners) {
                            // Listeners receive the server's own code as a string, so code 0
                            // becomes "0", plus its message.
                            listener.onResponse(response, request.getAction(), String.valueOf(result.getCode()), result.getMsg(), delayTime);
                        }
                        new MainThreadCallback<T>(callback)
                                .onSuccess(result);
                    }
                } else {
                    // For a non-2xx status, the caller gets the HTTP code and message. Listeners
                    // get onResponse with empty code and message, not onFailure. Closing the
                    // body releases the connection.
                    new MainThreadCallback<T>(callback)
                            .onError(response.code(), response.message());
                    response.body().close();
                    long delayTime = System.currentTimeMillis() - startTime;
                    AppLog.logDebugWithTag(TAG, "action: " + request.getAction() + " errorCore: " + response.code() + " error: " + response.message() + " spend_time: " + delayTime);
                    for (NetClientListener listener : listeners) {
                        listener.onResponse(response, request.getAction(), "", "", delayTime);
                    }
                }
            }
        });
    }

    @Override
    public <T extends BaseApiResponse> void sendTcpFull(BaseApiRequest<T> request,
                                                        final ResponseCallback<T> callback, long timeout, int flag) {
        applyToken(request);
        AppLog.logDebugWithTag(TAG, JsonUtils.toJson(request));
        // Codes -10000 (no TCP client) and -10001 (no encryptor) come with an empty message; the
        // token is already applied and the request logged before these checks.
        if (tcpClient == null) {
            AppLog.logInfoWithTag(TAG, "api tcp client can not be null!");
            new MainThreadCallback<T>(callback)
                    .onError(-10000, "");
            return;
        }
        if (encryptor == null) {
            AppLog.logInfoWithTag(TAG, "encryptor can not be null!");
            new MainThreadCallback<T>(callback)
                    .onError(-10001, "");
            return;
        }

        final long startTime = System.currentTimeMillis();

        // Timeout and flag go to the factory unchanged; sendTcp passes 0 for both, and what 0
        // means is decided by TcpRequestFactory.
        TcpRequest tcpRequest = tcpClient.newRequest(DEFAULT_KEY, encrypt(request), timeout, flag);
        // Unlike the HTTP path, none of these outcomes is reported to NetClientListener objects.
        tcpRequest.execute(new TcpRequest.Callback2() {
            @Override
            public void onSuccess(boolean encrypted, String data) {
                long delayTime = System.currentTimeMillis() - startTime;
                // The channel says whether the payload is encrypted; only then is the current
                // encryptor used to decrypt it.
                String respJson = decryptIfNeeded(data, encrypted);
                AppLog.logDebugWithTag(TAG, "action: " + request.getAction() + " spend_time: " + delayTime + " " + respJson);
                T response = JsonUtils.fromJson(respJson, request.getResponseType());
                if (response == null) {
                    // A null parse result becomes error -1 with the same message format as the
                    // HTTP path.
                    new MainThreadCallback<T>(callback)
                            .onError(-1, request.getAction() + "服务器返回" + respJson);
                    return;
                }

                new MainThreadCallback<T>(callback)
                        .onSuccess(response);

            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                long delayTime = System.currentTimeMillis() - startTime;
                AppLog.logDebugWithTag(TAG, "action: " + request.getAction() + " errorCore: " + errorCode + " error: " + errorMessage + " spend_time: " + delayTime);
                new MainThreadCallback<T>(callback)
                        .onError(errorCode, errorMessage);
            }

            @Override
            public void onCancel() {
                new MainThreadCallback<T>(callback)
                        .onCancel();
            }
        });

    }

    /**
     * Unencrypted data passes through unchanged.
     */
    private String decryptIfNeeded(String data, boolean encrypted) {
        if (encrypted) {
            return encryptor.decrypt(data);
        } else {
            return data;
        }
    }

    @Override
    public <T extends BaseApiResponse> void sendHttp(String action, BaseApiRequest<T> request,
                                                     final ResponseCallback<T> callback) {
        // action is used as the full URL, the same as in sendHttpByUrl.
        doHttpRequest(action, request, callback, false);
    }

    @Override
    public <T extends BaseApiResponse> void sendTcp(BaseApiRequest<T> request, final ResponseCallback<T> callback) {
        sendTcpFull(request, callback, 0, 0);
    }

    @Override
    public <T extends BaseApiResponse> void sendTcpWithTimeout(BaseApiRequest<T> request, final ResponseCallback<T> callback, long timeout) {
        sendTcpFull(request, callback, timeout, 0);
    }

    @Override
    public <T extends BaseApiResponse> void sendTcpWithFlag(BaseApiRequest<T> request, final ResponseCallback<T> callback, int flag) {
        sendTcpFull(request, callback, 0, flag);
    }

    @Override
    public <T extends BaseApiResponse> void sendHttpByUrl(String url, BaseApiRequest<T> request, final ResponseCallback<T> callback) {
        doHttpRequest(url, request, callback, false);
    }

    /**
     * Sends over the TCP channel while it is logged in and registered, else over HTTP to url.
     */
    public <T extends BaseApiResponse> void request(String url, BaseApiRequest<T> request, final ResponseCallback<T> callback) {
        // All four conditions must hold: a TCP client, an encryptor, SocketManager's enabled
        // switch, and a channel reporting connected. Otherwise the same request goes to url over
        // HTTP.
        if (tcpClient != null && encryptor != null && SocketManager.getInstance().isEnabled()
                && tcpClient.getChannel().isConnected()) {
            sendTcp(request, callback);
        } else {
            sendHttpByUrl(url, request, callback);
        }
    }

    @Override
    public void setEncryptor(Cipher encryptor) {
        // Passing null makes TCP sends fail with -10001 and makes request use HTTP.
        this.encryptor = encryptor;
    }

    public void addListener(NetClientListener listener) {
        listeners.add(listener);
    }

    public void initHttp(Context context, boolean encrypt,String url) {
        // SocketManager.init calls this with the values setEncryption stored beforehand.
        httpClient.addCryptoInterceptor(context, encrypt,url);
    }

    /**
     * Read by MainThreadCallback on the main thread for each success or error delivered.
     */
    public ResultHook getResultHook() {
        return resultHook;
    }

    public String getSystemCode() {
        return systemCode;
    }

    public String getUserId() {
        return userId;
    }

    public void removeListener(NetClientListener listener) {
        listeners.remove(listener);
    }

    public void setTcpClient(TcpRequestFactory tcpClient) {
        this.tcpClient = tcpClient;
    }

    public void setResultHook(ResultHook resultHook) {
        this.resultHook = resultHook;
    }

    public void setSystemCode(String systemCode) {
        this.systemCode = systemCode;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


    public NetClient() {
        this.httpClient = new ApiHttpClient();
    }

    /**
     * SocketManager.setHttpClient replaces its whole NetClient with one made here, so fields set
     * on the previous instance are not carried over.
     */
    public NetClient(OkHttpClient httpClient) {
        this.httpClient = new ApiHttpClient(httpClient);
    }

}
